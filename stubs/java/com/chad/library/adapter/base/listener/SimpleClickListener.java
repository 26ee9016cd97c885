// Stand-in for BaseRecyclerViewAdapterHelper 2.x's touch-based click listeners (the library is served by no
// registry): added with RecyclerView.addOnItemTouchListener, it watches the touches the RecyclerView receives
// (it never consumes them) and turns a tap on a data row into an item click, or into an item-child click when
// the tap lands on a child registered with BaseViewHolder.addOnClickListener. Positions are data positions
// (header row not counted); taps on header, footer, empty and load-more rows are ignored.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private float mDownX;
    private float mDownY;
    private boolean mMaybeTap;

    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    protected abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mMaybeTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (Math.abs(e.getX() - mDownX) > slop || Math.abs(e.getY() - mDownY) > slop) {
                    mMaybeTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMaybeTap) {
                    mMaybeTap = false;
                    onTap(rv, e.getX(), e.getY());
                }
                break;
            default:
                mMaybeTap = false;
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void onTap(RecyclerView rv, float x, float y) {
        if (!(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        View itemView = rv.findChildViewUnder(x, y);
        if (itemView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(itemView);
        if (!(holder instanceof BaseViewHolder)) {
            return;
        }
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        int[] rvLocation = new int[2];
        rv.getLocationOnScreen(rvLocation);
        float screenX = rvLocation[0] + x;
        float screenY = rvLocation[1] + y;
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        for (Integer id : baseHolder.getChildClickViewIds()) {
            View child = baseHolder.getView(id);
            if (child != null && child.isShown() && contains(child, screenX, screenY)) {
                onItemChildClick(adapter, child, position);
                return;
            }
        }
        onItemClick(adapter, itemView, position);
    }

    private static boolean contains(View view, float screenX, float screenY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return screenX >= location[0] && screenX < location[0] + view.getWidth()
                && screenY >= location[1] && screenY < location[1] + view.getHeight();
    }
}
