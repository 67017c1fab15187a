package com.pelrora.zhreader.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

public class ZLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts at 0, so generateDefaultLayoutParams() gives a zero height until this is assigned.
     */
    public int itemHeightDp;

    protected ZLinearLayoutManager() {
        super(null);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(itemHeightDp));
    }
}
