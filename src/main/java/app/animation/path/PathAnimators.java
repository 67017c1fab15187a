package app.animation.path;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Build;

/**
 * 路径动画, 沿 Path 同时驱动两个 float 属性.
 * <pre>
 * SDK &gt;= Build.VERSION_CODES.LOLLIPOP, 使用 ObjectAnimator.ofFloat(Object, String, String, Path).
 * SDK &lt; Build.VERSION_CODES.LOLLIPOP, 沿路径采样 201 个点作为两个属性的取值.
 * </pre>
 */
public class PathAnimators {

    /**
     * Picks the framework Path overload on Lollipop and later; older releases get 201 sampled
     * points per property instead.
     */
    public static ObjectAnimator createPathAnimator(Object target, String x, String y, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PathAnimatorApi21.createPathAnimator(target, x, y, path);
        }
        else {
            return PathAnimatorCompat.createPathAnimator(target, x, y, path);
        }
    }

}
