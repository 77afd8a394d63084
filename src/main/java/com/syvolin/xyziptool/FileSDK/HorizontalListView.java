/*
 * Lays adapter views side by side in one row and scrolls them horizontally by drag. Each layout
 * pass drops all children, rebuilds every item from the adapter, records the total width and
 * re-clamps the scroll. Touch handling watches each gesture and takes it over once horizontal
 * travel passes the touch slop, then scrolls by each move's delta.
 */
package com.syvolin.xyziptool.FileSDK;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的条目从左到右排开，点击条目回调 OnItemClickListener；条目比它宽时可左右滑动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    private int mContentWidth;
    private float mLastX;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Old children are dropped at once; requestLayout makes onLayout build the new adapter's
        // views.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View child = mAdapter.getView(i, null, this);
            addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height), true);
            // Width is unspecified so each item takes its natural width; height is forced to the
            // list's own height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a final copy of the loop index, so each listener reports its own
                    // item.
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
        }
        mContentWidth = x;
        // Re-clamps the current offset against the new content width, for example after items
        // shrink.
        scrollTo(getScrollX(), 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example: content 900 and view 600 allow offsets 0 to 300; content 400 gives min -200,
        // which max lifts to 0. Vertical scroll stays 0.
        super.scrollTo(Math.max(0, Math.min(x, mContentWidth - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // every gesture's DOWN passes here; once a MOVE is taken, the rest goes to onTouchEvent
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - mLastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A finger moving left gives a positive delta and a larger offset, revealing items
            // further right; scrollBy ends in the clamped scrollTo.
            scrollBy((int) (mLastX - ev.getX()), 0);
            mLastX = ev.getX();
        }
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }
}
