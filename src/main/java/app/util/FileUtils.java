/*
 * Copies a single file, or a whole directory tree, to a destination path. It recurses through
 * directories and streams each regular file in 1 KB chunks. Missing destination directories are
 * created along the way, and failing to create one raises an IOException.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	
    /**
     * A directory source maps each child name onto the same name under dst, so src/a/b.txt lands
     * at dst/a/b.txt; a dst directory that already exists is reused rather than treated as an
     * error.
     */
    public static void copyRecursively(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) {
                if (!dst.mkdirs()) {
                    throw new IOException("Cannot create dir "
                            + dst.getAbsolutePath());
                }
            }
            String[] children = src.list();
            for (int i = 0; i < children.length; i++) {
                copyRecursively(new File(src, children[i]), new File(dst,
                        children[i]));
            }
        } else {
        	// Parent directories are created first because FileOutputStream cannot open a path
        	// whose directory does not exist; a dst with no parent skips this step.
        	File parentDir = dst.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    throw new IOException("Cannot create dir "
                            + parentDir.getAbsolutePath());
                }
            }
            InputStream in = new FileInputStream(src);
            try {
                // FileOutputStream truncates an existing dst, so the copy overwrites the file
                // instead of appending to it.
                OutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the len bytes actually read.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
}
