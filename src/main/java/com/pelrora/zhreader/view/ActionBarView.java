/*
 * Title bar built from an inflated layout holding a left and a right text button, a left and a
 * right image button, and a title text. The constructor hides all five, and each setter forwards
 * to one child. A caller therefore sets content and listeners and then shows the wanted parts with
 * the matching visibility setter.
 */
package com.pelrora.zhreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrora.zhreader.R;

public class ActionBarView extends ConstraintLayout {
    public Button leftButton;
    public Button rightButton;
    public ImageButtonEx leftImageView;
    public ImageButtonEx rightImageView;
    public TextView titleTextView;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children to this view. The
        // findViewById calls below rely on that, so they must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this);
        leftImageView = findViewById(R.id.imageLeftAction);
        leftImageView.setVisibility(View.GONE);
        leftButton = findViewById(R.id.buttonLeftAction);
        leftButton.setVisibility(View.GONE);
        titleTextView = findViewById(R.id.txtTitle);
        titleTextView.setVisibility(View.GONE);
        rightImageView = findViewById(R.id.imageRightAction);
        rightImageView.setVisibility(View.GONE);
        rightButton = findViewById(R.id.buttonRightAction);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Sets the icon only; the image button stays hidden until setVisibilityOfLeftImageView makes
     * it visible.
     */
    public void setIconLeftImageView(int resId) {
        leftImageView.setImageResource(resId);
    }

    public void setIconRightImageView(int resId) {
        rightImageView.setImageResource(resId);
    }

    public void setOnClickLeftButton(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnClickLeftImageView(OnClickListener listener) {
        leftImageView.setOnClickListener(listener);
    }

    public void setOnClickRightButton(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setOnClickRightImageView(OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    public void setTextOfLeftButton(String text) {
        leftButton.setText(text);
    }

    public void setTextOfRightButton(String text) {
        rightButton.setText(text);
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE. These visibility setters are the only way
     * to show a child after the constructor hid it.
     */
    public void setVisibilityOfLeftButton(int visibility) {
        leftButton.setVisibility(visibility);
    }
    public void setVisibilityOfLeftImageView(int visibility) {
        leftImageView.setVisibility(visibility);
    }

    public void setVisibilityOfRightButton(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setVisibilityOfRightImageView(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    public void setVisibilityOfTitleTextView(int visibility) {
        titleTextView.setVisibility(visibility);
    }
}
