/*
 * Checks and adjusts a permission request before it is made. The activity and list checks return
 * false so the caller can drop the request, or throw when debugMode is set. The name, manifest,
 * rationale and target SDK checks always throw. optimizePermissions edits the list in place, so it
 * needs a mutable list.
 */
package app.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The checks PermissionRequest.request runs before it asks. In debug builds a misuse throws, so it
 * shows at once; otherwise the request is dropped.
 */
public final class RequestFlow {

    public static boolean checkActivityStatus(FragmentActivity activity, boolean debugMode) {
        // A null activity is rejected first, so isFinishing and isDestroyed are never called on
        // null.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (debugMode) {
                throw new IllegalStateException("A permission request needs a running FragmentActivity");
            }
            return false;
        }
        return true;
    }

    public static boolean checkPermissionList(List<String> permissions, boolean debugMode) {
        // Null and empty lists are rejected alike.
        if (permissions == null || permissions.isEmpty()) {
            if (debugMode) {
                throw new IllegalArgumentException("No permission to request");
            }
            return false;
        }
        return true;
    }

    /**
     * A rationale is shown over an Activity, so without skipRationale the context must be one.
     */
    public static void checkRationaleSettings(Context context, List<String> permissions, boolean skipRationale) {
        // With skipRationale set, any Context passes.
        if (!skipRationale && PermissionUtils.getFragmentActivity(context) == null) {
            throw new IllegalStateException("A rationale for " + permissions + " needs an Activity");
        }
    }

    public static void checkPermissionNames(List<String> permissions) {
        for (String permission : permissions) {
            // Only the platform prefix is checked: a null entry, or any name outside
            // android.permission., throws on the first offender.
            if (permission == null || !permission.startsWith("android.permission.")) {
                throw new IllegalArgumentException("Not a permission name: " + permission);
            }
        }
    }

    public static void checkManifestPermissions(Context context, List<String> permissions) {
        // The declared names are read once. If they come back null, any requested name throws.
        List<String> declared = PermissionUtils.getRequestedPermissions(context);
        for (String permission : permissions) {
            if (declared == null || !declared.contains(permission)) {
                throw new IllegalStateException(permission + " is not declared in the manifest");
            }
        }
    }

    /**
     * Below Android 11 all-files access does not exist: it is asked as the storage group instead.
     */
    public static void optimizePermissions(List<String> permissions) {
        // remove returns true only if the name was there. Example below Android 11:
        // [MANAGE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE] becomes [READ_EXTERNAL_STORAGE,
        // WRITE_EXTERNAL_STORAGE], with READ not added twice.
        if (!PermissionUtils.isAndroid11() && permissions.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            for (String permission : PermissionNames.StoragePermissions.STORAGE) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
    }

    public static void checkTargetSdk(Context context, List<String> permissions) {
        // The app's targetSdkVersion decides this, not the device's SDK. R is API level 30.
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        if (targetSdk < Build.VERSION_CODES.R && permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            throw new IllegalStateException("MANAGE_EXTERNAL_STORAGE needs targetSdkVersion 30 or more");
        }
    }
}
