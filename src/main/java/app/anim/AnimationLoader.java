/*
 * Loads an animation resource by its id with App's application context, so callers need no Context
 * of their own.
 */
package app.anim;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelrora.zhreader.application.App;

public class AnimationLoader {

    public static Animation load(int animId) {
        return AnimationUtils.loadAnimation(App.getContext(), animId);
    }
}
