/*
 * Lets the user edit their profile: it shows the current image, name, introduction and hashtags
 * from ActivityMyPage.userProfile, offers four size buttons and an image picker, and uploads
 * everything as a multipart request on a background thread when Done is tapped. Choosing an image
 * first checks storage permissions (request code 1103), then opens ActivityPopupSelectImage2
 * (request code 5000); the result is stored in userProfile.profileBitmap and shown round-cropped.
 * The chosen size lives only in the buttons' colors: selectSize paints one button, and the Done
 * handler reads the text colors back. A bottom navigation bar, with a cart badge fetched on
 * another thread, links to other screens.
 */
package com.soldelor.makers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.common.SpaceAutoTag;
import com.soldelor.makers.community.view.main.CommunityAct;

import module.ActivityFileUpload;
import module.ActivityMyPage;
import module.ActivityWebview;
import module.User;

import org.json.JSONObject;

public class ActivityEditProfile extends BaseActivity2 {
    /**
     * introText, hashTag and mySize are filled on the UI thread by the Done handler just before
     * uploadProfile reads them on its background thread.
     */
    String introText;
    String hashTag;
    String mySize;
    /**
     * Sent as the mb_img_del form field; it starts as "0".
     */
    String deleteImageFlag = "0";
    EditText introduceEdit;
    EditText hashTagEdit;
    Button sizeButton1;
    Button sizeButton2;
    Button sizeButton3;
    Button sizeButton4;

    // 이미지가 바뀌어서 저장을 해야했는지?
    static boolean profileChanged = false;

    /**
     * Wires the bottom tab bar. The cart badge is requested first because it loads asynchronously
     * and updates the badge when the response arrives.
     */
    private void setupBottomNav() {

        loadCartCount();
        ImageButton imageButtonShop = (ImageButton) findViewById(R.id.imageButtonHome);
        ImageButton imageButtonEtc = (ImageButton) findViewById(R.id.imageButtonCommunity);
        ImageButton imageButtonMy = (ImageButton) findViewById(R.id.imageButtonCart);
        ImageButton imageAccount = (ImageButton) findViewById(R.id.imageButtonMy);

        ImageButton buttonMake = (ImageButton) findViewById(R.id.buttonMake);

        final ConstraintLayout layoutBottom = (ConstraintLayout) findViewById(R.id.layoutBottom);
        layoutBottom.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw()
            {
                // The listener removes itself so it fires only once, then resumes any postponed
                // enter transition for the shared "layoutBottom" element; returning true lets the
                // frame draw.
                layoutBottom.getViewTreeObserver().removeOnPreDrawListener(this);
                supportStartPostponedEnterTransition();
                return true;
            }
        });

        imageButtonShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityEditProfile.this, ActivityMainPage.class);
                // NEW_TASK with CLEAR_TASK makes the main page the only activity in a fresh task;
                // finish also closes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        imageButtonMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The cart opens only for a logged-in user with a non-empty ID; otherwise the tap
                // does nothing.
                if(User.getUserID().length() > 0)
                {
                    // 장바구니는 웹뷰로 처리
                    String url = User.getURL("");
                    Intent intent = new Intent(ActivityEditProfile.this, ActivityWebview.class);
                    Bundle extras = new Bundle();
                    extras.putString("url", url);
                    intent.putExtras(extras);
                    startActivity(intent);
                    slideInRight(ActivityEditProfile.this);
                }

            }
        });

        imageButtonEtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 상위의 커뮤니티 페이지로 전환
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityEditProfile.this, findViewById(R.id.layoutBottom), "layoutBottom");
                Intent intent = new Intent(ActivityEditProfile.this, CommunityAct.class);
                // CLEAR_TOP removes activities above an existing CommunityAct instance instead of
                // stacking a new one on top of them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent, options.toBundle());
                finish();
            }
        });

        // Marks the My tab as current; tapping it only finishes this screen, returning to the
        // activity underneath.
        imageAccount.setImageResource(R.drawable.bottom_ic_my_sel);
        imageAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // 일단 이 액티비티는 없애고 시작
                finish();
            }
        });

        buttonMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityEditProfile.this, ActivityPopupMakeMenu.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Runs the upload on a new thread because the network call cannot run on the UI thread. Screen
     * changes after it are posted back with runOnUiThread.
     */
    void uploadProfile()
    {
        new Thread() {
            public void run() {

                try {
                    // 서버의 주소를 전달한다.
                    ActivityFileUpload.MultipartUtility multipart = null;

                    // The member ID goes in the query string in the form getUserID_ForURL returns.
                    multipart = new ActivityFileUpload.MultipartUtility("https://www.service.example/api/member_profile_update.php?mb_id=" + User.getUserID_ForURL());

                    // 0. 이미지를 리사이징한다.
                    byte[] scaledImageData = null;

                    try {
                        // Scales the longer side to 300: a portrait image (width less than height)
                        // uses scalePortrait, while landscape and square images use
                        // scaleLandscape. Any failure here, such as a missing profileBitmap, is
                        // swallowed, so the text fields are still sent without an image part.
                        final Bitmap resizeImage =
                                (ActivityMyPage.userProfile.profileBitmap.getWidth()<ActivityMyPage.userProfile.profileBitmap.getHeight() ? MakersHelper.scalePortrait(ActivityMyPage.userProfile.profileBitmap,300) : MakersHelper.scaleLandscape(ActivityMyPage.userProfile.profileBitmap,300));

                        scaledImageData = MakersHelper.bitmapToBytes(resizeImage);

                        multipart.addFilePart("mb_img", MakersHelper.createFileName() + ".jpg", scaledImageData);
                    } catch (Exception ex)
                        {
                        }


                    // 1. 파라미터들을 전달한다.
                    multipart.addFormField("mb_hash_tag", hashTag);
                    multipart.addFormField("mb_profile", introText);
                    multipart.addFormField("mb_my_size", mySize);
                    multipart.addFormField("mb_img_del", deleteImageFlag);
                    // finish sends the request and returns the response body; a network or server
                    // error throws into the outer catch, which skips the success steps below.
                    String response = multipart.finish();
                    Log.i("Response;" , response);

                    // Runs only after a successful upload, so the pending-image flag is cleared
                    // and the caller sees RESULT_OK.
                    profileChanged = false;

                    setResult(android.app.Activity.RESULT_OK);

                    // Updates the cached user info so later screens see the new size without
                    // reloading it.
                    User.userInfo.mb_my_size = mySize;
                } catch (Exception ex) {
                    // 뭔가 오류가 발생한 경우: 알리고 화면은 남겨 다시 시도하게 한다.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityEditProfile.this, "프로필 저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Returning here skips finish, so the screen stays open with the user's edits
                    // intact for another try.
                    return;
                }

                // finish must run on the UI thread, so it is posted there after a successful
                // upload.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }.start();
    }


    /**
     * Resets all four buttons to the normal background and black text, then highlights only the
     * button at pos (1 to 4) with a black background and white text. Any other pos leaves every
     * button unselected, and the Done handler relies on this white-text state.
     */
    void selectSize(int pos)
    {
        sizeButton1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.size_btn_bg_nor));
        sizeButton2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.size_btn_bg_nor));
        sizeButton3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.size_btn_bg_nor));
        sizeButton4.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.size_btn_bg_nor));

        sizeButton1.setTextColor(getResources().getColor(R.color.black));
        sizeButton2.setTextColor(getResources().getColor(R.color.black));
        sizeButton3.setTextColor(getResources().getColor(R.color.black));
        sizeButton4.setTextColor(getResources().getColor(R.color.black));

        switch (pos)
        {
            case 1:
                sizeButton1.setBackgroundColor(getResources().getColor(R.color.black));
                sizeButton1.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                sizeButton2.setBackgroundColor(getResources().getColor(R.color.black));
                sizeButton2.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                sizeButton3.setBackgroundColor(getResources().getColor(R.color.black));
                sizeButton3.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                sizeButton4.setBackgroundColor(getResources().getColor(R.color.black));
                sizeButton4.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    void openImagePicker()
    {
        Intent intent = new Intent(ActivityEditProfile.this, ActivityPopupSelectImage2.class);
        // Request code 5000 is matched in onActivityResult, which reads the chosen path.
        startActivityForResult(intent, 5000);
        slideInRight(ActivityEditProfile.this);
    }

    // 장바구니 카운트를 Get
    void loadCartCount()
    {
        // 장바구니 카운트를 호출한다.
        new Thread() {
            public void run() {
                // Defaults to "0", so a failed request or bad JSON still shows a badge of 0.
                String s = "0";

                try {
                    String str = MakersHelper.httpGet("https://www.service.example/api/shop_cart_count.php?mb_id=" + User.getUserID());
                    JSONObject obj = new JSONObject(str);
                    s = obj.getString("count");

                    if(s == null)
                        { s = "0"; }
                } catch (Exception ex)
                {

                }

                // 999가 넘는 경우 999로 설정
                if(Integer.parseInt(s) > 999)
                    { s = "999"; }

                // A final copy is needed so the UI-thread Runnable can read the value.
                final String displayCount = s;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = (TextView)findViewById(R.id.tv_cart_badge_count);

                        // 3자리 이상의 수가 나올 경우 수에 맞게 위젯의 크기를 변화시킨다.
                        if (displayCount.length() >= 3)
                        {
                            // Three-character counts (100 to 999) get the wider rounded-rectangle
                            // badge so the digits fit.
                            int widthBase19dp = (int) getResources().getDimensionPixelSize(R.dimen.cart_count_width19dp);
                            int widthBase13dp = (int) getResources().getDimensionPixelSize(R.dimen.cart_count_height13dp);

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
                            params.width = widthBase19dp;
                            params.height = widthBase13dp;

                            textView.setLayoutParams(params);
                            textView.setBackground(getResources().getDrawable(R.drawable.rectangle_cart_count));
                        }
                        else
                        {
                            // Counts of one or two characters get a 15 dp square size with the
                            // circle background.
                            int widthBase13dp = (int) getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
                            int heightBase13dp = (int) getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
                            params.width = widthBase13dp;
                            params.height = heightBase13dp;

                            textView.setLayoutParams(params);
                            textView.setBackground(getResources().getDrawable(R.drawable.circle));
                        }

                        textView.setText(displayCount);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        // 빈 곳을 선택한경우 소프트 키보드를 숨기는 이벤트를 처리한다.
        View.OnClickListener evtHideKeyboard = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakersHelper.hideKeyboard(ActivityEditProfile.this, view);
            }
        };
        // Tapping empty space in the main layout hides the soft keyboard.
        findViewById(R.id.lnr_main).setOnClickListener(evtHideKeyboard);

        ImageView imageView = (ImageView)findViewById(R.id.iv_thumbnail);
        TextView tv = (TextView)findViewById(R.id.tv_thumbnail);

        // With an existing profile image, Glide loads it from the server by
        // userProfile.imageFileName with a circle crop and the initial letter is hidden; otherwise
        // a placeholder image shows the name's initial.
        if(ActivityMyPage.userProfile.bitmap != null)
        {
            // 이미지를 보인다.
            com.bumptech.glide.Glide.with(this)
                    .load("https://www.service.example/data/member_image/" + ActivityMyPage.userProfile.imageFileName)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
            tv.setVisibility(View.INVISIBLE);
        }
        else
        {
            // 프로필 이미지
            imageView.setImageResource(R.drawable.profile_img_copy);
            tv.setVisibility(View.VISIBLE);
            tv.setText(MakersHelper.getInitial(ActivityMyPage.userProfile.name));
        }

        TextView t2 = (TextView)findViewById(R.id.iv_thumbnail_text);
        t2.setText(ActivityMyPage.userProfile.displayName);

        introduceEdit = (EditText)findViewById(R.id.editTextIntroduce);
        hashTagEdit = (EditText)findViewById(R.id.editTextHashTag);

        // 해시태그 자동입력
        SpaceAutoTag autoTag = new SpaceAutoTag(hashTagEdit);

        // The size buttons must be assigned before selectSize is called at the end of onCreate,
        // since it uses these fields.
        sizeButton1 = (Button)findViewById(R.id.imageViewSize1);
        sizeButton2 = (Button)findViewById(R.id.imageViewSize2);
        sizeButton3 = (Button)findViewById(R.id.imageViewSize3);
        sizeButton4 = (Button)findViewById(R.id.imageViewSize4);

        View.OnClickListener evtClose = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 입력된 정보들을 얻는다.

                // 유저의 정보를 업로드하고, 이곳을 닫는다.
                introText = introduceEdit.getText().toString();
                // Captures the field values here on the UI thread, before uploadProfile reads them
                // on its background thread.
                hashTag = hashTagEdit.getText().toString();

                int selectedColor1 = sizeButton1.getCurrentTextColor();
                int defaultColor = getResources().getColor(R.color.black);
                int selectedColorBG = getResources().getColor(R.color.white);

                // The selected size is found by which button has white text, the state selectSize
                // leaves; if no button is white, mySize keeps its previous value.
                if (sizeButton1.getCurrentTextColor() == getResources().getColor(R.color.white))
                    { mySize = ""; }
                else if (sizeButton2.getCurrentTextColor() == getResources().getColor(R.color.white))
                    { mySize = ""; }
                else if (sizeButton3.getCurrentTextColor() == getResources().getColor(R.color.white))
                    { mySize = ""; }
                else if (sizeButton4.getCurrentTextColor() == getResources().getColor(R.color.white))
                    {  mySize = ""; }

                // The upload finishes the activity on success; on failure the screen stays open.
                uploadProfile();
            }
        };
        findViewById(R.id.textViewDone).setOnClickListener(evtClose);

        findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back discards the edits and reports RESULT_CANCELED without uploading.
                setResult(android.app.Activity.RESULT_CANCELED);
                finish();
            }
        });

        // 프로필 이미지를 선택하면 이미지 업로드를 위한 갤러리 액티비티를 호출한다.
        View.OnClickListener evtProfile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the read and write storage permissions must be granted; otherwise both are
                // requested together with code 1103, which onRequestPermissionsResult handles.
                if (ContextCompat.checkSelfPermission(ActivityEditProfile.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(ActivityEditProfile.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    openImagePicker();
                }
                else
                {
                    // 허용 여부를 물어본다.
                    ActivityCompat.requestPermissions(ActivityEditProfile.this, new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1103);
                }
            }
        };
        findViewById(R.id.iv_thumbnail).setOnClickListener(evtProfile);

        // 이벤트 명령을 설정한다.
        findViewById(R.id.imageViewSize1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSize(1);
            }
        });
        findViewById(R.id.imageViewSize2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSize(2);
            }
        });
        findViewById(R.id.imageViewSize3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSize(3);
            }
        });
        findViewById(R.id.imageViewSize4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSize(4);
            }
        });

        // 설정 아이콘을 선택하면 설정화면으로 이동한다.
        View.OnClickListener evtSetting = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Settings opens on top of this screen with the same shared bottom-bar transition.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ActivityEditProfile.this, findViewById(R.id.layoutBottom), "layoutBottom");

                Intent intent = new Intent(ActivityEditProfile.this, ActivitySetting.class);
                startActivity(intent, options.toBundle());
            }
        };
        findViewById(R.id.imageSetting).setOnClickListener(evtSetting);

        // 기존의 프로필 내용을 텍스트 필드로 전달한다.
        introduceEdit.setText(ActivityMyPage.userProfile.introduce);
        hashTagEdit.setText(ActivityMyPage.userProfile.hashTag);

        // 사이즈의 정보를 선택한다.
        if (User.userInfo.mb_my_size.equals(""))
            { selectSize(1); }
        else if (User.userInfo.mb_my_size.equals(""))
            { selectSize(2); }
        else if (User.userInfo.mb_my_size.equals(""))
            { selectSize(3); }
        else if (User.userInfo.mb_my_size.equals(""))
            { selectSize(4); }

        // 하단의 메뉴 설정
        setupBottomNav();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens only when both requested permissions come back granted; a denial leaves
        // the screen unchanged.
        if(requestCode == 1103)
        {
            // 허용을 했다면, 갤러리로 진입한다.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                { openImagePicker(); }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Takes the first selected path, loads it scaled to 300, and stores the bitmap in
        // userProfile.profileBitmap, which uploadProfile later resizes and sends; the byte copy is
        // used only for display.
        if(requestCode == 5000)
        {
            if(resultCode == RESULT_OK)
            {
                // 선택된 이미지
                String selectedImagePath = (String) ActivityPopupSelectImage2.getSelectedPaths().get(0);
                Bitmap bitmap = MakersHelper.loadBitmap(selectedImagePath, 300);

                byte[] scaledImageData = MakersHelper.bitmapToBytes(bitmap);
                ActivityMyPage.userProfile.profileBitmap = bitmap;

                // 이미지를 보여준다.
                ImageView imageView = (ImageView)findViewById(R.id.iv_thumbnail);
                // profileChanged is set only when the thumbnail view is found, and uploadProfile
                // clears it after a successful save.
                if(imageView != null)
                {
                    com.bumptech.glide.Glide.with(this)
                            .asBitmap()
                            .load(scaledImageData)
                            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                            .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                            .into(imageView);

                    // 이미지가 변경되었음을 표시한다.
                    profileChanged = true;
                }
            }
        }
    }
}
