package app.permission;

import java.util.List;

/**
 * What a caller of PermissionRequest.request is told.
 */
public interface ResultListener {
    /**
     * @param all true when every requested permission is granted
     */
    void onPermissionsGranted(List<String> permissions, boolean all);

    /**
     * @param permanently true when one of them may not be asked for again
     */
    void onPermissionsDenied(List<String> permissions, boolean permanently);
}
