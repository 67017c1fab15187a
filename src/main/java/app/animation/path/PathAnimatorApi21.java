/*
 * Builds an animator that moves two float properties of a target along a Path with the API 21
 * ObjectAnimator.ofFloat overload.
 */
package app.animation.path;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

/**
 * for SDK >= Build.VERSION_CODES.LOLLIPOP
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PathAnimatorApi21 {

  public static ObjectAnimator createPathAnimator(Object target, String x, String y, Path path) {
    return ObjectAnimator.ofFloat(target, x, y, path);
  }

}
