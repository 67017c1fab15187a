/*
 * Extends PopupWindow with helpers that inflate its content, make it dismiss on outside touches
 * and find views inside it.
 */
package app.ui.lib.widget.popup.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup behind every dialog: set the content and size, apply, then show it at a location.
 */
public class ConfirmDialog extends PopupWindow {

    public final Context context;

    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setContentLayout(int layoutId) {
        // With a null root, the layout_ attributes on the layout's root view are not applied, so
        // the popup's width and height decide its size.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    /**
     * Makes the popup take focus and close on a touch outside it.
     */
    public void setFocusAndOutsideEnable(boolean enable) {
        setFocusable(enable);
        setOutsideTouchable(enable);
    }

    /**
     * A transparent background lets the window see outside touches, so apply comes after the
     * setters and before showAtLocation.
     */
    public ConfirmDialog apply() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public View findView(int id) {
        // Works only after setContentLayout, as findViewById is called on the content view.
        return getContentView().findViewById(id);
    }
}
