/*
 * Approximates a path animation on older platforms: the path is sampled into 201 points, and each
 * coordinate list becomes the keyframes of one float property, so both properties move together
 * along the path.
 */
package app.animation.path;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * for SDK < Build.VERSION_CODES.LOLLIPOP
 */
public class PathAnimatorCompat {

  /**
   * 沿路径等距采样 201 个点
   */
  public static void samplePath(Path path, float[] x, float[] y) {
    PathMeasure pathMeasure = new PathMeasure(path, false);
    float length = pathMeasure.getLength();
    float[] position = new float[2];
    for ( int i = 0; i < 201; i++ ) {
      // Steps of length/200 put sample 0 at the start and sample 200 at the end; for length 100
      // the points are 0.5 units apart.
      float distance = i * length / 200.0F;
      pathMeasure.getPosTan(distance, position, null);
      x[i] = position[0];
      y[i] = position[1];
    }
  }

  public static ObjectAnimator createPathAnimator(Object target, String x, String y, Path path) {
    float[] tempX = new float[201];
    float[] tempY = new float[201];
    samplePath(path, tempX, tempY);
    PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(x, tempX);
    PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(y, tempY);
    return ObjectAnimator.ofPropertyValuesHolder(target, holderX, holderY);
  }

}
