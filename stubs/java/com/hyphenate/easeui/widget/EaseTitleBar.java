// Stand-in for EaseUI's EaseTitleBar, which the project's copy of the library lacks: a title bar with a
// back action on the left, the title in the middle and an action on the right, for the easeui fragments.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class EaseTitleBar extends RelativeLayout {

    private TextView leftText;
    private TextView titleText;
    private TextView rightText;

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this, true);
        leftText = (TextView) findViewById(R.id.ease_title_left);
        titleText = (TextView) findViewById(R.id.ease_title);
        rightText = (TextView) findViewById(R.id.ease_title_right);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    /**
     * The right action stays hidden until it gets a listener.
     */
    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
        rightText.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
