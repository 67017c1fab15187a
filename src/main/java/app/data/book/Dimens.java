/*
 * Thumbnail size: 128 dp converted to pixels once, when the class loads.
 */
package app.data.book;

import app.util.DeviceUtils;

public class Dimens {

    public static final int thumbnailSize = DeviceUtils.dpToPx(128.0f);
}
