/*
 * Lets native code pick an image from the device gallery and receive its raw pixels. getGallery
 * checks the read-storage permission on the UI thread of the current Cocos2dx activity. It then
 * shows a rationale dialog, requests the permission with code 1102, or launches the picker through
 * onPermission. onActivityResult passes the picked Uri to sendPicture, which resolves the file
 * path, reads its EXIF orientation, decodes and rotates the bitmap, and hands its pixels to the
 * native callback. A null bitmap reports success 0 with a 12-byte placeholder array and zero
 * dimensions.
 */
package module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.soldelor.makers.data.utils.ActivityEnum;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GetGallery {
    /**
     * Native callback. Success is 1 or 0, imageChannels carries bytes per pixel, and imageType is
     * 1 when pixels are sent.
     */
    static native void JNIDispatchGetGalleryReturn(int success, byte[] bytes, int width, int height, int imageChannels, int imageType, String FilePath);

    /**
     * Copies the bitmap's pixels into one byte array in the bitmap's own config layout. Bytes per
     * pixel are derived from the row stride: an ARGB_8888 bitmap 100 px wide has 400 row bytes,
     * giving 4.
     */
    static void doSomething(Bitmap bitmap,String FilePath) {
        // A null bitmap is reported as failure with an empty path rather than the given one.
        if(bitmap==null){
            JNIDispatchGetGalleryReturn(0, new byte[12], 0, 0, 0, 0,"");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int numBytesPerPixel = bitmap.getRowBytes() / width;
        int rowBytes = bitmap.getRowBytes(); // + padding (if there is any)

        // Sized as row bytes times height, for example 400 × 300 = 120000 bytes, so
        // copyPixelsToBuffer has room for every row.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        if(byteBuffer == null) {
            Log.e("ImagePicker", "fail to read FilebyteBuffer is null");
            JNIDispatchGetGalleryReturn(0, new byte[12], 0, 0, 0, 0,FilePath);
        }
        else {
            bitmap.copyPixelsToBuffer(byteBuffer);
            // array() exposes the heap buffer's backing array directly, so no second copy is made.
            byte[] byteArray = byteBuffer.array();
            JNIDispatchGetGalleryReturn(1, byteArray, width, height, numBytesPerPixel, 1,FilePath);
        }
    }

    /**
     * Only the three pure rotations map to clockwise degrees. Mirrored, transposed and undefined
     * orientations all yield 0, so those images are passed on unrotated.
     */
    private static int exifOrientationToDegrees(int exifOrientation)
    {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            return 270;
        }
        return 0;
    }

    private static Activity getCurrentActivity()
    {
        // Throws ClassCastException if the Cocos2dx context is not an Activity.
        return (Activity) Cocos2dxActivity.getContext();
    }

    public static void getGallery() {
        // The Thread object is never started. It only wraps the Runnable, and runOnUiThread calls
        // its run() on the UI thread.
        GetGallery.getCurrentActivity().runOnUiThread(new java.lang.Thread(new Runnable() {
            @Override
            public void run() {
                // 읽기 권한이 없으면 안내 다이얼로그를 띄우거나 권한을 요청한다
                if (ContextCompat.checkSelfPermission(GetGallery.getCurrentActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                    // This is true when the user denied the permission before without choosing not
                    // to be asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(GetGallery.getCurrentActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
                        GetGallery.getCurrentActivity().runOnUiThread(new java.lang.Thread(new Runnable() {
                            @Override
                            public void run() {
                                showMissingPermissionDialog();
                            }
                        }));

                    } else {
                        // The grant or denial for code 1102 is delivered to the activity's
                        // onRequestPermissionsResult, which this class does not implement.
                        ActivityCompat.requestPermissions(GetGallery.getCurrentActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1102);
                    }
                } else {
                   onPermission();
                }
            }
        }));
    }

    /**
     * Returns the DATA column of the first row, or null when the query yields no rows.
     */
    private static String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getCurrentActivity().getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = 0;
        String path = null;

        if (cursor.moveToFirst()) {
            column_index = cursor.getColumnIndexOrThrow(proj[0]);
            path = cursor.getString(column_index);
        }

        cursor.close();
        return path;
    }

    /**
     * requestCode is not checked, so any RESULT_OK result with data is treated as a gallery pick.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if( resultCode == Activity.RESULT_OK ){
            Uri imageUri= data.getData();
            sendPicture(activity, imageUri );
        }
    }

    public static void onDenied(){
        // The notice appears only when no rationale is expected, as after a permanent denial. Both
        // buttons merely close it.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(GetGallery.getCurrentActivity());
            alertDialog.setTitle("권한 요청");
            alertDialog.setMessage("카메라 촬영을 위해서 쓰기 권한이 필요합니다. 셋팅에서 설정하세요. ");
            alertDialog.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    public static void onPermission(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image comes back through the activity's result callback under
        // ActivityEnum.GET_GALLERY.
        GetGallery.getCurrentActivity()
                  .startActivityForResult(intent, ActivityEnum.GET_GALLERY);
    }

    /**
     * filter=true smooths the rotated pixels. For 90 or 270 degrees width and height swap, so
     * 4000×3000 becomes 3000×4000.
     */
    private static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void sendPicture(Activity activity, Uri imageUri ) {
        Bitmap bitmap = null;
        String FilePath = getRealPathFromURI(imageUri);
        ExifInterface ei = null;
        // A null path or an unreadable EXIF block leaves ei null, which falls back to
        // ORIENTATION_NORMAL and 0 degrees.
        try {
            if (FilePath != null) {
                ei = new ExifInterface(FilePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ei != null
                ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                : ExifInterface.ORIENTATION_NORMAL;
        int degree = exifOrientationToDegrees(orientation);

        // Decodes at full resolution with no sampling, so large photos produce large pixel arrays.
        Bitmap bitmap_origin = BitmapFactory.decodeFile(FilePath);
        // A failed decode, including a null path, only shows a toast. The native callback is not
        // invoked on this path.
        if(null == bitmap_origin)
        {
            Toast toast = Toast.makeText(activity.getApplicationContext(),
                    "갤러리 사진을 가져 올 수 없습니다.\r\n지원하지 않는 파일 형식입니다.",
                    Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        else
        {
            bitmap = rotate(bitmap_origin,degree);
            doSomething(bitmap,FilePath);
        }
    }

    private static void showMissingPermissionDialog() {

        final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(getCurrentActivity());

        alertDialog.setTitle("권한 요청");

        alertDialog.setMessage("카메라 촬영을 위해서 쓰기 권한이 필요합니다. ");

        alertDialog.setNegativeButton("나가기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The positive button repeats the same READ_EXTERNAL_STORAGE request with code 1102. The
        // negative button only closes the dialog.
        alertDialog.setPositiveButton("권한요청", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"},  1102);
            }
        });
        alertDialog.show();
    }
}
