// Stand-in for this RxGalleryFinal fork's MediaDeleteActivity, which the project's copy lacks: it hosts the
// project's MediaDeleteFragment (a pager over the pictures handed in) and its toolbar action deletes the
// shown picture, posting ImageDeleteResultEvent with its position through RxBus to the RxGalleryFinal
// subscriber. It closes when no picture is left.
package cn.finalteam.rxgalleryfinal.ui.activity;

import android.os.Bundle;
import android.view.View;

import cn.finalteam.rxgalleryfinal.R;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageDeleteResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.MediaViewPagerChangedEvent;
import cn.finalteam.rxgalleryfinal.ui.fragment.MediaDeleteFragment;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A MediaActivity, since MediaDeleteFragment takes its host as one. The shown page and the count
 * follow the fragment's MediaViewPagerChangedEvent.
 */
public class MediaDeleteActivity extends MediaActivity {
    public static final String EXTRA_MEDIA_LIST = "cn.finalteam.rxgalleryfinal.MediaList";
    public static final String EXTRA_ITEM_CLICK_POSITION = "cn.finalteam.rxgalleryfinal.ItemClickPosition";
    private static final String STATE_TOTAL_SIZE = "cn.finalteam.rxgalleryfinal.TotalSize";

    private MediaDeleteFragment mMediaDeleteFragment;
    private Subscription mPageSubscription;
    private int mPosition;
    private int mTotalSize;

    @Override
    protected void onCreateOk(Bundle savedInstanceState) {
        findViewById(R.id.gallery_grid).setVisibility(View.GONE);
        if (savedInstanceState == null) {
            ArrayList<MediaBean> mediaList = getIntent().getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
            mTotalSize = mediaList == null ? 0 : mediaList.size();
            mPosition = getIntent().getIntExtra(EXTRA_ITEM_CLICK_POSITION, 0);
            mMediaDeleteFragment = MediaDeleteFragment.newInstance(mConfiguration, mediaList, mPosition);
            getSupportFragmentManager().beginTransaction().add(R.id.gallery_content, mMediaDeleteFragment).commit();
        } else {
            mTotalSize = savedInstanceState.getInt(STATE_TOTAL_SIZE);
            mPosition = savedInstanceState.getInt(EXTRA_ITEM_CLICK_POSITION);
            mMediaDeleteFragment = (MediaDeleteFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_content);
        }
        mPageSubscription = RxBus.getDefault().toObservable(MediaViewPagerChangedEvent.class)
                .subscribe(new Action1<MediaViewPagerChangedEvent>() {
                    @Override
                    public void call(MediaViewPagerChangedEvent event) {
                        mPosition = event.getCurIndex();
                        mTotalSize = event.getTotalSize();
                        showPosition();
                    }
                });
        mActionView.setText(R.string.gallery_delete);
        mActionView.setVisibility(View.VISIBLE);
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShown();
            }
        });
        showPosition();
    }

    /**
     * The count is lowered before the pager changes, since the pager may report its new page
     * (with the new count) while it changes.
     */
    private void deleteShown() {
        if (mTotalSize == 0) {
            return;
        }
        RxBus.getDefault().post(new ImageDeleteResultEvent(mPosition));
        mTotalSize--;
        mPosition = Math.max(0, Math.min(mPosition, mTotalSize - 1));
        mMediaDeleteFragment.refreshViewPager();
        if (mTotalSize == 0) {
            finish();
        } else {
            showPosition();
        }
    }

    private void showPosition() {
        mTitleView.setText(getString(R.string.gallery_preview_title, mPosition + 1, mTotalSize));
    }

    /**
     * Only the title's values are kept here; the fragment keeps its own list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ITEM_CLICK_POSITION, mPosition);
        outState.putInt(STATE_TOTAL_SIZE, mTotalSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPageSubscription.unsubscribe();
    }
}
