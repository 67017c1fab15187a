package com.pelrora.zhreader.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

/**
 * 定制一个Grid Layout Manager，用来限制GridView的Item高度。
 */

public class ZGridLayoutManager extends GridLayoutManager {
    /**
     * Height in dp, converted to pixels each time generateDefaultLayoutParams() runs.
     */
    public final int itemHeightDp;

    public ZGridLayoutManager(Context context, int spanCount, int itemHeight) {
        super(context, spanCount, RecyclerView.VERTICAL, false);
        this.itemHeightDp = itemHeight;
    }

    /**
     * Returns LayoutParams with MATCH_PARENT width and itemHeightDp, converted to pixels, as height.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(itemHeightDp));
    }
}
