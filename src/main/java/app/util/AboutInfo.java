/*
 * Reads the app's version name from its own package info, giving "" when the package manager can't
 * find the package.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AboutInfo {

    /**
     * The versionName of the app's manifest, or "" if the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
