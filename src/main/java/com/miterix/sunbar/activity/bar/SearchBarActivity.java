/*
 * Searches bars by keyword and lists them page by page on top of the shared list base class.
 * Nothing loads when the screen opens. Submitting a non-empty keyword from the search bar, which
 * replaces the toolbar, stores it in mKeyword and requests page 1. Each row is drawn with that
 * keyword and with the mode read from the launching intent. Tapping a row opens that bar's page,
 * while tapping a row's add button returns the bar to the caller and closes the screen.
 */
package com.miterix.sunbar.activity.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.ClearAbleEditText;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.view.SunbarToolbar;

/**
 * 搜索酒吧
 */
public class SearchBarActivity extends BaseListActivity<Bar> {

    private static final String TAG = "SearchBarActivity";

    /**
     * 普通的查询酒吧
     */
    public static final int MODE_COMM_SEARCH = 1; // 普通的查询酒吧，不可选择酒吧
    /**
     * 提交信息时候查询酒吧
     */
    public static final int MODE_VERIFY_SINGER = 2; // 提交信息时候查询酒吧，可选择酒吧

    // model
    private String mKeyword;
    /**
     * Mode comes from the launching intent's "KEY_MODE" extra. It is 0 when the extra is absent,
     * which matches neither constant, so both flags passed to fillingHolder are false.
     */
    private int mMode;

    // view
    private ClearAbleEditText mSearchBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set for any override that the base class
        // creation calls, such as convertView, which reads it.
        mMode = getIntent().getIntExtra("KEY_MODE", 0);
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty so nothing is fetched until a keyword is submitted from the search bar.
     */
    @Override
    protected void loadDataOnCreate() {}

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        super.setUpToolbar(toolbar);
        toolbar.setVisibility(View.GONE);

        // The root view must be a LinearLayout or this cast throws. The search bar is inflated
        // without attaching and then added at index 0, so it sits above the list in place of the
        // hidden toolbar.
        LinearLayout layout = (LinearLayout) getRootView();
        RelativeLayout searchBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.widget_search_bar, layout, false);
        layout.addView(searchBarLayout, 0);

        mSearchBar = searchBarLayout.findViewById(R.id.search_barSite_input);
        // cancel
        searchBarLayout.findViewById(R.id.search_barSite_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setUpSearchBar();
    }

    private void setUpSearchBar() {
        mSearchBar.setOnTextCleanListener(new ClearAbleEditText.OnTextCleanListener() {
            @Override
            public void OnTextBeenClean() {
                // Only resets after a search has been made: the keyword is emptied and
                // setNewData(null) clears the rows, so old results are not left under cleared
                // text.
                if (!TextUtils.isEmpty(mKeyword)) {
                    mKeyword = "";
                    mAdapter.setNewData(null);
                }
            }
        });
        mSearchBar.setCleanTextIcon(R.mipmap.bg_bar_color_c);
        mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                String word;
                // Only the IME search action is consumed. It returns true even for blank text, so
                // that keyboard action does nothing, while other actions return false and get
                // default handling. A keyword such as "  jazz " is trimmed to "jazz" and fetched
                // as page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(word = getEditTextTrim(mSearchBar))) {
                        mKeyword = word;
                        DialogLoading.showDialog(getContext());
                        requestData(false, 1); // 搜索
                        mSearchBar.closeKeyboard();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + i);
                // Opens the tapped bar's page by its id, in every mode.
                BarPageActivity.start(getContext(), getAdapter().getItem(i).getId());
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                LogUtils.d(TAG, "SimpleOnItemClick: view "  + i);
                switch (view.getId()) {
                    // Sends the row's bar back under the key "KeyBar" with RESULT_OK; the caller
                    // only receives it when the screen was opened through startForResult.
                    case R.id.barList_function_addBtn:
                        LogUtils.d(TAG, "SimpleOnItemClick: add");
                        // add
                        setResult(RESULT_OK, "KeyBar", getAdapter().getItem(i));
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected int getListItemId() {
        return R.layout.list_item_bar;
    }

    @Override
    protected void convertView(Context context, BaseViewHolder baseViewHolder, Bar bar) {
        super.convertView(context, baseViewHolder, bar);
        // The keyword and both mode flags are handed to the bar, so for mode 1 or mode 2 exactly
        // one of the two flags is true.
        bar.fillingHolder(context, baseViewHolder, mKeyword, mMode == MODE_COMM_SEARCH, mMode == MODE_VERIFY_SINGER);
        // Registers the add button as a child view so its taps reach the OnItemChildClickListener
        // set up in setUpRecyclerView.
        baseViewHolder.addOnClickListener(R.id.barList_function_addBtn);
    }

    @Override
    protected void requestData(boolean isCache, int page) {
        LogUtils.d(TAG, "requestData: ");
        // Fetches the given page of bars matching mKeyword with the base class page size; the
        // response goes to the base class callback.
        APIRequest.getBarList(
                false,
                null,
                mKeyword,
                null,
                page,
                getPageSize(),
                getRetrofitCallback());
    }

    /**
     * 打开查询酒吧页面
     * @param mode 查询酒吧模式
     */
    public static void start(Context context, int mode) {
        Intent starter = new Intent(context, SearchBarActivity.class);
        starter.putExtra("KEY_MODE", mode);
        context.startActivity(starter);
    }

    /**
     * 点击对应的添加按钮选定该酒吧
     * @param mode 查询酒吧模式
     */
    public static void startForResult(Context context, int mode, int requestCode) {
        // The context must be an Activity, because the result request is made through a cast to
        // it.
        Intent starter = new Intent(context, SearchBarActivity.class);
        starter.putExtra("KEY_MODE", mode);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }
}
