/*
 * Holds the shared list of picker items whose chosen entries ImagePicker reads.
 */
package module;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {
    public static List<ImageItem> mImageList = new ArrayList<>();
}
