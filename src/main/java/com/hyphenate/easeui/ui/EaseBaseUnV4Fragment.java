/*
 * Base for a framework (non-support) Fragment that, once its activity exists, caches the input
 * method service and looks up a title bar by R.id.title_bar in its own view. The show, hide and
 * keyboard helpers rely on those cached fields, so they are meant for use after onActivityCreated.
 */
package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseTitleBar;

/**
 * 类描述：免去v4包的基础Fragment
 */
public abstract class EaseBaseUnV4Fragment extends Fragment {

    protected InputMethodManager inputMethodManager;
    protected EaseTitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The lookup gives null when the layout has no view with this id, which is why the show
        // and hide methods check for null.
        titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
    }

    public void showTitleBar(){
        if(titleBar != null)
            titleBar.setVisibility(View.VISIBLE);
        }

    public void hideTitleBar(){
        if(titleBar != null)
            titleBar.setVisibility(View.GONE);
    }

    protected void hideSoftKeyboard() {
        // The keyboard is hidden only when the window is not already set to a hidden soft-input
        // state and some view holds focus, since hiding needs that view's window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
