package com.pelrora.zhreader.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

public class ZLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts at 0, so D() gives a zero height until this is assigned.
     */
    public int itemHeightDp;

    protected ZLinearLayoutManager() {
        super(null);
    }

    @Override
    public RecyclerView.q D() {
        return new RecyclerView.q(RecyclerView.q.MATCH_PARENT, DeviceUtils.dpToPx(itemHeightDp));
    }
}
