/*
 * Wires the view fields of a FriendsStateAdapter.ViewHolder to the views of one inflated post row,
 * and releases them again. bind looks up each id in the source view through the finder, passing a
 * description of the target field for its error text. It then casts the found view to that field's
 * type and stores it. unbind sets the same sixteen fields back to null. The holder runs this only
 * for rows of VIEW_TYPE_ITEM, so for other row types these fields are never set.
 */
package com.miterix.sunbar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.DrawableCenterTextView;
import com.miterix.sunbar.R;
import com.miterix.sunbar.widget.FocusBtn;
import com.miterix.sunbar.widget.NineGridImg;

/**
 * Typed on the holder class so that bind and unbind can write its fields directly, including
 * package-private ones such as mAddrText and mLikeCountTv.
 */
public class FriendsStateAdapter$ViewHolder$$ViewBinder<T extends FriendsStateAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each result is consumed by the next cast
    // before it is overwritten.
    View view;
    view = (View) finder.findRequiredView(source, R.id.fs_layout_head, "field 'mHeadView'");
    target.mHeadView = (RelativeLayout) finder.castView(view, R.id.fs_layout_head, "field 'mHeadView'");
    view = (View) finder.findRequiredView(source, R.id.fs_userIcon, "field 'mUserIcon'");
    target.mUserIcon = (ImageView) finder.castView(view, R.id.fs_userIcon, "field 'mUserIcon'");
    view = (View) finder.findRequiredView(source, R.id.fs_userName, "field 'mUserName'");
    target.mUserName = (TextView) finder.castView(view, R.id.fs_userName, "field 'mUserName'");
    view = (View) finder.findRequiredView(source, R.id.fs_publishTime, "field 'mPublishTime'");
    target.mPublishTime = (TextView) finder.castView(view, R.id.fs_publishTime, "field 'mPublishTime'");
    view = (View) finder.findRequiredView(source, R.id.fs_focus, "field 'mFocusBtn'");
    target.mFocusBtn = (FocusBtn) finder.castView(view, R.id.fs_focus, "field 'mFocusBtn'");
    view = (View) finder.findRequiredView(source, R.id.fs_nineGirdImg, "field 'mNineGridView'");
    target.mNineGridView = (NineGridImg) finder.castView(view, R.id.fs_nineGirdImg, "field 'mNineGridView'");
    view = (View) finder.findRequiredView(source, R.id.fs_addrText, "field 'mAddrText'");
    target.mAddrText = (TextView) finder.castView(view, R.id.fs_addrText, "field 'mAddrText'");
    view = (View) finder.findRequiredView(source, R.id.fs_content_text, "field 'mTextContent'");
    target.mTextContent = (TextView) finder.castView(view, R.id.fs_content_text, "field 'mTextContent'");
    view = (View) finder.findRequiredView(source, R.id.fs_like, "field 'mLikeText'");
    target.mLikeText = (ImageView) finder.castView(view, R.id.fs_like, "field 'mLikeText'");
    view = (View) finder.findRequiredView(source, R.id.fs_layout_likeList, "field 'mLikeLayout'");
    target.mLikeLayout = (RelativeLayout) finder.castView(view, R.id.fs_layout_likeList, "field 'mLikeLayout'");
    view = (View) finder.findRequiredView(source, R.id.fs_likePersonNineImg, "field 'mLikeNineImg'");
    target.mLikeNineImg = (NineGridImg) finder.castView(view, R.id.fs_likePersonNineImg, "field 'mLikeNineImg'");
    view = (View) finder.findRequiredView(source, R.id.fs_likeCountText, "field 'mLikeCountTv'");
    target.mLikeCountTv = (TextView) finder.castView(view, R.id.fs_likeCountText, "field 'mLikeCountTv'");
    view = (View) finder.findRequiredView(source, R.id.fs_more, "field 'mMoreBtn'");
    target.mMoreBtn = (ImageView) finder.castView(view, R.id.fs_more, "field 'mMoreBtn'");
    view = (View) finder.findRequiredView(source, R.id.fs_ChatView, "field 'mChatView'");
    target.mChatView = (DrawableCenterTextView) finder.castView(view, R.id.fs_ChatView, "field 'mChatView'");
    view = (View) finder.findRequiredView(source, R.id.fs_moneyView, "field 'mMoneyView'");
    target.mMoneyView = (DrawableCenterTextView) finder.castView(view, R.id.fs_moneyView, "field 'mMoneyView'");
    view = (View) finder.findRequiredView(source, R.id.fs_chatAndMoney_line, "field 'mChatMoneyLine'");
    // The divider field is declared as a plain View, so the found view is stored without a cast.
    target.mChatMoneyLine = view;
  }

  @Override
  public void unbind(T target) {
    target.mHeadView = null;
    target.mUserIcon = null;
    target.mUserName = null;
    target.mPublishTime = null;
    target.mFocusBtn = null;
    target.mNineGridView = null;
    target.mAddrText = null;
    target.mTextContent = null;
    target.mLikeText = null;
    target.mLikeLayout = null;
    target.mLikeNineImg = null;
    target.mLikeCountTv = null;
    target.mMoreBtn = null;
    target.mChatView = null;
    target.mMoneyView = null;
    target.mChatMoneyLine = null;
  }
}
