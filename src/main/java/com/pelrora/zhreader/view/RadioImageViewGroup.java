/*
 * Makes RadioImageView children act as one single-choice group: each added child is stored by view
 * id and gets this layout as its checked-change listener. When one reports being checked, every
 * other stored child is unchecked before the OnRadioSelectedListener hears of it. The map follows
 * adds, removes and removeAllViews.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

public class RadioImageViewGroup extends ConstraintLayout implements RadioImageView.CheckedChangeListener {
    public OnRadioSelectedListener checkListener;
    /**
     * Keyed by child view id; children sharing an id overwrite each other, so only the last one
     * added is tracked.
     */
    public HashMap<Integer, RadioImageView> radioImageViews;

    public RadioImageViewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRadioImageViews(context);
    }

    public final void initRadioImageViews(Context context) {
        this.radioImageViews = new HashMap<>();
    }

    @Override
    public void onCheckedChanged(RadioImageView radioImageView, boolean isChecked) {
        // Unchecking the others calls back here with isChecked false, which does nothing, so the
        // chain stops after one level; unchecks never reach the selection listener.
        if (isChecked) {
            for (int id: radioImageViews.keySet()) {
                if (id != radioImageView.getId()) {
                    RadioImageView childView = radioImageViews.get(id);
                    if (childView != null) {
                        childView.setChecked(false);
                    }
                }
            }

            if (checkListener != null) {
                checkListener.onRadioSelected(radioImageView);
            }
        }
    }

    public RadioImageView getRadioImageView(int resId) {
        return radioImageViews.get(resId);
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        if (view instanceof RadioImageView) {
            ((RadioImageView) view).setCheckedChangeListener(this);
            radioImageViews.put(view.getId(), (RadioImageView) view);
        }
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        if (view instanceof RadioImageView) {
            ((RadioImageView) view).setCheckedChangeListener(null);
            radioImageViews.remove(view.getId());
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Emptied after the framework removal so lookups and setChildChecked find nothing
        // afterwards.
        radioImageViews.clear();
    }

    /**
     * Ignores unknown ids; for a known id, the child's setChecked leads back to onCheckedChanged,
     * which unchecks the rest and notifies the selection listener.
     */
    public void setChildChecked(int resId) {
        RadioImageView childView = radioImageViews.get(resId);
        if (childView != null) {
            childView.setChecked(true);
        }
    }

    public void setOnCheckedListener(OnRadioSelectedListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface OnRadioSelectedListener {
        void onRadioSelected(RadioImageView radioImageView);
    }
}
