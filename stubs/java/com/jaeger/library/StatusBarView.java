// Stand-in for StatusBarUtil's StatusBarView (com.jaeger.library, served by no registry): a plain view the
// size of the status bar, used to tint it.
package com.jaeger.library;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }
}
