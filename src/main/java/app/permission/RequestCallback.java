/*
 * Declares a request as three steps, each given the activity and the listener. PermissionHelper
 * has matching static bodies that an implementation can forward to.
 */
package app.permission;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The steps of a request: ask the activity, then hand each answer on to the ResultListener.
 */
public interface RequestCallback {
    void requestPermissions(FragmentActivity activity, ResultListener callback, List<String> permissions);

    void onPermissionsDenied(FragmentActivity activity, ResultListener callback, List<String> deniedPermissions, boolean denyStateCheck);

    void onPermissionsGranted(FragmentActivity activity, ResultListener callback, List<String> permissions, boolean always);
}
