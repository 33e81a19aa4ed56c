/*
 * Shows a popup grid of recent gallery thumbnails plus a camera button, and returns the user's
 * pick to the caller. The chosen paths are left in the static selection.paths before setResult. An
 * ImageLoader runs on the shared executor. It queries MediaStore for image paths, decodes small
 * thumbnails, and posts each one to the UI thread, which appends it to a four-wide grid. The
 * camera path runs startCameraCapture, hasCameraApp, requestStoragePermission (with a rationale or
 * a permission request if needed), launchCamera, onActivityResult and finishWithImage. The static
 * flag finishing stops the loader once the popup is closing.
 */
package com.soldelor.makers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.data.utils.ActivityEnum;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

import module.SplashActivity;

public class ActivityPopupSelectImage extends AppCompatActivity {

    /**
     * Holds the selection-overlay view of each thumbnail, indexed by the position its click
     * listener captured. Slot 0 is the null placeholder added in onCreate, so real items start at
     * index 1.
     */
    public ArrayList<View> imageViews = new ArrayList();
    /**
     * Kept parallel to imageViews with the same indexes, so imagePaths.get(position) is the file
     * behind the overlay at imageViews.get(position). Slot 0 holds an empty string.
     */
    public ArrayList<String> imagePaths = new ArrayList<String>();
    ExecutorService executor = null;

    /**
     * Position the next thumbnail will take, starting at 1. Positions 1 to 3 fill the
     * layoutFirstLine row. A new row is opened whenever itemCount % 4 == 0, so rows then hold 4 to
     * 7, 8 to 11, and so on.
     */
    int itemCount = 1;
    LinearLayout currentRow = null;
    LinearLayout gridLayout = null;
    float density = 1.0F;
    /**
     * Static, so values set on it outlive any one instance. onCreate reads uploadType to pick the
     * header, and each thumbnail click reads multiSelect.
     */
    static PickerConfig config = new PickerConfig();
    /**
     * Static holder of the result. onCreate replaces it with a fresh instance each time the popup
     * opens.
     */
    static SelectionState selection = new SelectionState();
    static int loadGeneration = 0;
    /**
     * Static flag that the loader polls before each decode. It is cleared in onCreate and set by
     * finish() and by a successful camera result.
     */
    static boolean finishing = false;
    static Object lock = new Object();
    static int resultReceived = 0;
    /**
     * Static carrier of the decoded camera photo from onActivityResult into finishWithImage. It is
     * reset to null afterwards.
     */
    static Bitmap rotatedBitmap = null;

    /**
     * Absolute path of the file the camera writes into. It is set by createImageFile before the
     * camera starts and read back in onActivityResult.
     */
    static String capturedPath = "";
    /**
     * uploadType is compared against the two constant type codes. The default, designType, makes
     * onCreate show the design-upload header.
     */
    public static class PickerConfig {
        final int designType = 0;
        final int imageType = 1;

        public boolean multiSelect = true;
        public int uploadType = designType;
    }

    /**
     * paths and selectedIndexes are changed together, so each selected grid position has its file
     * path in paths.
     */
    public static class SelectionState {
        public ArrayList<String> paths = new ArrayList<String>();
        public HashSet<Integer> selectedIndexes = new HashSet<Integer>();
    }

    public class ImageLoader implements Runnable {

        int generation;

        /**
         * Records the generation current when the loader is built. run() returns at once if
         * loadGeneration has moved on by then.
         */
        ImageLoader() {
            this.generation = loadGeneration;
        }

        @Override
        public void run() {
            if (generation != loadGeneration) {
                return;
            }
            try {
                // Blocking MediaStore query. It runs here on the executor thread rather than on
                // the UI thread.
                ArrayList<String> paths = loadImagePaths();
                for (int i = 0; i < paths.size(); i++) {
                    // finishing is set by finish() and by a camera result. It stops
                    // decoding more thumbnails after the popup closes.
                    if (finishing) {
                        break;
                    }

                    // inSampleSize 16 divides each dimension by 16, so the pixel count drops
                    // 256-fold. A 4000x3000 photo decodes to about 250x187.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 16; // 이미지 사이즈 1/16

                    final Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i), options);
                    final String imagePath = paths.get(i);

                    if (bitmap != null) {
                        // Views may only be touched on the UI thread. The posted runnables run in
                        // the order they were posted, so thumbnails take positions in decode
                        // order.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (itemCount % 4 == 0) {
                                    currentRow = new LinearLayout(ActivityPopupSelectImage.this);
                                    LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    gridLayout.addView(currentRow, linearlayoutParams);
                                }
                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Inflated against currentRow for its layout params but not
                                // attached. It is added explicitly once the listener and the lists
                                // are set up.
                                View newView = inflater.inflate(R.layout.inner_popup_select_image, currentRow, false);

                                ImageView imageView = newView.findViewById(R.id.buttonGallery);
                                View selectedview = newView.findViewById(R.id.buttonGallerySelected);
                                imageView.setImageBitmap(bitmap);
                                selectedview.setVisibility(View.INVISIBLE);
                                imageView.setOnClickListener(new View.OnClickListener() {

                                    // Equals itemCount before the increment below. At that moment
                                    // imageViews holds the placeholder plus one entry per earlier
                                    // thumbnail, so this is exactly the index selectedview is
                                    // added at.
                                    int position = itemCount;

                                    @Override
                                    public void onClick(View v) {
                                        // With multiSelect set, a tap clears any earlier pick.
                                        // Tapping the already-picked item just unselects it and
                                        // keeps the popup open. Otherwise the tapped image becomes
                                        // the only path and the popup closes with RESULT_OK.
                                        if (config.multiSelect) {
                                            if (selection.selectedIndexes.size() > 0) {
                                                Integer prevOne = (Integer) selection.selectedIndexes.toArray()[0];
                                                imageViews.get(prevOne).setVisibility(View.INVISIBLE);
                                                selection.selectedIndexes.clear();
                                                selection.paths.clear();
                                                if (prevOne == position) {
                                                    return;
                                                }
                                            }
                                            imageViews.get(position).setVisibility(View.VISIBLE);
                                            selection.selectedIndexes.add(position);
                                            selection.paths.add(imagePaths.get(position));

                                            imageViews.clear();
                                            imagePaths.clear();
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                            return;
                                        }

                                        // With multiSelect cleared, each tap toggles the overlay
                                        // and the path, and the popup stays open. selection.paths
                                        // therefore lists picks in tap order.
                                        if (selection.selectedIndexes.contains(position)) {
                                            imageViews.get(position).setVisibility(View.INVISIBLE);
                                            selection.selectedIndexes.remove(position);
                                            // Removes the first equal string, which is the entry
                                            // added when this position was picked.
                                            selection.paths.remove(imagePaths.get(position));
                                        } else {
                                            imageViews.get(position).setVisibility(View.VISIBLE);
                                            selection.selectedIndexes.add(position);
                                            selection.paths.add(imagePaths.get(position));
                                        }
                                    }
                                });
                                // Both lists grow by exactly one per thumbnail, in the same
                                // callback, which keeps their indexes aligned with position.
                                imageViews.add(selectedview);
                                imagePaths.add(imagePath);
                                currentRow.addView(newView);
                                itemCount++;
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns image file paths newest first, ordered by DATE_ADDED descending. On a null cursor it
     * shows a toast and returns an empty list, and the loader then adds nothing.
     */
    private ArrayList<String> loadImagePaths() {
        Log.d("Image Picker", "entering ImageList");
        ArrayList<String> listOfAllImages = new ArrayList<String>();
        Uri uri;
        Cursor cursor;
        int column_index_data;
        String PathOfImage = null;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Log.d("Image Picker", ".getContentResolver()");
        String[] colums = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        cursor = getContentResolver().query(uri, colums, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        Log.d("Image Picker", ".getContentResolver() _Finish");
        if (cursor != null) {
            try {
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            int maxCount = 0;
            String mMediaFolder = Environment.getExternalStorageDirectory().toString() + "/com.soldelor.makers";
            String bright;
            // maxCount is checked before each row, and only accepted rows raise it. Rows are
            // accepted while it is 0 through 50, so up to 51 paths come back.
            while (cursor.moveToNext() && maxCount <= 50) {
                PathOfImage = cursor.getString(column_index_data);

                // Paths containing any of the characters ! @ # $ are skipped.
                if (!PathOfImage.contains("!") && !PathOfImage.contains("@") && !PathOfImage.contains("#") && !PathOfImage.contains("$")) {
                    // The extension is the text after the last dot. A path with no dot yields the
                    // whole path, which matches no extension below.
                    bright = PathOfImage.substring(PathOfImage.lastIndexOf(".") + 1);

                    String prefixDir = PathOfImage.substring(0, PathOfImage.lastIndexOf("/"));
                    // Images already inside a com.soldelor.makers folder are left out of the
                    // grid.
                    if (!prefixDir.contains("com.soldelor.makers")) {
                        // Only all-lowercase and all-uppercase spellings pass. For example, "Jpg"
                        // is rejected.
                        if (bright.equals("jpg") ||
                                bright.equals("JPG") ||
                                bright.equals("jpeg") ||
                                bright.equals("JPEG") ||
                                bright.equals("png") ||
                                bright.equals("PNG")) {
                            File imgFile = new File(PathOfImage);
                            // File.length() is 0 both for empty files and for files that no longer
                            // exist, so both kinds are dropped.
                            if (imgFile.length() > 0) {
                                listOfAllImages.add(PathOfImage);
                                maxCount++;
                            }
                        }
                    }
                }
            }
            } finally {
                // Runs even if reading a row throws, so the cursor is never left open.
                cursor.close();
            }
        } else {
            Log.e("", "Can't get imagefilelist");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ActivityPopupSelectImage.this, "Can't get imagefilelist", Toast.LENGTH_LONG).show();
                }
            });
        }
        return listOfAllImages;
    }
    //////////////////////카메라 시작

    //카메라 촬영한 사진이 기기에 저장되면, 이를 기기 스토리지에 추가하기
    //갤러리 등의 애플리케이션에서 사진 정보를 확인할 수 있도록해줌

    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;

        // Photos go into a MYAPP folder under the public Pictures directory, which is created on
        // first use.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MYAPP/");
        //create storage directories, if they don't exist
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        try {
            // createTempFile inserts generated characters between the prefix and ".jpg", so two
            // captures in the same second still get distinct files.
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            capturedPath = imageFile.getAbsolutePath();

            return imageFile;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned only when the file cannot be created. launchCamera then starts nothing.
        return null;
    }

    /**
     * The "나가기" button only dismisses the dialog. "권한요청" asks for write permission with code 1101,
     * the same value as PERMISSION_CODE, so the answer reaches onRequestPermissionsResult.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("권한 요청");
        builder.setMessage("카메라 촬영을 위해서 쓰기 권한이 필요합니다. ");
        builder.setNegativeButton("나가기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("권한요청", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(ActivityPopupSelectImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1101);
            }
        });
        builder.show();
    }
    private static final int PERMISSION_CODE = 1101;

    /**
     * If permission is already granted, the camera starts immediately. Otherwise the user either
     * sees the rationale dialog first or is asked directly, and the camera starts from
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The Thread object is never started. runOnUiThread only calls its run(), so the
                // dialog is built on the UI thread.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionRationale();
                    }
                });
                runOnUiThread(th);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE);
            }
        } else {
            launchCamera();
        }
    }

    /**
     * True when at least one installed activity can handle ACTION_IMAGE_CAPTURE as a
     * default-category intent.
     */
    private boolean hasCameraApp() {
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        return getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Entry point for the camera button. Without a camera app it only shows a toast.
     */
    public void startCameraCapture() {
        if (hasCameraApp()) {
            requestStoragePermission();
        } else {
            Toast.makeText(this, "카메라 앱을 설치하세요.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null bitmap means no usable photo, so the popup stays open. Otherwise the result is the
     * single path capturedPath and the popup closes with RESULT_OK.
     */
    void finishWithImage(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        selection.paths.clear();
        selection.paths.add(capturedPath);

        setResult(Activity.RESULT_OK);
        finish();
    }

    public void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;

        photoFile = createImageFile();

        if (photoFile != null) {
            Uri contentUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(ActivityPopupSelectImage.this, "com.soldelor.makers.provider", photoFile);
            } else {
                contentUri = Uri.fromFile(photoFile);
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

            // The camera writes the full image into contentUri, and the answer arrives in
            // onActivityResult. That method does not check requestCode.
            startActivityForResult(takePictureIntent, ActivityEnum.CAMERA_PICKER);

            BaseActivity2.slideInRight(this);
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false after a denial with "don't ask again".
     * Only then is the go-to-settings dialog shown. Both of its buttons only dismiss it.
     */
    public void showPermissionDeniedDialog() {
        boolean isPermissionDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isPermissionDenied) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("권한 요청");
            builder.setMessage("카메라 촬영을 위해서 쓰기 권한이 필요합니다. 셋팅에서 설정하세요. ");
            builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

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

    //////////////////////카메라 끝

    @Override
    public void finish() {
        // Sets the flag the loader checks, so thumbnail decoding stops after the current image.
        super.finish();
        finishing = true;
    }

    /**
     * On RESULT_OK the photo is registered with the media scanner, decoded at full size and turned
     * upright from its EXIF orientation. Other result codes skip straight to finishWithImage with
     * rotatedBitmap still null, which leaves the popup open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CaptureCamera", "onActivityResult");

        resultReceived = 1;
        if (resultCode == Activity.RESULT_OK) {
            try {
                Log.i("CaptureCamera", "onActivityResult2");

                // Makes the new file visible to galleries and to later MediaStore queries.
                MediaScannerConnection.scanFile(this, new String[]{capturedPath}, null, null);

                BitmapFactory.Options p = new BitmapFactory.Options();
                p.inJustDecodeBounds = false;
                p.inPurgeable = true;
                // Sample size 1 decodes at full resolution, unlike the 1/16 thumbnails.
                p.inSampleSize = 1;
                Bitmap b = BitmapFactory.decodeFile(capturedPath, p);
                ExifInterface exif = null;
                int orientation;

                try {
                    exif = new ExifInterface(capturedPath);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
                catch (Exception _nE) {
                    Log.e("ImagePicker", _nE.getMessage() + _nE.getStackTrace());
                    // If EXIF cannot be read, the method returns without finishing, so the popup
                    // stays open.
                    return;
                }
                // Rotating by 90 or 270 swaps width and height. A 4000x3000 decode becomes
                // 3000x4000.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    Matrix m = new Matrix();
                    m.postRotate(90);
                    rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    Matrix m = new Matrix();
                    m.postRotate(180);
                    rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    Matrix m = new Matrix();
                    m.postRotate(270);
                    rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                } else {
                    // Normal, undefined and mirrored orientations keep the decoded bitmap
                    // unchanged.
                    rotatedBitmap = b;
                }

                // Stops the thumbnail loader before the popup closes in finishWithImage.
                finishing = true;

            } catch (Exception e) {
                Log.i("CaptureCamera", "onActivityResultException");
                return;
            }
        }
        finishWithImage(rotatedBitmap, capturedPath);

        // Cleared so a later cancelled or failed capture does not find this photo in the static
        // field.
        rotatedBitmap = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background is set before super.onCreate.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup_select_image);


        // The flag is static, so it may still be true from a previous popup and must be cleared
        // before the new loader starts.
        finishing = false;

        SplashActivity.FitTo360(this);

        density = getResources().getDisplayMetrics().density;

        // A fresh result holder per opening, so picks from an earlier popup do not leak into this
        // one.
        selection = new SelectionState();

        executor = MakersThreadPool.GetExecutorService();

        currentRow = findViewById(R.id.layoutFirstLine);
        gridLayout = findViewById(R.id.layoutGrid);
        // onCreate is running on the UI thread, so the loader's posted runnables cannot run until
        // it returns. The placeholders below are therefore always in the lists before the first
        // thumbnail.
        executor.execute(new ImageLoader());

        // 아이템 인덱스를 1부터 맞추기 위해서 null 값을 추가
        imageViews.add((View) null);
        imagePaths.add("");

        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.buttonCaptureCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCameraCapture();
            }
        });

        // Exactly one header is shown for the two known types. Any other uploadType shows neither.
        if (config.uploadType == config.designType) {
            findViewById(R.id.headerLayoutDesignUpload).setVisibility(View.VISIBLE);
        } else if (config.uploadType == config.imageType) {
            findViewById(R.id.headerLayoutImageUpload).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds nothing to the default teardown. A running loader is only stopped through finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    showPermissionDeniedDialog();
                }

                break;
        }
    }
}
