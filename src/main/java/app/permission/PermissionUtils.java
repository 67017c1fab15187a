/*
 * Static helpers behind the permission flow: Android version tests, grant checks that route each
 * permission to the matching system API, and helpers that split request results into granted and
 * denied lists. isPermissionGranted and isPermissionPermanentlyDenied follow the same layout. Five
 * special permissions go through their own settings APIs and are never reported as permanently
 * denied. Permissions missing on older releases count as granted or are mapped onto an older
 * permission, and everything else falls through to checkSelfPermission. Below Android 6.0
 * everything counts as granted and nothing as permanently denied.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 权限工具类
 */
public final class PermissionUtils {

    /**
     * Returns null, not an empty list, for a null or empty array. Otherwise the items are copied
     * into a new ArrayList sized to the array, so the result can grow later.
     */
    public static <T> ArrayList<T> listOf(T... items) {
        if (items == null || items.length == 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * 是否含有特殊权限
     */
    public static boolean hasSpecialPermission(List<String> permissions) {
        // A null or empty list holds no special permission.
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }
        for (String permission : permissions) {
            if (isSpecialPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将应用自身的 APK 路径添加到资源管理器中，返回对应的 cookie
     */
    @SuppressLint("PrivateApi")
    public static int addResourcePath(Context context) {
        // 0 stays the result when both reflective lookups fail.
        int cookie = 0;
        AssetManager assetManager = context.getAssets();
        String pathPackage = context.getApplicationInfo().sourceDir;
        try {
            // Calls a hidden AssetManager method through reflection; any exception, whether the
            // method is absent or the call fails, falls through to the path lookup below.
            cookie = (int) assetManager.getClass().getDeclaredMethod("addOverlayPath", String.class)
                    .invoke(assetManager, pathPackage);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // 路径已加载过时，返回其位置作为 cookie
                String[] paths = (String[]) assetManager.getClass().getDeclaredMethod("getApkPaths")
                        .invoke(assetManager);
                // The cookie is the one-based index of the app's APK in the loaded paths: if it is
                // third, the cookie is 3; if it is absent, 0 remains.
                for (int i = 0; i < paths.length; i++) {
                    if (paths[i].equals(pathPackage)) {
                        cookie = i + 1;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return cookie;
    }

    /**
     * 从 Context 中获取 FragmentActivity
     */
    public static FragmentActivity getFragmentActivity(Context context) {
        // Follows the chain of base contexts until a FragmentActivity turns up; a context that is
        // not a wrapper, or a null base context, ends the walk with null.
        while (true) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext == null) {
                    return null;
                }
                context = baseContext;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取被拒绝的权限
     */
    public static List<String> getDeniedPermissions(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // The two arrays are walked as parallel lists by grantResults' length, so permissions must
        // be at least that long.
        List<String> deniedPermissions = new ArrayList<>();
        // 检测哪些权限申请失败了
        for (int i = 0; i < grantResults.length; i++) {
            // 申请失败了
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 将没有授予的权限存放到集合中
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }

    /**
     * 获取允许授予的权限
     */
    public static List<String> getGrantedPermissions(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Mirrors getDeniedPermissions, keeping the names whose result is PERMISSION_GRANTED.
        List<String> grantedPermissions = new ArrayList<>();
        // 检测哪些权限申请成功了
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // 将被授予的权限放到集合中
                grantedPermissions.add(permissions[i]);
            }
        }
        return grantedPermissions;
    }

    /**
     * 获取在清单文件中注册的权限
     */
    public static List<String> getRequestedPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // requestedPermissions is null when the manifest requests nothing, and listOf then
            // returns null; an unknown package also returns null.
            return listOf(packageManager.getPackageInfo(context.getPackageName(),
                                    PackageManager.GET_PERMISSIONS)
                            .requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取某个权限的授权结果
     */
    public static int getPermissionResult(Context context, String permission) {
        // Reduces all of isPermissionGranted's special cases to the two PackageManager constants.
        return PermissionUtils.isPermissionGranted(context, permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;

    }

    /**
     * 生成随机变量
     */
    public static int randomRequestCode() {
        // Math.pow(2, 8) is 256, so codes fall between 0 and 255 inclusive, drawn from a fresh
        // Random on each call.
        return (new Random()).nextInt((int) Math.pow(2, 8));
    }

    /**
     * 检测当前 Android 版本是否是 Android 10 及以上版本
     */
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 检测当前 Android 版本是否是 Android 6.0 及以上版本
     */
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 检查当前 Android 版本是否是 Android 7.0 及以上版本
     */
    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 检查应用安装权限
     */
    public static boolean canInstallPackages(Context context) {
        // Before Android 8.0 no per-app install switch is read, and installs count as allowed.
        if (isOreo()) { // android 8.0
            return context.getPackageManager()
                    .canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 是否能发送通知
     */
    public static boolean canPostNotifications(Context context) {
        if (isNougat()) {
            // Android 7.0 and later ask NotificationManager directly.
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            return manager.areNotificationsEnabled();
        } else if (isMarshmallow()) {
            // On Android 6.0 the hidden OP_POST_NOTIFICATION op is read through reflection and
            // checked with checkOpNoThrow for this uid and package; only MODE_ALLOWED counts as
            // enabled.
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            try {
                Method method = manager.getClass()
                        .getMethod("checkOpNoThrow", int.class, int.class, String.class);
                // The field is static, so the object passed to get is ignored.
                Integer value = (Integer) manager.getClass()
                        .getDeclaredField("OP_POST_NOTIFICATION")
                        .get(Integer.class);
                Integer checkOp = (Integer) method.invoke(manager,
                        value,
                        context.getApplicationInfo().uid,
                        context.getPackageName());
                return checkOp == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException |
                     IllegalAccessException | RuntimeException e) {
                e.printStackTrace();
            }

            // If the reflection fails, notifications are assumed to be allowed.
            return true;
        }
        return true;
    }

    /**
     * 检查某个权限是否已经被授予
     */
    public static boolean isPermissionGranted(Context context, String permission) {

        if (!isMarshmallow()) {
            // 默认已经授予了
            return true;
        }

        // Special permissions are matched by name and sent to their own checks; none of them ever
        // reaches checkSelfPermission.
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) {
            return hasAllFilesAccess(context);
        }

        if ("android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)) {
            return canInstallPackages(context);
        }

        if ("android.permission.SYSTEM_ALERT_WINDOW".equals(permission)) {
            return canDrawOverlays(context);
        }

        if ("android.permission.NOTIFICATION_SERVICE".equals(permission)) {
            return canPostNotifications(context);
        }

        if ("android.permission.WRITE_SETTINGS".equals(permission)) {
            return canWriteSettings(context);
        }

        // Below Android 10, background and media location count as granted, and
        // ACTIVITY_RECOGNITION is judged by BODY_SENSORS.
        if (!isAndroid10()) {
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)
                    || "android.permission.ACCESS_MEDIA_LOCATION".equals(permission)) {
                return true;
            }

            if ("android.permission.ACTIVITY_RECOGNITION".equals(permission)) {
                return context.checkSelfPermission("android.permission.BODY_SENSORS") ==
                        PackageManager.PERMISSION_GRANTED;
            }
        }

        // ACCEPT_HANDOVER counts as granted below Android 9.
        if (!PermissionUtils.isPie()) {
            if ("android.permission.ACCEPT_HANDOVER".equals(permission)) {
                return true;
            }
        }

        // Below Android 8.0, ANSWER_PHONE_CALLS counts as granted, and READ_PHONE_NUMBERS is
        // judged by READ_PHONE_STATE.
        if (!PermissionUtils.isOreo()) {
            if ("android.permission.ANSWER_PHONE_CALLS".equals(permission)) {
                return true;
            }

            if ("android.permission.READ_PHONE_NUMBERS".equals(permission)) {
                return context.checkSelfPermission("android.permission.READ_PHONE_STATE") ==
                        PackageManager.PERMISSION_GRANTED;
            }
        }
        // Every other permission gets an ordinary runtime check.
        int checkPermission = context.checkSelfPermission(permission);
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areAllGranted(Context context, List<String> permissions) {
        if (!isMarshmallow()) {
            // 默认已经授予了
            return true;
        }
        // Stops at the first permission that is not granted; an empty list counts as fully
        // granted.
        Iterator<String> iterator = permissions.iterator();
        while (iterator.hasNext()) {
            if (!isPermissionGranted(context, iterator.next())) {
                return false;
            }
        }
        return true;
    }

    public static boolean canWriteSettings(Context context) {
        if (isMarshmallow()) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static boolean hasAllFilesAccess(Context context) {
        // On Android 11 and later, all-files access is the storage-manager switch; earlier it
        // falls back to the storage permissions listed in PermissionNames.
        if (PermissionUtils.isAndroid11()) {
            return Environment.isExternalStorageManager();
        }
        return PermissionRequest.hasAllPermissions(context, PermissionNames.StoragePermissions.STORAGE);
    }

    public static boolean canDrawOverlays(Context context) {
        if (isMarshmallow()) {
            return Settings.canDrawOverlays(context);
        }

        return true;
    }

    /**
     * 权限是否被永久拒绝了
     * @param permission 权限名
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {

        if (!PermissionUtils.isMarshmallow()) {
            return false;
        }

        // Special permissions are never reported as permanently denied.
        if (isSpecialPermission(permission)) {
            return false;
        }

        if (!isAndroid10()) {
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)
                    || "android.permission.ACCESS_MEDIA_LOCATION".equals(permission)) {
                return false;
            }

            if ("android.permission.ACTIVITY_RECOGNITION".equals(permission)) {
                return activity.checkSelfPermission("android.permission.BODY_SENSORS") ==
                        PackageManager.PERMISSION_DENIED && !activity.shouldShowRequestPermissionRationale(permission);
            }
        }

        if (!isPie()) {
            if ("android.permission.ACCEPT_HANDOVER".equals(permission)) {
                return false;
            }
        }

        if (!isOreo()) {
            if ("android.permission.ANSWER_PHONE_CALLS".equals(permission)) {
                return false;
            }

            if ("android.permission.READ_PHONE_NUMBERS".equals(permission)) {
                return activity.checkSelfPermission("android.permission.READ_PHONE_STATE") ==
                        PackageManager.PERMISSION_DENIED && !activity.shouldShowRequestPermissionRationale(permission);
            }
        }

        // Permanently denied here means denied now with no rationale offered.
        // shouldShowRequestPermissionRationale also returns false for a permission never
        // requested, so before the first request a denied permission counts as permanently denied.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED &&
                !activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 权限列表中是否包含永久拒绝了的权限
     * @param permissions 权限列表
     */
    public static boolean isAnyPermanentlyDenied(Activity activity, List<String> permissions) {
        // Returns true at the first permanently denied permission; an empty list gives false.
        Iterator<String> iterator = permissions.iterator();
        String permission;
        while (iterator.hasNext()) {
            permission = iterator.next();
            if (isPermissionPermanentlyDenied(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exactly five names count as special; the comparison calls equals on the constants, so a null
     * permission gives false.
     */
    public static boolean isSpecialPermission(String permission) {
        return "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)
                || "android.permission.REQUEST_INSTALL_PACKAGES".equals(permission)
                || "android.permission.SYSTEM_ALERT_WINDOW".equals(permission)
                || "android.permission.NOTIFICATION_SERVICE".equals(permission)
                || "android.permission.WRITE_SETTINGS".equals(permission);
    }
}
