/*
 * Shows a row of equal-width text tabs, each with a coloured bar beneath it, and marks one as
 * selected by text colour, text size and bar visibility. readAttributes sets the styling in the
 * constructor; setTabTitles then builds the tabs with it and selects the first, and a click on a
 * title moves the highlight and reports the index to OnTabClickListener. setTabTitles must run
 * before any tab can be clicked, since onClick reads the arrays it fills.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.pelrora.zhreader.R;

/**
 * 一个简单的Indicator。
 */

public class SimpleIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * Index into tabTitleViews; reset to 0 by setTabTitles and updated on every title click.
     */
    public int selectedIndex;
    public int selectedTextColor = Color.BLACK;
    public int unselectedTextColor = Color.GRAY;
    /**
     * Pixel sizes, applied with COMPLEX_UNIT_PX so they are not scaled again.
     */
    public int selectedTextSize = DeviceUtils.dpToPx(16);
    public int unselectedTextSize = DeviceUtils.dpToPx(16);

    public int indicatorColor;
    /**
     * Height in pixels of each tab's bottom bar; stays 0 without an attribute set, so the bars
     * take no space.
     */
    public int dividerHeight;

    public TextView[] tabTitleViews;
    public View[] tabDividers;

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public OnTabClickListener tabClickListener;

    public SimpleIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setOrientation(HORIZONTAL);

        readAttributes(context, attributeSet, 2130968601);
    }

    /**
     * Only stores values; tabs already built keep their styling until setTabTitles rebuilds them.
     */
    public void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SimpleIndicator, defStyle, 0);

            dividerHeight = a.getDimensionPixelSize(1, DeviceUtils.dpToPx(4));
            indicatorColor = a.getColor(0, Color.BLACK);
            selectedTextColor = a.getColor(4, Color.BLACK);
            unselectedTextColor = a.getColor(2, Color.GRAY);
            selectedTextSize = a.getDimensionPixelSize(5, DeviceUtils.dpToPx(16));
            unselectedTextSize = a.getDimensionPixelSize(3, DeviceUtils.dpToPx(16));

            a.recycle();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View view) {
        // The tag is the tab's index, stored as an Integer by setTabTitles; only title views carry
        // this listener.
        selectedIndex = (int) view.getTag();
        for (int i = 0; i < tabTitleViews.length; ++i) {
            if (i == selectedIndex) {
                tabDividers[i].setVisibility(VISIBLE);
                tabTitleViews[i].setTextColor(selectedTextColor);
                tabTitleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                // INVISIBLE rather than GONE keeps each bar's height reserved, so titles do not
                // shift when the selection moves.
                tabDividers[i].setVisibility(INVISIBLE);
                tabTitleViews[i].setTextColor(unselectedTextColor);
                tabTitleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
        }

        // Also called when the already selected tab is clicked again.
        if (tabClickListener != null) {
            tabClickListener.onTabClick(selectedIndex);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    /**
     * Replaces all children with one vertical column per title, each with zero width and weight 1
     * so the columns share the row equally; three titles get a third each. In a column the title
     * takes the height left after the dividerHeight bar.
     */
    public void setTabTitles(String[] titleStrings) {
        tabTitleViews = new TextView[titleStrings.length];
        tabDividers = new View[titleStrings.length];

        this.removeAllViews();
        for (int i = 0; i < titleStrings.length; ++i) {
            LinearLayout parentLayout = new LinearLayout(getContext());
            LayoutParams paramsParentLayout =
                    new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            parentLayout.setLayoutParams(paramsParentLayout);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            // title.
            TextView titleView = new TextView(getContext());
            titleView.setTag(i);
            titleView.setText(titleStrings[i]);
            titleView.setGravity(Gravity.CENTER);
            LayoutParams paramsTitle =
                    new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            titleView.setLayoutParams(paramsTitle);

            if (i == 0) {
                titleView.setTextColor(selectedTextColor);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                titleView.setTextColor(unselectedTextColor);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            }
            titleView.setOnClickListener(this);
            tabTitleViews[i] = titleView;
            parentLayout.addView(titleView);

            // divider.
            View divider = new View(getContext());
            tabDividers[i] = divider;
            if (i == 0) {
                tabDividers[i].setVisibility(VISIBLE);
            } else {
                tabDividers[i].setVisibility(INVISIBLE);
            }
            divider.setBackgroundColor(indicatorColor);
            LayoutParams paramsDivider =
                    new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
            divider.setLayoutParams(paramsDivider);
            parentLayout.addView(divider);

            this.addView(parentLayout);
        }

        // Rebuilding resets the selection to the first tab without notifying the listener; with an
        // empty array it is still 0 though no tab exists.
        selectedIndex = 0;
    }
}
