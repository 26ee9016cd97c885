// Stand-in for EaseUI's DrawableCenterTextView, which the project's copy of the library lacks. It is the same
// view as com.miterix.androidhelper.widget.DrawableCenterTextView (centred drawable and text,
// static setDrawableLeft), so it is that class under the name the easeui FocusBtn extends.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DrawableCenterTextView extends com.miterix.androidhelper.widget.DrawableCenterTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
