/*
 * Launches the system camera to photograph into a new public JPEG and hands the decoded pixels to
 * native code. captureCamera checks that a camera app exists, then savePictureFile checks
 * storage-write and camera permissions, asking for them or explaining why they are needed. Once
 * they are granted, onPermission creates the file, stores its path in imagePath and starts the
 * camera for a result. When the activity forwards that result to onActivityResult, the file at
 * imagePath is decoded, turned upright from its EXIF tag and passed through doSomething to the
 * native callback. All state is static, so captures must not overlap: a new one replaces
 * imagePath.
 */
package module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.soldelor.makers.data.utils.ActivityEnum;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CaptureCamera {
    static Object mSync = new Object();
    /**
     * Set to 1 whenever a camera result arrives, before the result code is checked; no method here
     * resets it.
     */
    static int mCompleted = 0;
    /**
     * Holds the upright photo only between decoding and dispatch in onActivityResult, and is
     * cleared right after dispatch.
     */
    static Bitmap mCapturedBitmap = null;
    /**
     * Written by createFile before the camera starts and read again by onActivityResult after it
     * returns, so it must hold its value across that gap; it stays "" until a file is first
     * created.
     */
    static String imagePath = "";

    public static void pollNativeModule()
    {


    }

    public static void captureCamera()
    {
        if (isExistCameraApplication())
            savePictureFile();
        else
            Toast.makeText(getCurrentActivity(), "카메라 앱을 설치하세요.",Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates an empty JPEG file for the camera to fill and records its path as a side effect;
     * returns null on IOException, and imagePath then keeps its previous value.
     */
    private static File createFile(){
        String imageStorageDirectory = "MYAPP/";
        String imageTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = "IMG_" + imageTime;

        // If mkdirs fails here, createTempFile throws IOException and the method returns null.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageStorageDirectory);
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        try {
            // createTempFile adds random digits between prefix and suffix, giving
            // IMG_<yyyyMMdd_HHmmss><digits>.jpg, so two captures in the same second still get
            // distinct files.
            File image = File.createTempFile(imageName, /* suffix */".jpg", imageStorageDir);

            // path 저장 가장 중요
            imagePath = image.getAbsolutePath();

            //갤러리에 반영을 해보자.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(imagePath);

            Uri contentUri;
            if (Build.VERSION.SDK_INT >= 24) {
                contentUri = FileProvider.getUriForFile(getCurrentActivity(),"com.soldelor.makers.provider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }

            intent.setData(contentUri);
            // The file is still empty at this point; the scan of the finished photo happens in
            // onActivityResult.
            getCurrentActivity().sendBroadcast(intent);

            return image;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Native callback. result is 1 with pixels, width, height, bytes per pixel and format, or 0
     * with zeroed values on failure.
     */
    static native void JNIDispatchCaptureImageReturn(int result, byte[] pixels, int cx, int cy, int bitCount, int format, String imagePath);

    /**
     * Turns a bitmap into raw pixel bytes and calls the native callback once on every path; a null
     * bitmap is reported as failure.
     */
    static void doSomething(Bitmap bitmap,String imagePath)
    {
        if (bitmap == null)
        {
            // Failure reports a 12-byte zero array instead of null, together with zero sizes and
            // an empty path.
            JNIDispatchCaptureImageReturn(0,  new byte[12], 0, 0, 0, 0, "");
            return;
        }

        int cx = bitmap.getWidth();
        int cy = bitmap.getHeight();
        // bytes per pixel
        int bitCount = bitmap.getRowBytes() / cx;
        bitmap.getRowBytes();

        ByteBuffer byteBuffer;
        // Sized from row bytes rather than width, so any row padding fits; a 4000-row-byte,
        // 3000-high bitmap needs 12,000,000 bytes.
        byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        if (byteBuffer == null)
        {
            Log.e("ImagePicker", "fail to read FilebyteBuffer is null" );
            JNIDispatchCaptureImageReturn(0,  new byte[12], 0, 0, 0, 0, imagePath);
            return;
        }

        // Copies the pixels in the bitmap's own config with rows back to back, which is why the
        // native side needs bitCount to read them.
        bitmap.copyPixelsToBuffer(byteBuffer);

        JNIDispatchCaptureImageReturn(1,  byteBuffer.array(), cx, cy, bitCount, 1, imagePath);
    }




    /**
     * Every UI call here goes through the Cocos2d-x context, which must be an Activity for this
     * cast to hold.
     */
    private static Activity getCurrentActivity() { return (Activity)Cocos2dxActivity.getContext(); }

    /**
     * Returns true when at least one installed activity handles the image-capture action.
     */
    private static boolean isExistCameraApplication()
    {
        PackageManager packageManager = getCurrentActivity().getPackageManager();
        List localList = packageManager.queryIntentActivities(new Intent("android.media.action.IMAGE_CAPTURE"), 65536);
        return localList.size() > 0;
    }

    /**
     * Handles the camera result. On RESULT_OK the whole file is decoded at sample size 1, rotated
     * per its EXIF tag and dispatched. On cancel mCapturedBitmap is null, so native code receives
     * the failure result. An exception during decoding also dispatches the failure result, and a
     * failed EXIF read keeps the bitmap as decoded.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CaptureCamera", "onActivityResult");
        mCompleted = 1;
        if( resultCode == Activity.RESULT_OK)
        {
            // Adds the finished photo to the media store now that the camera has written it.
            MediaScannerConnection.scanFile(getCurrentActivity(), new String[]{ imagePath }, null, null);
            try {
                Log.i("CaptureCamera", "onActivityResult2");

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size 1 decodes the photo at full resolution, so a large photo takes
                // memory in proportion to its full pixel count.
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;          // Tell to gc that whether it needs free memory, the Bitmap can be cleared
                options.inSampleSize = 1;

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

                int exifOrientation;

                ExifInterface exif;
                try {
                    exif = new ExifInterface(imagePath);
                    // A photo without an orientation tag counts as normal and is passed on
                    // unrotated.
                    exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                } catch (Exception e) {
                    Log.e("ImagePicker", e.getMessage() + e.getStackTrace());
                    exifOrientation = ExifInterface.ORIENTATION_NORMAL;
                }

                Matrix matrix = new Matrix();
                // A 90 or 270 rotation swaps the dimensions, so a 4000x3000 decoded bitmap becomes
                // a 3000x4000 one; 180 keeps them.
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    mCapturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    mCapturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    mCapturedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                } else {
                    // Every other value, including the mirrored orientations, leaves the bitmap as
                    // decoded; a null result from decodeFile then reaches doSomething as a
                    // failure.
                    mCapturedBitmap = bitmap;
                }
            }
            catch(Exception e)
            {
                Log.i("CaptureCamera", "onActivityResultException");
                mCapturedBitmap = null;
            }
        }

        doSomething(mCapturedBitmap, imagePath);
        // Clearing here means a later cancelled capture can't resend this photo.
        mCapturedBitmap = null;
    }

    /**
     * Called once both permissions are held. The EXTRA_OUTPUT URI makes the camera write the
     * full-size photo into the new file instead of returning a thumbnail.
     */
    public static void onPermission(){

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File image = createFile();
        if(image != null) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                imageUri = FileProvider.getUriForFile(getCurrentActivity(),"com.soldelor.makers.provider", image);
            } else {
                imageUri = Uri.fromFile(image);
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            // The result comes back under ActivityEnum.CAMERA_PICKER, and the activity must
            // forward it to onActivityResult.
            getCurrentActivity().startActivityForResult(cameraIntent, ActivityEnum.CAMERA_PICKER);
        } else {
            // Without a file the camera isn't started, and native code gets the failure result at
            // once.
            doSomething(null, imagePath);
        }
    }

    /**
     * Shows a go-to-settings notice only when the system offers no rationale for either
     * permission, which Android reports after a "don't ask again" denial.
     */
    public static void onDenied(){
        if(!ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
            builder.setTitle("권한 요청");
            builder.setMessage("카메라 촬영을 위해서 쓰기 권한, 카메라 권한 이 필요합니다. 셋팅에서 설정하세요. ");
            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    /**
     * Goes straight to onPermission if both permissions are held. Otherwise it explains first when
     * Android asks for a rationale for either permission, and if not it requests both.
     */
    private static void savePictureFile() {
        if (ContextCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getCurrentActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onPermission();
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), Manifest.permission.CAMERA)) {
            //Show information about why you need the permission
            getCurrentActivity().runOnUiThread(
                    new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                showMissingPermissionDialog();
                            }
                        }
                    )
            );

        }else{
            // Request code 1101 tags this request in the activity's permission-result callback.
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1101);
        }

    }

    private static void showMissingPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        builder.setTitle("권한 요청");
        builder.setMessage("카메라 촬영을 위해서 쓰기 권한이 필요합니다. ");
        builder.setNegativeButton("나가기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setPositiveButton("권한요청", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            // The positive button repeats the same two-permission request under the same code
            // 1101.
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA }, 1101);
            }
        });

        builder.show();
    }
}
