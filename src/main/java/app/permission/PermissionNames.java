/*
 * Groups Android permission names into arrays for requests. The storage group holds external
 * storage read and write.
 */
package app.permission;

import android.Manifest;

public final class PermissionNames {

    public static final class StoragePermissions {
        /**
         * The storage permission group. externalStorage is the same array under the name the
         * launch screen uses.
         */
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        /**
         * The same array object as STORAGE, not a copy.
         */
        public static final String[] externalStorage = STORAGE;
    }
}
