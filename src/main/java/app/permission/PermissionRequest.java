/*
 * Builds and runs one runtime permission request: a request wraps a Context, collects permission
 * names, and request() drives the flow. It finds the FragmentActivity behind the context and runs
 * the RequestFlow checks, the extra ones only in debuggable builds. It then lets RequestFlow
 * optimize the list and either reports an immediate grant or hands over to the shared callback,
 * which forwards each step to PermissionHelper. The debug cache, the skip-rationale switch and the
 * default callback are static and shared by every request.
 */
package app.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public final class PermissionRequest {

    public final Context context;

    public List<String> permissions;


    // debug flag
    public static Boolean debuggable;

    public static boolean skipRationale;

    // Default callback
    public static RequestCallback defaultCallback;

    /**
     * Lazily creates a single default callback whose three methods forward to PermissionHelper,
     * passing the callback itself as the first argument.
     */
    public static RequestCallback getCallback() {
        if (PermissionRequest.defaultCallback == null) {
            PermissionRequest.defaultCallback = new RequestCallback() {
                @Override
                public void requestPermissions(FragmentActivity activity, ResultListener callback, List<String> permissions) {
                    PermissionHelper.requestPermissions(this, activity, callback, permissions);
                }

                @Override
                public void onPermissionsDenied(FragmentActivity activity, ResultListener callback, List<String> deniedPermissions, boolean denyStateCheck) {
                    PermissionHelper.onPermissionsDenied(this, activity, callback, deniedPermissions, denyStateCheck);
                }

                @Override
                public void onPermissionsGranted(FragmentActivity activity, ResultListener callback, List<String> permissions, boolean always) {
                    PermissionHelper.onPermissionsGranted(this, activity, callback, permissions, always);
                }
            };
        }

        return defaultCallback;
    }

    public PermissionRequest(Context context) {
        this.context = context;
    }

    public static boolean isDebug(Context context) {
        if (PermissionRequest.debuggable == null) {
            PermissionRequest.debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        return PermissionUtils.areAllGranted(context, permissions);
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        return hasPermissions(context, PermissionUtils.listOf(permissions));
    }

    public static boolean isSkipRationale() {
        return PermissionRequest.skipRationale;
    }

    public static void setSkipRationale(boolean skip) {
        PermissionRequest.skipRationale = skip;
    }

    public static PermissionRequest newRequest(Context context) {
        return new PermissionRequest(context);
    }

    public PermissionRequest addPermissions(List<String> permissions) {
        // The first list is kept by reference, not copied, and later calls append to it, so the
        // caller's list grows with them.
        if (this.permissions == null) {
            this.permissions = permissions;
        } else {
            this.permissions.addAll(permissions);
        }
        return this;
    }

    public PermissionRequest addPermissionArray(String[] permissions) {
        addPermissions(PermissionUtils.listOf(permissions));
        return this;
    }

    public void request(ResultListener callback) {
        boolean debugMode;

        if (this.context == null) {
            return;
        }

        debugMode = isDebug(this.context);

        FragmentActivity activity = PermissionUtils.getFragmentActivity(this.context);

        // Each check that returns false ends the request without calling the listener; a null
        // context does the same above.
        if (!RequestFlow.checkActivityStatus(activity, debugMode)) {
            return;
        }

        if (!RequestFlow.checkPermissionList(this.permissions, debugMode)) {
            return;
        }

        // 仅在调试模式下做额外检查
        if (debugMode) {
            RequestFlow.checkRationaleSettings(this.context, this.permissions, PermissionRequest.isSkipRationale());
            RequestFlow.checkPermissionNames(this.permissions);
            RequestFlow.checkManifestPermissions(this.context, this.permissions);
        }

        // Runs in every build, after the debug checks and before both the target SDK check and the
        // grant test.
        RequestFlow.optimizePermissions(this.permissions);

        if (debugMode) {
            RequestFlow.checkTargetSdk(this.context, this.permissions);
        }

        // When everything is already granted, the listener gets onPermissionsGranted with true
        // and no dialog is shown.
        if ((PermissionUtils.areAllGranted(this.context, this.permissions))) {
            if (callback != null) {
                callback.onPermissionsGranted(this.permissions, true);
            }
            return;
        }

        // defaultCallback is a public static field, so assigning it before request replaces this
        // whole step.
        PermissionRequest.getCallback().requestPermissions(activity, callback, this.permissions);
    }
}
