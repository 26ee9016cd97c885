/*
 * Shows a swipeable full-screen preview of a list of media items so that the current one can be
 * removed. The host activity or the newInstance arguments supply the list, and the pager position
 * follows swipes through onPageSelected. refreshViewPager deletes the item at that position from
 * the list the adapter shares, so the pager redraws without it. The list and position are saved
 * with onSaveState and reloaded in onRestoreState. Tapping a photo toggles the host's toolbar, and
 * destroying the view posts a close event on the RxBus.
 */
package cn.finalteam.rxgalleryfinal.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import cn.finalteam.rxgalleryfinal.Configuration;
import cn.finalteam.rxgalleryfinal.R;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.CloseMediaViewPageFragmentEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.MediaViewPagerChangedEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.OpenMediaPageFragmentEvent;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaDeleteActivity;
import cn.finalteam.rxgalleryfinal.ui.adapter.MediaPreviewAdapter;
import cn.finalteam.rxgalleryfinal.utils.DeviceUtils;
import cn.finalteam.rxgalleryfinal.utils.Logger;
import cn.finalteam.rxgalleryfinal.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MediaDeleteFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Bundle keys used by both newInstance and the save and restore methods, so each pair must
     * stay identical.
     */
    private static final String EXTRA_MEDIA_LIST = "cn.finalteam.rxgalleryfinal.MediaList";
    private static final String EXTRA_ITEM_CLICK_POSITION = "cn.finalteam.rxgalleryfinal.ItemClickPosition";
    private MediaPreviewAdapter mMediaPreviewAdapter;
    private ViewPager mViewPager;
    /**
     * Index of the page now shown. onPageSelected keeps it current and refreshViewPager deletes at
     * it, so it must stay within the list's range.
     */
    private int mItemClickPosition;
    private ArrayList<MediaBean> mMediaBeanList;
    private MediaDeleteActivity mMediaDeleteActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaActivity) {
            mMediaDeleteActivity = (MediaDeleteActivity) context;
        }
    }

    DisplayMetrics mScreenSize;

    /**
     * Packs the configuration, the list and the starting index into the arguments. Only the list
     * and index use the shared key constants, and the configuration goes under its own literal
     * key.
     */
    public static MediaDeleteFragment newInstance(Configuration configuration, ArrayList<MediaBean> imageList, int clickPosition) {
        MediaDeleteFragment fragment = new MediaDeleteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cn.finalteam.rxgalleryfinal.Configuration", configuration);
        bundle.putParcelableArrayList(EXTRA_MEDIA_LIST, imageList);
        bundle.putInt(EXTRA_ITEM_CLICK_POSITION, clickPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.gallery_fragment_media_delete;
    }

    @Override
    public void onViewCreatedOk(View view, @Nullable Bundle savedInstanceState) {
        mMediaDeleteActivity = (MediaDeleteActivity) getActivity();
        mViewPager = view.findViewById(R.id.view_pager);
        // Screen size in pixels, passed to the adapter as the bounds for the preview images.
        mScreenSize = DeviceUtils.getScreenSize(getContext());
        // Starts empty; onRestoreState, which runs after this, fills it from the saved state or,
        // on a first launch, from the arguments. The adapter below shares this same list
        // instance, so later removals show up in the pager.
        mMediaBeanList = new ArrayList<>();
        if (savedInstanceState != null) {
            List<MediaBean> mediaList = savedInstanceState.getParcelableArrayList(EXTRA_MEDIA_LIST);
            mItemClickPosition = savedInstanceState.getInt(EXTRA_ITEM_CLICK_POSITION);
            if (mediaList != null) {
                mMediaBeanList.addAll(mediaList);
            }
        }
        //预览初始化
        mMediaPreviewAdapter = new MediaPreviewAdapter(getContext(), mMediaBeanList, mScreenSize.widthPixels, mScreenSize.heightPixels, mConfiguration, new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                setStatusAndToolBar();
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
        mViewPager.setAdapter(mMediaPreviewAdapter);
        // Jumps to the saved index before the listener is attached, so this initial jump posts no
        // MediaViewPagerChangedEvent.
        mViewPager.setCurrentItem(mItemClickPosition);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Removes the entry at the current index and tells the adapter to redraw. For example, with
     * three items on page 2, index 2 is removed and two pages remain. remove throws
     * IndexOutOfBoundsException if the index is not below the list size.
     */
    public void refreshViewPager() {
        if (mMediaPreviewAdapter != null && mMediaBeanList != null) {
            mMediaBeanList.remove(mItemClickPosition);
            mMediaPreviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mConfiguration != null && mMediaBeanList.size() != 0 && mViewPager == null) {
        }
    }

    @Override
    public void setTheme() {
        super.setTheme();
        // Both color lookups fall back to the library default colors when the theme does not set
        // the attribute.
        ThemeUtils.resolveColor(getContext(), R.attr.gallery_checkbox_button_tint_color, R.color.gallery_default_checkbox_button_tint_color);
        ThemeUtils.resolveColor(getContext(), R.attr.gallery_page_bg, R.color.gallery_default_page_bg);
    }

    @Override
    protected void onFirstTimeLaunched() {
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            List<MediaBean> mediaList = savedInstanceState.getParcelableArrayList(EXTRA_MEDIA_LIST);
            mItemClickPosition = savedInstanceState.getInt(EXTRA_ITEM_CLICK_POSITION);
            if (mediaList != null) {
                // Clears first so that entries already loaded are not duplicated when the saved
                // list is added.
                mMediaBeanList.clear();
                Logger.i("恢复数据:" + mediaList.size() + "  d=" + (mediaList.isEmpty() ? "" : mediaList.get(0).getOriginalPath()));
                mMediaBeanList.addAll(mediaList);
            } else
                Logger.i("恢复数据: null");
            // Runs only when a saved state exists, so a first launch keeps the position chosen in
            // onViewCreatedOk.
            mViewPager.setCurrentItem(mItemClickPosition);
            mMediaPreviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        if (outState != null) {
            // Saves the list as it stands after any deletions, so a restore shows the reduced set.
            outState.putParcelableArrayList(EXTRA_MEDIA_LIST, mMediaBeanList);
            outState.putInt(EXTRA_ITEM_CLICK_POSITION, mItemClickPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mItemClickPosition = position;
        // Reports the new index and the current list size; the size lets listeners show values
        // such as "2 of 5".
        RxBus.getDefault().post(new MediaViewPagerChangedEvent(position, mMediaBeanList.size(),false));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the index so a new view starts from the first page unless state is restored.
        mItemClickPosition = 0;
        // Drops the sticky open event so that later subscribers do not reopen this page, then
        // tells listeners the page has closed.
        RxBus.getDefault().removeStickyEvent(OpenMediaPageFragmentEvent.class);
        RxBus.getDefault().post(new CloseMediaViewPageFragmentEvent());
    }

    /**
     * Switches the host toolbar between VISIBLE and GONE on each photo tap. An INVISIBLE toolbar
     * counts as shown and is hidden.
     */
    public void setStatusAndToolBar() {
            if (mMediaDeleteActivity.getmToolbar().getVisibility() == View.GONE) {
                mMediaDeleteActivity.getmToolbar().setVisibility(View.VISIBLE);
            } else {
                mMediaDeleteActivity.getmToolbar().setVisibility(View.GONE);
            }
    }
}
