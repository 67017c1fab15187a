/*
 * Static helpers that keep no shared state. Display measurements and unit conversions read
 * Resources.getSystem(), so they follow the system's default display rather than any activity's
 * configuration. External storage roots are cut from app-specific directory paths, and small
 * wrappers load resources, test the device model, sleep and format timestamps.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.pelrora.zhreader.application.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceUtils
{

    /**
     * 将dp转换为px
     * @param dp 设备独立像素
     * @return 像素
     */
    public static int dpToPx(float dp)
    {
       // applyDimension multiplies dp by the display density and the cast truncates: at density
       // 2.0, 1.5 dp gives 3, but 1.3 dp gives 2 (2.6 truncated).
       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 获取屏幕高度（dp）
     * @return 屏幕高度（dp）
     */
    public static int getScreenHeightDp()
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Divides pixels by density and truncates: 1920 px at density 2.75 is 698.18, returned as
        // 698.
        return (int)(displayMetrics.heightPixels / displayMetrics.density);
    }

    /**
     * 获取屏幕宽度（dp）
     * @return 屏幕宽度（dp）
     */
    public static int getScreenWidthDp() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int)(displayMetrics.widthPixels / displayMetrics.density);
    }

    public static int getNavigationBarHeight()
    {
        Resources resources = Resources.getSystem();
        // Looks up the framework dimension by name; getIdentifier returns 0 when no such resource
        // exists, which leaves the height at 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getFullScreenHeight()
    {
        // Adds the navigation bar height to the metrics height; for example, 1920 + 126 gives 2046
        // px.
        return Resources.getSystem().getDisplayMetrics().heightPixels
                 + DeviceUtils.getNavigationBarHeight();
    }

    public static int getScreenWidthPx()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    /**
     * 返回所有外部存储设备根目录路径数组<br/>
     * 通过 {@link Context#getExternalFilesDirs(String)} 获取外部存储目录，然后从路径中切割获取根目录路径。
     *
     * @return 所有外部存储设备的根路径列表
     */
    public static String[] getExternalStorageRoots()
    {
        File[] files = App.getContext().getExternalFilesDirs("external");
        List<String> storageRoots = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            // A volume that is not available, such as a removed card, has a null entry.
            if (file == null) {
                continue;
            }
            // Keeps the part before the first "/Android/data";
            // /storage/emulated/0/Android/data/<pkg>/files/external gives /storage/emulated/0, and
            // a path without that text is kept whole.
            String rootPath = file.getAbsolutePath().split("/Android/data")[0];
            storageRoots.add(rootPath);
        }
        // Because null entries are skipped, the array can be shorter than files, and it is empty
        // if every entry is null.
        return storageRoots.toArray(new String[0]);
    }

    /**
     * 加载bitmap
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        // decodeResource returns null if the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(),resId);
    }

    /**
     * 加载drawable
     */
    public static Drawable loadDrawable(Context context, int resId) {
        return ResourcesCompat.getDrawable(context.getResources(),resId,null);
    }

    public static boolean isLikebook(){
        // True only when the model string starts with "Likebook"; the check is case-sensitive.
        return Build.MODEL.startsWith("Likebook");
    }

    public static void sleep(long ms) {
        try {
            // Exceptions, including an interrupt, are caught and printed, so the method can return
            // before ms has elapsed.
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 时间戳转字符串
     */
    public static String formatTime(long MillisecondsTime){
        //yyyy表示年份，四个y表示四位年份；MM表示月份；dd表示天；HH表示24小时；mm表示分钟；ss表示秒，大小写都分别有不同意义；
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The value is epoch milliseconds, formatted in the default time zone to the minute, so
        // seconds are dropped; a new formatter per call avoids sharing SimpleDateFormat between
        // threads.
        Date date = new Date(MillisecondsTime);
        return simpleDateFormat.format(date);
    }

    public static int ptToPx(int pt){
        // There are 72 points per inch. The multiply comes before the integer divide, so 12 pt at
        // 440 dpi is 5280 / 72 = 73 (73.33 truncated).
        return pt*Resources.getSystem().getDisplayMetrics().densityDpi/72;
    }

}
