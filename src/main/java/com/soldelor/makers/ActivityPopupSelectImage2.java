/*
 * Shows a popup grid of gallery images and lets the user pick one or several, or take a new photo
 * with a camera app; picks are handed back through static state, since setResult carries no
 * Intent. onCreate resets the shared selection, starts loadImages and checks storage and camera
 * permissions. loadImages queries MediaStore on a pool thread and posts one thumbnail per file to
 * the UI thread. A thumbnail click either finishes at once (single choice) or toggles the path in
 * selectedPaths within maxSelect. A capture sets finished to stop the loading loop and writes to a
 * timestamped file; onActivityResult then adds that path and either finishes or clears the grid
 * and reloads after a media scan.
 */
package com.soldelor.makers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.data.utils.ActivityEnum;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Every static field here is shared by all instances and outlives the activity; onCreate resets
 * finished and selectedPaths, but singleChoice and maxSelect change only through their setters.
 */
public class ActivityPopupSelectImage2 extends BaseActivity2 {

    /**
     * Returns the live static list, not a copy; onCreate clears it, so read it after the popup
     * returns and before the next launch.
     */
    public static List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Only consulted in multi-select mode; with the default 0, the check maxSelect <=
     * selectedCount is 0 <= 0, so every new selection is refused and only already-selected
     * thumbnails can be cleared.
     */
    public static void setMaxSelect(int maxSelect) {
        ActivityPopupSelectImage2.maxSelect = maxSelect;
    }

    /**
     * onCreate reads this to decide whether the confirm button is shown, so set it before the
     * activity starts; thumbnail clicks and camera results read it too.
     */
    public static void setSingleChoice(boolean singleChoice) {
        ActivityPopupSelectImage2.singleChoice = singleChoice;
    }


    /** 선택한 이미지 경로 리스트 */
    static List<String> selectedPaths = new ArrayList<String>();

    /** 하나만 선택 가능 여부 */
    static boolean singleChoice = true;

    /** 최대 선택 가능 갯수 */
    static int maxSelect;

    /**
     * Stop flag for the background thumbnail loop: set by finish, a single pick, confirm and
     * startCamera, and cleared in onCreate and before a post-capture reload.
     */
    static boolean finished;
    /**
     * Absolute path of the latest capture file, written by createImageFile and decoded in
     * onActivityResult.
     */
    static String cameraPath = "";
    /** 병렬 작업을 위한 쓰레드 풀 */
    ExecutorService executor = MakersThreadPool.GetExecutorService();
    /** 현재 선택된 이미지 갯수 */
    int selectedCount = 0;
    /**
     * Stays null until loadGalleryImages returns without throwing; onRequestPermissionsResult
     * treats null as the sign that loading must be retried.
     */
    ArrayList<GalleryImage> images = null;

    /** 한줄에 4개 이미지 */
    static int gridCount = 1;
    /**
     * Row that receives the next thumbnail; starts as the layout's first line and is replaced each
     * time gridCount reaches a multiple of 4.
     */
    LinearLayout currentRow = null;
    LinearLayout gridLayout = null;
    TextView confirmView;
    Bitmap photo = null;


    /**
     * True when at least one activity can handle ACTION_IMAGE_CAPTURE as an implicit intent
     * (MATCH_DEFAULT_ONLY).
     */
    private boolean hasCameraApp(){
        // 카메라 어플리케이션 여부
        PackageManager packageManager = getPackageManager();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                cameraIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        return activities.size() > 0;
    }


    /**
     * Acts only when either permission is missing. If Android asks for a rationale on either one,
     * an explanation dialog comes first and its positive button makes the request; otherwise both
     * are requested at once with code 1101, which onRequestPermissionsResult matches.
     */
    private void  checkPermissions() {
        // 런타임 퍼미션 요청 대화상자나 이전 요청 거부시 설면 화면으로 전환하도록 유도함
        int writePermission = ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission =ContextCompat.checkSelfPermission( this,Manifest.permission.CAMERA);
        if ( writePermission != PackageManager.PERMISSION_GRANTED ||
                cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale( this,Manifest.permission.CAMERA)) {
                // The Thread is only used as a Runnable; runOnUiThread calls its run on the UI
                // thread and no new thread is started.
                runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        showPermissionDialog();
                    }
                }));
            } else {
                ActivityCompat.requestPermissions(ActivityPopupSelectImage2.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
                        1101);
            }
        }
    }

    /**
     * The negative button and a back-press cancel both call finish, so the popup closes; only the
     * positive button asks again, with the same code 1101.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle("권한 요청");
        builder.setMessage("카메라 촬영을 위해서 쓰기 권한이 필요합니다. ");

        builder.setNegativeButton("나가기", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setPositiveButton("권한요청", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ActivityCompat.requestPermissions(ActivityPopupSelectImage2.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,   Manifest.permission.CAMERA
                    }, 1101);

            }
        });

        builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.show();
    }


    /**
     * 이미지 캡처용 파일 생성
     */
    private File createImageFile() {
        // 이미지 파일 이름
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // IMG_ plus the local time as yyyyMMdd_HHmmss; createTempFile adds a random number before
        // .jpg, so two captures in the same second still get distinct files.
        String imageFileName = "IMG_" + timeStamp;

        // The MYAPP folder under the public Pictures directory; mkdirs creates any missing
        // parents, and its result is not checked, so a failure surfaces as an IOException from
        // createTempFile.
        File storageDir =new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "MYAPP/");
        if(! storageDir.exists()) {
            storageDir.mkdirs();
        }

        // 빈 파일 생성
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
            // Set only when the file was created, so a failed creation leaves the previous path in
            // cameraPath.
            cameraPath = image.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null on IOException, in which case startCamera launches nothing.
        return image;
    }


    /**
     * 이미지 목록 가져오기
     */
    private ArrayList<GalleryImage> loadGalleryImages(){

        // Each row with a non-empty DATA path becomes one GalleryImage, newest first because of
        // the date_added desc order.
        ArrayList<GalleryImage> list = new ArrayList<GalleryImage>();

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] columns = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME
        };

        ContentResolver contentResolver = getContentResolver();
        Cursor imageCursor = contentResolver.query(images, columns, null,
                null, "date_added desc");
        try {

        int fileColumn = imageCursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int nameColumn = imageCursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);

        while (imageCursor.moveToNext()) {
            String filePath = imageCursor.getString(fileColumn);
            String fileName = imageCursor.getString(nameColumn);

            int lastDotPos = filePath.lastIndexOf(fileName);

            if (!TextUtils.isEmpty(filePath)) {
                GalleryImage item = new GalleryImage();
                item.filePath = filePath;
                list.add(item);
            }
        }
        } finally {
            // The cursor is closed even when a column lookup throws IllegalArgumentException.
            imageCursor.close();
        }

        return list;
    }


    /**
     * 카메라 실행
     */
    public void tryCapture(){
        // Checking first avoids startActivityForResult with an intent no installed app handles,
        // which would throw ActivityNotFoundException.
        if ( hasCameraApp() ){
            startCamera();
        } else {
            Toast.makeText(this, "카메라 앱을 설치하세요.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 카메라 실행 후 피처 결과는 onActivityResult에서 처리함
     */
    public void startCamera(){
        // 카메라 인텐트 실행
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 저장용 임시 파일 생성
        File file = createImageFile();

        if ( file != null ){
            // Stops the background thumbnail loop before leaving for the camera; onActivityResult
            // clears it again before a multi-mode reload.
            finished = true;

            if (Build.VERSION.SDK_INT >= 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider
                        .getUriForFile(this, "com.soldelor.makers.provider",file));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(file));
            }
            // onActivityResult ignores the returned Intent and decodes the file at cameraPath.
            startActivityForResult( intent
                    , ActivityEnum.CAMERA_PICKER);
        }
    }


    /**
     * 카메라 권한 response 의 허가 거부가 있을 경우 출력하는 화면
     */
    public void showDeniedDialog() {

        // show dialog
        if ( ! ActivityCompat.shouldShowRequestPermissionRationale( this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && ! ActivityCompat.shouldShowRequestPermissionRationale( this,Manifest.permission.CAMERA) ) {

            // Reached only when Android reports no rationale for either permission; after a denial
            // that means the system prompt will not reappear, so the message points to settings.
            // Both buttons only dismiss.
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setTitle("권한 요청");
            builder.setMessage("카메라 촬영을 위해서 쓰기 권한, 카메라 권한이 필요합니다. 셋팅에서 설정하세요. ");

            builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * 전체 갤러리 이미지 목록을 로딩
     */
    void loadImages() {
        // The query runs on the MakersThreadPool thread, and each thumbnail is handed to the UI
        // thread with runOnUiThread, so rows and gridCount change in posting order.
        executor.execute(new Runnable() {

            public void run() {
                try {
                    // 간단히 구현하기 위해서 약 200개까지만 로딩하는 것으로 함 (전체 로딩시 이미지 양이 많을 경우 시간이 걸릴 수 있음)
                    gridCount = 1;

                    // gridCount was reset to 1 just above, so the first line takes three
                    // thumbnails (gridCount 1 to 3); new rows open at 4, 8, 12 and so on, four per
                    // row.
                    currentRow = (LinearLayout) findViewById(R.id.layoutFirstLine);
                    gridLayout = (LinearLayout) findViewById(R.id.layoutGrid);
                    // If the query throws, images stays null and the catch below only logs it.
                    images = loadGalleryImages();

                    final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                    for( int i= 0 ; i< images.size() ; i++){
                        final GalleryImage galleryImage =images.get(i);

                        // Checked before each item, so finish or a camera start stops further
                        // posts; i > 200 lets indices 0 to 200 through, at most 201 items, and
                        // skipped empty files still use up an index.
                        if(finished ||   i > 200) break;

                        File file = new File(galleryImage.filePath);
                        // File.length returns 0 for a missing file as well as an empty one, so
                        // entries whose file is gone are dropped.
                        long fileLength = file.length();

                        if(fileLength == 0){
                            continue;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: gridCount 4 gives 4 % 4 == 0, so a new WRAP_CONTENT row
                                // is appended to gridLayout and thumbnails 4 to 7 go into it.
                                if(gridCount % 4 == 0 ){
                                    currentRow = new LinearLayout(ActivityPopupSelectImage2.this);

                                    LinearLayout.LayoutParams layoutParams =
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                                                    , LinearLayout.LayoutParams.WRAP_CONTENT );

                                    currentRow.setVisibility(View.VISIBLE);
                                    gridLayout.addView(currentRow ,layoutParams);
                                }

                                // currentRow is passed only for layout params (attach false); the
                                // view is attached later with currentRow.addView.
                                final View action = inflater.inflate(R.layout.inner_popup_select_image, currentRow , false);

                                final ImageView itemView = (ImageView) action.findViewById(R.id.buttonGallery);
                                final View  button =  action.findViewById(R.id.buttonGallerySelected);

                                // 이미지 로딩
                                com.bumptech.glide.Glide.with(getBaseContext())
                                        .load(galleryImage.filePath)
                                        .into(itemView);
                                itemView.setVisibility(View.VISIBLE);
                                button.setVisibility(View.INVISIBLE);

                                // Restores the badge for paths already selected, compared
                                // case-insensitively; each match bumps selectedCount, which is why
                                // onActivityResult zeroes it before a reload.
                                for (int i=0;i < selectedPaths.size(); i++ ){
                                    String filePath = selectedPaths.get(i);

                                    if(galleryImage.filePath.equalsIgnoreCase(filePath)) {
                                        button.setVisibility(View.VISIBLE);
                                        selectedCount++;
                                        break;
                                    }
                                }

                                // 각 이미지의 선택 이벤트를 처리
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {

                                        // A single choice adds the path and finishes at once. In
                                        // multi mode, a click on an unselected thumbnail is
                                        // ignored once selectedCount has reached maxSelect (e.g. 3
                                        // of 3), but a selected one can still be cleared; the
                                        // badge visibility, found through the clicked view's
                                        // RelativeLayout parent, is the selection state.
                                        if(singleChoice){
                                            finished = true;
                                            selectedPaths.add(galleryImage.filePath);
                                            setResult(Activity.RESULT_OK);

                                            finish();

                                        }  else  if(maxSelect <= selectedCount && ((RelativeLayout) v.getParent()).findViewById(R.id.buttonGallerySelected).getVisibility() != View.VISIBLE){
                                            return;
                                        } else {
                                            ImageView actionB = (ImageView) ((RelativeLayout) v.getParent()).findViewById(R.id.buttonGallerySelected);

                                            if (actionB.getVisibility() == View.VISIBLE) {
                                                actionB.setVisibility(View.INVISIBLE);
                                                galleryImage.selected = false;
                                                selectedPaths.remove( galleryImage.filePath);
                                                selectedCount--;
                                            } else {
                                                actionB.setVisibility(View.VISIBLE);
                                                galleryImage.selected = true;
                                                selectedPaths.add(galleryImage.filePath);
                                                selectedCount++;
                                            }
                                            actionB = null;
                                        }


                                    }
                                });

                                // gridCount grows only here, so skipped empty files take no grid
                                // slot.
                                currentRow.addView(action);

                                gridCount++;

                            }
                        });


                    }
                } catch (Exception e){
                    // Any failure, such as a missing view or a failed query, ends the load after
                    // logging; thumbnails already posted stay.
                    Log.e("ImagePicker", "loadImages", e);
                }

            }

        });
    }


    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the background loop stops posting thumbnails to a closing
        // activity.
        finished = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is handled; any other result is ignored.
        if (requestCode == ActivityEnum.CAMERA_PICKER && resultCode == Activity.RESULT_OK) {
            try {
                Log.i("CaptureCamera", "onActivityResult2");

                // inSampleSize 1 decodes the photo at full resolution.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPurgeable=true;
                options.inSampleSize = 1;
                Bitmap tmpBitmap = BitmapFactory.decodeFile(cameraPath,options);

                // Added before the EXIF read, so the path stays selected even if that read fails
                // and the method returns early.
                selectedPaths.add(cameraPath);

                ExifInterface exif = null;


                int orientation = 0;

                try {
                    exif = new ExifInterface(cameraPath);
                    // Defaults to 1, ORIENTATION_NORMAL, when the tag is missing, which falls to
                    // the last branch and keeps the bitmap unrotated.
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                } catch (Exception e) {
                    Log.e("ImagePicker", e.getMessage()
                            + e.getStackTrace());
                    return;
                }

                // Example: a shot tagged ORIENTATION_ROTATE_90 is redrawn through a 90 degree
                // matrix, swapping width and height; filter true smooths the result.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    photo = Bitmap
                            .createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
                                    tmpBitmap.getHeight(), matrix, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    photo = Bitmap
                            .createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
                                    tmpBitmap.getHeight(), matrix, true);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(270);
                    photo = Bitmap
                            .createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(),
                                    tmpBitmap.getHeight(), matrix, true);
                } else {
                    photo = tmpBitmap;
                }

                // The file is handed to the media scanner, and the popup returns without waiting
                // for the scan.
                if(singleChoice){
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cameraPath}, null, null);
                    finished = true;
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {


                    // Clears the grid for a full reload: in the row tagged firstLine every child
                    // after index 0 is removed, and every other row is removed outright.
                    LinearLayout gridLayout = (LinearLayout) findViewById(R.id.layoutGrid);
                    int childCount = gridLayout.getChildCount();
                    for( int i = 0; i < childCount ; i++){

                        LinearLayout childLayout = (LinearLayout) gridLayout.getChildAt(i);

                        Object tag = childLayout.getTag();

                        if(tag != null && tag.toString().equalsIgnoreCase("firstLine")){
                            int grandChildCount = childLayout.getChildCount();
                            // Runs grandChildCount - 1 times, each time removing index 1; e.g. 4
                            // children give 3 removals, leaving child 0.
                            for( int j=grandChildCount; j> 1 ; j-- ){
                                childLayout.removeView(   (RelativeLayout) childLayout.getChildAt(1));
                            }

                        }else{
                            // Removal shifts later rows down one index, so i and childCount are
                            // both lowered to visit the row that moved into slot i.
                            gridLayout.removeView(childLayout);
                            i--;
                            childCount--;
                        }

                    }


                    // Cleared so the reload is not stopped at once; selectedCount restarts at 0
                    // because the restore loop recounts from selectedPaths, which now includes the
                    // new photo.
                    finished = false;
                    // 다시 로딩하면서 선택 갯수를 새로 셈
                    selectedCount = 0;
                    // The reload waits for the scan so the new file is in MediaStore; as the
                    // newest by date_added it sorts first and is shown already selected.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{cameraPath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    loadImages();
                                }
                            });
                }

                return;
            } catch (Exception e){
                Log.e("Error", e.getMessage());
            }
        }
    }


    /**
     * One gallery entry; selected follows the badge toggles, while selectedPaths is what gets
     * restored and returned.
     */
    public class GalleryImage {
        String filePath = null;
        boolean selected = false;

        GalleryImage() {}
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so areas the layout leaves uncovered show
        // through.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_popup_select_image );

        // If the extra is absent, setText receives null, which TextView shows as empty text.
        String galleryTitle =  getIntent().getStringExtra("title");

        TextView textTitle = (TextView) findViewById(R.id.gallery_title);
        textTitle.setText(galleryTitle);

        // Clears the static selection left by a previous popup; selectedCount is an instance field
        // and already 0.
        finished = false;
        selectedPaths.clear();

        if(images!=null) images.clear() ;

        confirmView = (TextView) findViewById(R.id.tv_confirm);

        // Confirm exists only in multi mode and returns RESULT_OK with whatever selectedPaths
        // holds.
        if(singleChoice){
            confirmView.setVisibility(View.INVISIBLE);
        } else {
            confirmView .setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finished = true;
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

        }



        // Loading starts before the permission check, so if it throws, images stays null and
        // onRequestPermissionsResult retries once permission is granted.
        loadImages();

        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Returns RESULT_CANCELED without clearing selectedPaths, which may still hold
                // multi-mode picks.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        findViewById(R.id.buttonCaptureCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryCapture();
            }
        });

        // 카메라 권한 체크
        checkPermissions();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 카메라 관련 권한 요청 결과를 처리하는  콜백함수
     * @param requestCode  requestPermissions 호출시 사용한 requestCode을 넘겨
     *        받음
     * @param permissions  해당 권한의 이름(string 배열)
     * @param grantResults  요청한 권한의 결과(int 배열) 0:거부안함, -1:거부
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Handles only code 1101. Two granted results, or one granted result, reload if images is
        // still null; if only the first (storage write) is granted, images are loaded and the
        // denied dialog still shows; anything else only shows the dialog.
        switch ( requestCode ){
            case 1101:
                // 권한을 허용함.
                if ( grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                    if (images == null) loadImages();
                } else if ( grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (images == null) loadImages();
                } else {
                    if ( grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && images == null ) loadImages();
                    showDeniedDialog();
                }
                return;
        }
    }

}
