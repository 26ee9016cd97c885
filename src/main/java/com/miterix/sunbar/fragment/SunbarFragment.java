/*
 * Hosts the circle section: a recommend page and a focus page in a ViewPager, with a TabLayout
 * linked to it. It also listens on RxBus. A publish event from the home page switches to the focus
 * page, and SmsEvent codes set or clear the point on the matching tab. The index constants must
 * match the order in which initView adds the pages.
 */
package com.miterix.sunbar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.pub.SelectLocActivity;
import com.miterix.sunbar.adapter.fragment.SunbarFragmentAdapter;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.fragment.sunbar.FocusFragment;
import com.miterix.sunbar.fragment.sunbar.RecommendFragment;
import com.miterix.sunbar.utils.NativeIncrease;

import rx.functions.Action1;

/**
 * 圈子的主fragment
 */
public class SunbarFragment extends BaseFragment {

    /**
     * Page indexes, equal to the order of the addFragment calls in initView.
     */
    public static final int FRAGMENT_RECOMMEND = 0;
    public static final int FRAGMENT_FOCUS     = 1;

    private static final String TAG = "SunbarFragment";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private SunbarFragmentAdapter mFragmentAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When getView() already returns a view, that view is detached from its parent and
        // returned instead of a new one being inflated. A View can have only one parent.
        if (getView() == null) {
            view = inflater.inflate(R.layout.fragment_sunbar, container, false);
        } else {
            ViewGroup parent = (ViewGroup) getView().getParent();
            if (parent != null) {
                parent.removeView(getView());
            }
            view = getView();
        }
        return view;
    }

    @Override
    protected void initView() {
        addStatusBarView();
        mTabLayout = (TabLayout) findViewById(R.id.sunbar_tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.sunbar_viewpager);

        // The child fragment manager ties the nested pages to this fragment's lifecycle.
        mFragmentAdapter = new SunbarFragmentAdapter(getChildFragmentManager(), getContext());
        mFragmentAdapter.addFragment(new RecommendFragment(), getString(R.string.recommend));  //0
        mFragmentAdapter.addFragment(new FocusFragment(), getString(R.string.focus));  //1
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Called after setupWithViewPager, which creates the tabs from the adapter's titles.
        NativeIncrease.setUpCusPointTabText(getContext(), mTabLayout);
    }


    @Override
    protected void registerEvent() {
        super.registerEvent();

        addRxBusEvent(BlogEvent.class, new Action1<BlogEvent>() {
            @Override
            public void call(BlogEvent event) {
                if (event == null) return;

                switch (event.getOpera()) {
                    case BlogEvent.OPERA_PUB:
                        // Only a publish whose source is PAGE_HOME switches pages; other
                        // operations and sources are ignored. An event built with the
                        // three-argument constructor carries source 0.
                        if (event.getFromType() == SelectLocActivity.PAGE_HOME) {
                            mViewPager.setCurrentItem(FRAGMENT_FOCUS);
                        }
                        break;
                }
            }
        });

        addRxBusEvent(SmsEvent.class, new Action1<SmsEvent>() {
            @Override
            public void call(SmsEvent event) {
                if (event == null) return;

                // The new-content codes (110, 120) show a tab's point, and the matching refresh
                // codes (111, 121) clear it. Every other code, including the chat codes, is
                // ignored here.
                switch (event.getType()) {
                    case SmsEvent.TYPE_RECOMMEND:
                        NativeIncrease.setTabPoint(mTabLayout, FRAGMENT_RECOMMEND, true);
                        break;
                    case SmsEvent.TYPE_RECOMMEND_REFRESH:
                        NativeIncrease.setTabPoint(mTabLayout, FRAGMENT_RECOMMEND, false);
                        break;
                    case SmsEvent.TYPE_FOCUS:
                        NativeIncrease.setTabPoint(mTabLayout, FRAGMENT_FOCUS, true);
                        break;
                    case SmsEvent.TYPE_FOCUS_REFRESH:
                        NativeIncrease.setTabPoint(mTabLayout, FRAGMENT_FOCUS, false);
                        break;
                }
            }
        });
    }


}
