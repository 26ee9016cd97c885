/*
 * Backs a pager with a list of fragments and a parallel list of titles. addFragment appends to
 * both lists and removeFragment drops the same index from both, so index i always names the same
 * page in each.
 */
package com.miterix.sunbar.adapter.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.miterix.androidhelper.adapter.fragmentv13.FragmentPagerAdapter;
import com.miterix.androidhelper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SunbarFragmentAdapter extends FragmentPagerAdapter {
    private static final String TAG = "SunbarFragmentAdapter";
    private List<Fragment> mList;
    private List<String> mTitles;
    private Context mContext;

    public SunbarFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.d(TAG, "getItem: " + position);
        // A position past the end returns null instead of throwing.
        return getCount() > position ? mList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page with no stored title gets an empty string.
        return mTitles != null && mTitles.size() > position ? mTitles.get(position) : "";
    }

    public void addFragment(Fragment fragment, String titles) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mTitles == null) {
            mTitles = new ArrayList<>();
        }
        mList.add(fragment);
        mTitles.add(titles);
    }

    /**
     * The index must be below getCount, and both lists stay null until the first addFragment.
     */
    public void removeFragment(int index) {
        mList.remove(index);
        mTitles.remove(index);
    }
}
