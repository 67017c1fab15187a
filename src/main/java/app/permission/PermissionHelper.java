/*
 * Runs a permission request through the activity's ActivityResultRegistry and routes the answer
 * back. requestPermissions registers a one-off launcher and launches it with the names. When the
 * result arrives, it splits the names into granted and denied before calling the RequestCallback.
 * The two onPermissions methods are the default answers to those calls, forwarding each list to
 * the ResultListener when there is one.
 */
package app.permission;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The default steps of RequestCallback.
 */
public final class PermissionHelper {

    /**
     * Asks the activity for the permissions. The answer is split into the granted and the denied
     * names, and each non-empty list goes to the callback, granted first.
     */
    public static void requestPermissions(final RequestCallback callback, final FragmentActivity activity,
                                          final ResultListener listener, final List<String> permissions) {
        // A one-element list lets the result callback, created before register returns, reach the
        // launcher to unregister it. A plain local could not be assigned after being captured.
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        // Registering on the registry without a lifecycle owner leaves unregistering to the
        // caller, which the callback does.
        launcher.add(activity.getActivityResultRegistry().register(
                "permission_request_" + PermissionUtils.randomRequestCode(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.get(0).unregister();
                        List<String> granted = new ArrayList<>();
                        List<String> denied = new ArrayList<>();
                        // The loop follows the requested names, not the result map, so a name
                        // missing from the result counts as denied.
                        for (String permission : permissions) {
                            if (Boolean.TRUE.equals(result.get(permission))) {
                                granted.add(permission);
                            } else {
                                denied.add(permission);
                            }
                        }
                        if (!granted.isEmpty()) {
                            // denied.isEmpty() becomes the listener's all flag.
                            callback.onPermissionsGranted(activity, listener, granted, denied.isEmpty());
                        }
                        if (!denied.isEmpty()) {
                            callback.onPermissionsDenied(activity, listener, denied,
                                    PermissionUtils.isAnyPermanentlyDenied(activity, denied));
                        }
                    }
                }));
        launcher.get(0).launch(permissions.toArray(new String[0]));
    }

    /**
     * The parameters mirror RequestCallback's, so an implementation can forward its arguments
     * unchanged. A null listener drops the answer.
     */
    public static void onPermissionsGranted(RequestCallback callback, FragmentActivity activity, ResultListener listener,
                                            List<String> permissions, boolean always) {
        if (listener != null) {
            listener.onPermissionsGranted(permissions, always);
        }
    }

    public static void onPermissionsDenied(RequestCallback callback, FragmentActivity activity, ResultListener listener,
                                           List<String> deniedPermissions, boolean denyStateCheck) {
        if (listener != null) {
            listener.onPermissionsDenied(deniedPermissions, denyStateCheck);
        }
    }
}
