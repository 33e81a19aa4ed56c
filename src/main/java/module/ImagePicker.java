/*
 * Bridges a Cocos2d-x native layer with Android image access: it lists gallery image paths, shows
 * a picker overlay, decodes images into raw pixel buffers on background threads, and saves edited
 * data under DCIM. loadImage puts requests into four priority queues guarded by lock, and two
 * LoadingThread workers take them, decode them, apply the EXIF rotation and cap the size at
 * mTextureMax. Pixels go back through JNIloadImageReturn, and each early exit in the decode path
 * sends an 8x8 placeholder instead. Native callbacks from both workers are serialized by lockCall,
 * and each finished request signals isEmpty. Chosen images pass through postListImage, which swaps
 * images over 1024 px for cached JPEG thumbnails before calling
 * JNIImagePickerOnImageSelectedReturn.
 */
package module;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldelor.makers.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ImagePicker {
    private static final String TAG = "ImagePicker";
    /**
     * Held around each JNIloadImageReturn call, so the two workers never deliver results to native
     * code at the same time.
     */
    private static final Lock lockCall = new ReentrantLock();
    /**
     * Guards loadUnits and currentDataCount, and owns the isEmpty condition that the workers wait
     * on.
     */
    private static final Lock lock = new ReentrantLock();
    private static final Condition isEmpty = lock.newCondition();
    private static boolean bigSizeLoading = false;

    // -------NATIVE CALL
    native static void JNIgetImageListReturnBegin(int len);
    native static void JNIgetImageListReturnEnd();
    native static void JNIgetImageListReturn(String file);
    /**
     * format receives the bytes per pixel measured from the decoded bitmap, not the requested
     * format, and hasAlpha is passed as 1 or 0.
     */
    native static void JNIloadImageReturn(String path, byte[] data, int width, int height, int format, int requestID, int requestIndex, int requestFormat, int hasAlpha);
    // -------

    public static final String APP_PATH_SD_CARD = "/DesiredSubfolderName/";
    public static final String APP_THUMBNAIL_PATH_SD_CARD = "thumbnails";


    // ---LoadingThread
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if(reqWidth < 2)
            return 1;
        if(reqHeight < 2)
            return 1;
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        int multpler = 1;
        // The loop stops as soon as either side reaches the request, and inSampleSize trails the
        // halving count by one step. For a 4000x3000 source and a 1000x1000 request, the first
        // pass gives 2000x1500 and returns 1 so far, the second gives 1000x750 and sets 2, and
        // then 1000 > 1000 fails, so the result is 2.
        while ((height > reqHeight) && (width > reqWidth)) {
            height /= 2;
            width /= 2;
            inSampleSize = multpler;
            multpler *= 2;
        }

        return inSampleSize;
    }

    /**
     * These values index loadUnits, and 0 is searched first, so lower numbers are served sooner.
     */
    static final int LOADPRIORITY_CRITICAL = 0;
    static final int LOADPRIORITY_HIGH = 1;
    static final int LOADPRIORITY_NORMAL = 2;
    static final int LOADPRIORITY_LOW = 3;
    static final int LOADPRIORITY_COUNT = 4;

    static class LoadUnit {
        public String path;
        public int reqWidth;
        public int reqHeight;
        public int format;
        public int requestID;
        public int requestIndex;
        public int requestFormat;
    }
    /**
     * Longest allowed side of a decoded result; larger bitmaps are scaled down in doSomething to
     * fit.
     */
    static int mTextureMax = 1024;
    public static void setTextureMax(int textureMax){

        mTextureMax = textureMax;
    }

    /**
     * Creates the four queues lazily, and every public queue operation calls it before taking
     * lock.
     */
    public static void checkInitLoadUnits() {
        if(loadUnits == null) {
            loadUnits = new ArrayList<ArrayList<LoadUnit>>();
            for(int i = 0 ; i < LOADPRIORITY_COUNT ; i++)
                loadUnits.add(new ArrayList<LoadUnit>());
        }
    }
    /**
     * One FIFO list per priority, indexed 0 to LOADPRIORITY_COUNT-1; read and changed only while
     * lock is held.
     */
    static ArrayList<ArrayList<LoadUnit>> loadUnits;
    static public void cancelLoadAllImage() {
        checkInitLoadUnits();
        try {
            lock.lock();
            for(int i = 0 ; i < LOADPRIORITY_COUNT ; i++)
                loadUnits.get(i).clear();
        } catch (Exception ex) {

        } finally {
            lock.unlock();
        }
    }
    static public void cancelLoadImage(String path,int requestID, int requestIndex, int requestFormat) {
        checkInitLoadUnits();
        try {
            lock.lock();
            // Only the queue whose index equals requestFormat is searched. An index outside 0..3
            // throws, and the empty catch swallows it.
            for (int j = 0; j < loadUnits.get(requestFormat).size(); j++) {
                if ( loadUnits.get(requestFormat).get(j).requestID == requestID && loadUnits.get(requestFormat).get(j).requestIndex == requestIndex && loadUnits.get(requestFormat).get(j).path.equals(path)) {
                    loadUnits.get(requestFormat).remove(j);
                    // Stepping back after remove keeps the next element, which shifted into slot
                    // j, from being skipped.
                    j--;
                    continue;
                }
            }
        } catch (Exception ex) {

        } finally {
            lock.unlock();
        }
    }
    static public void cancelLoading(int loadID) {
        checkInitLoadUnits();
        try {
            lock.lock();
            for(int i = 0 ; i < LOADPRIORITY_COUNT ; i++) {
                for (int j = 0; j < loadUnits.get(i).size(); j++) {
                    // Matches on requestID alone, so every queued request of that load ID is
                    // dropped from all priorities.
                    if (loadUnits.get(i).get(j).requestID == loadID) {
                        loadUnits.get(i).remove(j);
                        j--;
                        continue;
                    }
                }
            }
        } catch (Exception ex) {

        } finally {
            lock.unlock();
        }
    }

    /**
     * Increased in loadImage and decreased when a worker dequeues, always under lock.
     */
    static int currentDataCount = 0;

    /**
     * Sends an 8x8 buffer of 4-byte pixels in place of a real image, so native code still gets a
     * reply for the request. It then wakes one waiting worker.
     */
    static void returnEmptyImage(String path, int requestID, int requestIndex, int requestFormat) {
        try {
            lockCall.lock();
            byte[] data = new byte[256];
            for (int i = 0; i < 64; i++) {
                data[i * 4 + 0] = (byte) 0x80;
                data[i * 4 + 1] = (byte) 0x40;
                data[i * 4 + 2] = (byte) 0x40;
                data[i * 4 + 3] = (byte) 0xff;
            }
            JNIloadImageReturn(path, data, 8, 8, 4, requestID, requestIndex, requestFormat, 0);
        } finally {
            lockCall.unlock();
        }
        try {
            lock.lock();
            isEmpty.signal();
        } catch (Exception ex) {

        } finally {
            lock.unlock();
        }
    }

    /**
     * After loadImage runs, this refers only to the second worker started; the first is reachable
     * only as a running thread.
     */
    static LoadingThread loadingThread = null;
    public static class LoadingThread extends  Thread{
        /**
         * Only the worker with this flag set takes requests wider than 4096.
         */
        boolean possibleBig = false;
        /**
         * Must be called with lock held. Priorities are scanned from 0 upward and only the head of
         * each queue is looked at. If a non-big worker meets a wide head, it moves on to the next
         * priority and leaves that item for the other worker.
         */
        LoadUnit getLoadUnit() {
            for(int i = 0 ; i < LOADPRIORITY_COUNT ; i++) {
                if( loadUnits.get(i).size() == 0)
                    continue;

                LoadUnit item = loadUnits.get(i).get(0);
                if(item.reqWidth <= 4096 || possibleBig) {
                    loadUnits.get(i).remove(0);
                    currentDataCount--;
                    return item;
                }
            }
            return null;
        }

        @Override
        public void run() {
            // Workers loop for the life of the process and never leave this loop.
            while (true) {
                LoadUnit loadUnit = null;
                try {
                    lock.lock();
                    while ((loadUnit = getLoadUnit()) == null) {
                        // The wait is timed at 0.1 s, so the queues are polled again even when no
                        // signal arrives. The wait also releases lock while it sleeps.
                        isEmpty.awaitNanos(100000000L);
                    }
                } catch (Exception ex) {

                } finally {
                    lock.unlock();
                }

                // Reached when the wait throws, for example on interrupt, and the catch leaves
                // loadUnit null.
                if (loadUnit == null)
                    continue;

                doSomething(loadUnit);
            }
        }

        void doSomething(LoadUnit loadUnit) {
            String path = loadUnit.path;
            int width = loadUnit.reqWidth;
            int height = loadUnit.reqHeight;
            int format = loadUnit.format;
            int requestID = loadUnit.requestID;
            int requestIndex = loadUnit.requestIndex;
            int requestFormat = loadUnit.requestFormat;

            String errMsg = "";
            // Requests under 4 px on either side are answered with the placeholder without reading
            // the file.
            if (width < 4) {
                errMsg = "fail to read File_! " + path;
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }
            if (height < 4) {
                errMsg = "fail to read File__!! " + path;
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            // The first decode only fills outWidth and outHeight and allocates no pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inMutable = true;

            int orientation = 1;
            try {
                BitmapFactory.decodeFile(path, options);
                ExifInterface exif = new ExifInterface(path);
                // Defaults to ORIENTATION_NORMAL when the tag is missing, and a failure to read
                // EXIF sends the placeholder.
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (Exception ex) {
                errMsg = ex.getMessage() + ex.getStackTrace();
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            if (options.outWidth < 1) {
                errMsg = "fail to read File_ " + path;
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }
            if (options.outHeight < 1) {
                errMsg = "fail to read File__ " + path;
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            // Calculate inSampleSize
            int inSampleSize;
            // EXIF values 6 and 8 mean a 90 or 270 degree turn. The request is swapped so the
            // sampling matches the stored, unrotated dimensions.
            if (orientation == 6 || orientation == 8)
                inSampleSize = calculateInSampleSize(options, height, width);
            else
                inSampleSize = calculateInSampleSize(options, width, height);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Exception ex) {
                errMsg = ex.getMessage() + ex.getStackTrace();
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            if (bitmap == null) {
                errMsg = "fail to read File" + path;
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if (bitmapWidth == 0 || bitmapHeight == 0) {
                errMsg = "fail to read File" + path + "byteBuffer is null";
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            boolean needScale = false;
            float percentScale = 1.0f;
            // The scale keeps the aspect ratio. For a 3000x2000 bitmap with mTextureMax 1024,
            // min(0.341, 0.512) = 0.341, which gives about 1024x683.
            if (bitmapWidth > mTextureMax || bitmapHeight > mTextureMax) {
                needScale = true;
                percentScale = Math.min(mTextureMax / (float) bitmapWidth, mTextureMax / (float) bitmapHeight);
            }

            // Rotation and scaling go into one matrix, so a single createBitmap does both. With
            // neither, the decoded bitmap is used as is.
            if (orientation == 6) {
                // 90 rotation
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                if (needScale)
                    matrix.postScale(percentScale, percentScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == 3) {
                // 180 rotation
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                if (needScale)
                    matrix.postScale(percentScale, percentScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == 8) {
                // 270 rotation
                Matrix matrix = new Matrix();
                matrix.postRotate(270);
                if (needScale)
                    matrix.postScale(percentScale, percentScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (needScale) {
                // no rotation, but need scaling
                Matrix matrix = new Matrix();
                matrix.postScale(percentScale, percentScale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            if (bitmap == null) {
                errMsg = "fail to read File_" + path;
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            // Bytes per pixel are derived from the row stride. A 1024-wide ARGB_8888 row of 4096
            // bytes gives 4.
            int bitesPerPixel = bitmap.getRowBytes() / imageWidth;
            int bytes = bitmap.getRowBytes();
            boolean hasAlpha = bitmap.hasAlpha();

            // The buffer is sized rowBytes times height, which matches what copyPixelsToBuffer
            // writes, so row padding is kept.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            if (byteBuffer == null) {
                errMsg = "fail to read File" + path + "byteBuffer is null";
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }
            bitmap.copyPixelsToBuffer(byteBuffer);

            byte[] byteArray;
            byteArray = byteBuffer.array();
            if (byteArray == null) {
                errMsg = "fail to read File" + path + "byteArray is null";
                Log.e(TAG, errMsg);
                returnEmptyImage(path, requestID, requestIndex, requestFormat);
                return;
            }

            errMsg = "ImageLoaded "+" file:"+path+"width:"+imageWidth+"height:"+imageHeight+"format:"+bitesPerPixel+"bytes:"+bytes;
            Log.d(TAG, errMsg);
            try {
                // Released in finally, so an exception thrown from the native call cannot leave
                // the other worker blocked.
                lockCall.lock();
                JNIloadImageReturn(path, byteArray, imageWidth, imageHeight, bitesPerPixel, requestID, requestIndex, requestFormat, hasAlpha == true ? 1 : 0);
            } finally {
                lockCall.unlock();
            }
            // Wakes one worker waiting on isEmpty, so a waiting worker checks the queues again.
            try {
                lock.lock();
                isEmpty.signal();
            } catch (Exception ex) {

            } finally {
                lock.unlock();
            }
        }
    }
    /**
     * loadPriority selects the queue and must be 0..3. An index outside that range throws inside
     * the try, and the request is silently dropped.
     */
    static public void loadImage(String path, int width, int height, int format, int requestID,
                                 int requestIndex, int requestFormat, int loadPriority) {
        checkInitLoadUnits();
        Log.d(TAG, "loadImage file:"+path+"width:"+width+"height:"+height+"format:"+format);
        // The workers are started once, on the first request.
        if(loadingThread == null) {
            loadingThread = new LoadingThread();
            // The first worker may take requests of any width; the second, started next, takes
            // only requests 4096 px wide or less.
            loadingThread.possibleBig = true;
            loadingThread.start();
            loadingThread = new LoadingThread();
            loadingThread.start();
        }

        LoadUnit data = new LoadUnit();
        data.path = path;
        data.reqWidth = width;
        data.reqHeight = height;
        data.format = format;
        data.requestID = requestID;
        data.requestIndex = requestIndex;
        data.requestFormat = requestFormat;
        try {
            lock.lock();
            // The request is queued at the tail, so within one priority requests are served in
            // arrival order.
            loadUnits.get(loadPriority).add(data);
            currentDataCount++;
            isEmpty.signal();
        } catch (Exception ex) {

        } finally {
            lock.unlock();
        }
    }


    static public void getImageList(int requestID) {
        Log.d("Image Picker", "getting ImageList");

        ArrayList<String> imageList = getImagesPath();
        Log.d("Image Picker", "calling  JNIgetImageListReturn_Begin( )" + imageList.size());
        // Native code receives the count first, then one call per path in cursor order, then the
        // end call.
        JNIgetImageListReturnBegin(imageList.size());
        for (int i = 0; i < imageList.size(); i++) {
            Log.d("Image Picker", "calling  JNIgetImageListReturn( )" + imageList.get(i));
            JNIgetImageListReturn(imageList.get(i));
        }
        Log.d("Image Picker", "calling  JNIgetImageListReturn_End( )" + imageList.size());
        JNIgetImageListReturnEnd();
    }


    public static boolean createBitMap(
            String from,
            int width,
            int height,
            String filePath,
            String name) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inMutable = true;

        BitmapFactory.decodeFile(from, options);

        int w = options.outWidth;
        int h = options.outHeight;

        int sampleSize = 1;

        // Sampling is skipped only when both targets are zero or negative. Integer division gives
        // the factor; for a 4000x3000 source and 1024x1024 it is max(3, 2) = 3.
        if (!(width <= 0 && height <= 0))
            sampleSize = Math.max(w / width, h / height);

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        Bitmap source = BitmapFactory.decodeFile(from, options);
        Bitmap b = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), source.getConfig());
        // Filling with opaque white before drawing the source makes transparent areas white in the
        // JPEG.
        b.eraseColor(0xFFFFFFFF);
        Canvas c = new Canvas(b);
        c.drawBitmap(source, 0, 0, null);
        source.recycle();

        File myThumbsDirectory = new File(filePath, name);
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(myThumbsDirectory);
        } catch (FileNotFoundException e) {
            return false;
        }

        // Written as JPEG at quality 85, whatever the source format was.
        b.compress(Bitmap.CompressFormat.JPEG, 85, fOut);

        try {
            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            try {
                fOut.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        return true;
    }

    native static void JNIImagePickerOnImageSelectedReturn(String[] paths);

    /**
     * Sends the selected image paths to native code; images larger than 1024px
     * are replaced by cached JPEG thumbnails.
     *
     * @param imageList
     */

    static public void postListImage(ArrayList<String> imageList) {
        ArrayList<String> file = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageList.get(i), options);
            int w = options.outWidth;
            int h = options.outHeight;
            Log.d("Image Picker", "Width: " + w + " || " + "Height: " + h);
            // Only the bounds are decoded, to decide whether the image needs a thumbnail.
            if (w > 1024 || h > 1024) {
                // The thumbnail takes the source file name with its last extension replaced. For
                // "/x/a.b.png" it becomes "a.b.jpg".
                String thumbnailName = imageList.get(i).substring(imageList.get(i).lastIndexOf("/") + 1);
                thumbnailName = thumbnailName.substring(0, thumbnailName.lastIndexOf(".")) + ".jpg";

                String APP_URL = Environment.getExternalStorageDirectory().toString() + "/com.example.studio";
                File file1 = new File(APP_URL);
                boolean bSuccess = true;
                if (!file1.exists())
                    bSuccess = file1.mkdir();
                if (bSuccess) {
                    String THUBNAILS_APP_URL = APP_URL + "/" + "local_image_thumbs";
                    File thumbsDir = new File(THUBNAILS_APP_URL);
                    if (!thumbsDir.exists())
                        bSuccess = thumbsDir.mkdir();
                    if (bSuccess) {
                        String filename = THUBNAILS_APP_URL + "/" + thumbnailName;
                        File file2 = new File(filename);
                        // An existing thumbnail with that name is reused without checking it
                        // against the source.
                        if (file2.exists()) {
                            file.add(filename);
                        } else {
                            // If folder creation or thumbnail creation fails, that image is left
                            // out of the result entirely.
                            if (createBitMap(imageList.get(i), 1024, 1024, THUBNAILS_APP_URL, thumbnailName))
                                file.add(filename);
                        }
                    }
                }
            } else {
                file.add(imageList.get(i));
            }
        }
        // The result keeps the input order, minus any images dropped above.
        String[] fileList = file.toArray(new String[0]);
        JNIImagePickerOnImageSelectedReturn(fileList);
    }

    /**
     * Collects the files of the items marked chosen in the shared ImageUtils.mImageList, in list
     * order.
     */
    private static ArrayList<String> getFileString() {
        ArrayList<String> imageList = new ArrayList<String>();
        if (ImageUtils.mImageList != null && ImageUtils.mImageList.size() > 0) {
            for (int i = 0; i < ImageUtils.mImageList.size(); i++) {
                ImageItem item = ImageUtils.mImageList.get(i);
                if (item.getChoosen())
                    imageList.add(item.getFile());
            }
        }
        return imageList;
    }

    private static Activity getCurrentActivity() {
        // Assumes the Cocos2d-x context is an Activity; the cast throws otherwise.
        return (Activity) Cocos2dxActivity.getContext();
    }

    private static ArrayList<String> getImagesPath() {
        Log.d("Image Picker", "entering ImageList");
        ArrayList<String> imageList = new ArrayList<String>();
        String directoryName = null;
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Newest images come first.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Log.d("Image Picker", ".getContentResolver()");
        Cursor cursor = getCurrentActivity().getContentResolver().query(uri, projection, null, null, sortOrder);
        Log.d("Image Picker", ".getContentResolver() _Finish");

        if (cursor != null) {
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String APP_URL = Environment.getExternalStorageDirectory().toString() + "/com.example.studio";
            while (cursor.moveToNext()) {
                String imgName = cursor.getString(column_index_data);
                // Paths containing any of these four characters are skipped.
                if (!imgName.contains("!") && !imgName.contains("@") && !imgName.contains("#") && !imgName.contains("$")) {
                    String extension = imgName.substring(imgName.lastIndexOf(".") + 1);
                    directoryName = imgName.substring(0, imgName.lastIndexOf("/"));
                    // Skips images inside the folder where postListImage stores its thumbnails, so
                    // thumbnails are not listed again.
                    if (!directoryName.contains("com.example.studio")) {
                        // Case-sensitive, so only these exact spellings pass; "Jpg" or "Jpeg" are
                        // left out.
                        if (extension.equals("jpg") || extension.equals("JPG") || extension.equals("jpeg") || extension.equals("JPEG") || extension.equals("png") || extension.equals("PNG")) {
                            imageList.add(imgName);
                        }
                    }
                }
            }
            cursor.close();
        } else {
            // With no cursor, the caller gets an empty list and the user sees a toast, shown on
            // the UI thread.
            Log.e("", "Can't get imagefilelist");
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getCurrentActivity(), "Can't get imagefilelist", Toast.LENGTH_LONG).show();
                }
            });
        }
        return imageList;
    }

    // Save editing.
    public static void saveEditData(String fileName, String jsonData, byte[] imageData) {
        Log.d("ImagePicker", "saving Data writing " + fileName);
        // Both files go into the public DCIM folder. mkdir failing because the folder already
        // exists is harmless here.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        try {
            folder.mkdir();
        } catch (Exception e) {
        }
        // The JSON goes to "<fileName>.json", and the image goes to fileName exactly as given,
        // with no extension added.
        String jsonLocation = folder.getPath() + "/" + fileName + ".json";
        String imageLocation = folder.getPath() + "/" + fileName;
        try {
            File infoFile = new File(jsonLocation);
            infoFile.createNewFile();
            FileOutputStream stream = new FileOutputStream(jsonLocation);
            try {
                stream.write(jsonData.getBytes());
                stream.flush();
            } finally {
                stream.close();
            }
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getCurrentActivity(), "Success writing " + jsonLocation, Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("ImagePicker", "Success writing " + jsonLocation);

            // Asks the media scanner to index the new file so that it shows up in gallery apps.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getCurrentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + jsonLocation)));
                    } catch (Exception ex) {
                        Toast.makeText(getCurrentActivity(), "Fail Broadcase " + jsonLocation, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getCurrentActivity(), "Can't write " + jsonLocation, Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("ImagePicker", "Can't write " + jsonLocation);
        }
        // Runs even when the JSON write failed, so the two files succeed or fail on their own.
        try {
            File infoFile = new File(imageLocation);
            infoFile.createNewFile();
            FileOutputStream stream = new FileOutputStream(imageLocation);
            try {
                stream.write(imageData);
                stream.flush();
            } finally {
                stream.close();
            }
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getCurrentActivity(), "Success writing " + imageLocation, Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("ImagePicker", "Success writing " + imageLocation);

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getCurrentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageLocation)));
                    } catch (Exception ex) {
                        Toast.makeText(getCurrentActivity(), "Fail Broadcase " + imageLocation, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getCurrentActivity(), "Can't write " + imageLocation, Toast.LENGTH_SHORT).show();
                }
            });
            Log.d("ImagePicker", "Can't write " + imageLocation);
        }
    }

    /**
     * Builds the directory-picker overlay. The back button sends the chosen files to native code
     * and closes it, and the home button only closes it.
     */
    private static void showImageDirectoriesLayout(final int selectionMode) {
        // A new list replaces the old one, so selections from an earlier picker session are
        // cleared.
        ImageUtils.mImageList = new ArrayList<>();

        final LinearLayout layout = (LinearLayout) getCurrentActivity().getLayoutInflater()
                .inflate(R.layout.dialog_image_directories, null);
        ImageView mBackBtn = (ImageView) layout.findViewById(R.id.iv_back);
        ImageView mCancelBtn = (ImageView) layout.findViewById(R.id.iv_home);
        RecyclerView mImageDirectoriesList = (RecyclerView) layout.findViewById(R.id.rcv_list_directories);
        mImageDirectoriesList.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        // The image query runs on the calling thread, before the overlay is added on the UI
        // thread.
        mImageDirectoriesList.setAdapter(new ImageDirectoriesAdapter(getCurrentActivity(), getImagesPath(), selectionMode, layout));

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the chosen items from ImageUtils.mImageList, which the picker's
                        // adapter is expected to fill.
                        postListImage(getFileString());
                        ((ViewGroup) layout.getParent()).removeView(layout);
                    }
                });
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) layout.getParent()).removeView(layout);
                    }
                });
            }
        });

        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is added over the current content and fills the whole window.
                getCurrentActivity().addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Entry point for opening the picker; selectionMode is passed through to the directory
     * adapter.
     */
    static public void showImagePicker(int selectionMode) {
        showImageDirectoriesLayout(selectionMode);
    }
}
