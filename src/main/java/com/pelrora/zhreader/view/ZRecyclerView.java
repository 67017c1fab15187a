/*
 * Turns off fling by reporting that none started, and makes smooth scrolling jump at once through
 * scrollBy and scrollToPosition.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 修改RecyclerView的部分滚动行为.
 */

public class ZRecyclerView extends RecyclerView {

    public ZRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int x, int y) {
        return false;
    }

    @Override
    public void smoothScrollBy(int x, int y) {
        scrollBy(x, y);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }
}
