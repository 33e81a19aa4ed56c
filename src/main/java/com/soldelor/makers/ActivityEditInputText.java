/*
 * Shows a full-screen text editor over an image whose file path comes from the launching intent,
 * places the editor container at margins (in dp) also read from the intent, and returns the typed
 * text to the caller. Each text change resizes the EditText to its widest line through
 * resizeToText. A RefreshHandler reposts itself about every 16 ms, and each tick calls
 * adjustForKeyboard. That method compares the current visible-frame bottom with windowBottom,
 * captured in onCreate, to infer the soft keyboard height and shift the layout when it changes.
 * Confirm returns RESULT_OK with an "inputText" extra, while close and back return
 * RESULT_CANCELED, all without a transition animation.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import module.Module;
import module.SplashActivity;

public class ActivityEditInputText extends Activity {
    /**
     * Keyboard height in pixels last applied to the layout; it starts at 0, so ticks made while no
     * keyboard is shown change nothing.
     */
    int keyboardHeight = 0;
    /**
     * Bottom of the visible display frame taken once in onCreate as the keyboard-hidden baseline;
     * adjustForKeyboard subtracts the current bottom from it.
     */
    int windowBottom = 0;

    /**
     * Converts by screen density, e.g. at density 2.0 the 80 dp minimum width in resizeToText
     * becomes 160 px.
     */
    public float dpToPixels(float dp)
    { return dp * getResources().getDisplayMetrics().density; }

    //
    // 입력된 문자열을 반영하여 EditText 의 사이즈를 결정한다.
    //
    void resizeToText(EditText editText, String text)
    {
        // getTextSize is already in pixels, which is the unit Paint.setTextSize expects, so no
        // conversion is needed.
        float textSize = editText.getTextSize();
        Paint p = new Paint();

        // 문자열의 크기를 측정한다
        Rect bounds = new Rect();
        // The paint measures with Typeface.DEFAULT rather than the EditText's own typeface, so
        // widths follow the default font.
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(textSize);

        // The width starts at an 80 dp floor, so short text still keeps a box of that size; the
        // loop below can only widen it to the longest line.
        float width = dpToPixels(80);
        // Each line is measured separately and the widest one wins, so a line break narrows the
        // box instead of adding the lines' widths together.
        for (String t : text.split("\n"))
        {
            p.getTextBounds(t, 0, t.length(), bounds);

            float height = bounds.height();
            float w = bounds.width();

            // Only this advance width from measureText feeds the comparison.
            float wtext = p.measureText(t);
            if (width < wtext)
            {
                width = wtext;
            }
        }

        // 문자열의 크기에 패딩 등의 부가 공간을 추가한다.
        int padding = editText.getTotalPaddingLeft() + editText.getTotalPaddingRight();
        // Total padding includes any compound-drawable padding, so the text area itself keeps the
        // measured width.
        width += padding;

        // Adding 0.5 makes the (int) cast below round to the nearest pixel instead of truncating.
        width += 0.5f;
        width += textSize * 0.5f * 0.5f;

        // The cast requires the EditText's parent to be a ConstraintLayout; any other parent
        // throws ClassCastException here.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)editText.getLayoutParams();
        params.width = (int)width;
        editText.setLayoutParams(params);
    }

    // 라스트 업데이트 시간
    double lastFrameTime = 0.0f;

    // 추출할 여백 정보들
    float leftMarginDp = 0;
    /**
     * Margins in dp parsed from the intent extras; any that fail to parse stay 0.
     */
    float rightMarginDp = 0;
    float topMarginDp = 0;
    float bottomMarginDp = 0;

    //
    // 메인 폼 전체에 키보드 위 높이를 계산해서 덧붙인다.
    // interval : 프레임간의 간격
    //
    void adjustForKeyboard(float interval)
    {
        // The visible display frame excludes the area the soft keyboard covers, so its bottom
        // moves up while the keyboard is shown.
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        int screenHeightExceptStatusBar = view.getHeight();
        int keyboard = rect.bottom;
        // E.g. windowBottom 1920 and a current bottom of 1200 give a keyboard height of 720 px;
        // with the keyboard hidden the result is 0.
        int keyboardHeightNow = windowBottom - rect.bottom;

        // Layout is only touched when the height changes, so the 16 ms ticks do not request a
        // relayout every frame.
        if (keyboardHeight != keyboardHeightNow)
        {
            Module.setKeyboardHeight(keyboardHeightNow);

            ConstraintLayout layoutContainer = (ConstraintLayout)findViewById(R.id.layoutEditContainer);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)layoutContainer.getLayoutParams();

            // Both margins move by half the keyboard height in opposite directions, e.g. 720 px
            // lowers the top margin by 360 and raises the bottom margin by 360, shifting the
            // container upward.
            params.topMargin = (int)(dpToPixels(topMarginDp) - keyboardHeightNow * 0.5f);
            params.bottomMargin = (int)(dpToPixels(bottomMarginDp) + keyboardHeightNow * 0.5f);
            params.leftMargin = (int)dpToPixels(leftMarginDp);
            params.rightMargin = (int)dpToPixels(rightMarginDp);
            layoutContainer.setLayoutParams(params);

            ImageView ivContainer = (ImageView)findViewById(R.id.layoutModelImage);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams)ivContainer.getLayoutParams();
            // The image gets the full keyboard height as its bottom margin, so it ends at the top
            // edge of the keyboard.
            params2.bottomMargin = keyboardHeightNow;
            params2.leftMargin = 0;
            params2.rightMargin = 0;
            ivContainer.setLayoutParams(params2);

            keyboardHeight = keyboardHeightNow;
        }
    }

    @Override
    public void onBackPressed()
    {
        // 이 액티비티의 결과가 필요함을 명시
        Intent intent = new Intent();

        // An empty intent is returned with RESULT_CANCELED, so the caller receives no "inputText"
        // extra.
        setResult(android.app.Activity.RESULT_CANCELED, intent);
        finish();

        // Called after finish to suppress the exit animation, matching the close button.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //--- 반투명 효과 허용
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        // 화면 크기 조절
        SplashActivity.FitTo360(ActivityEditInputText.this);

        // 레이아웃 설정
        setContentView(R.layout.activity_edit_input_text);

        // sendEmptyMessage only queues on the main looper, so the first tick runs after onCreate
        // returns, once windowBottom and the views below exist.
        handler = new RefreshHandler();
        lastFrameTime = System.currentTimeMillis() / 1000.0;

        if (handler != null) {
            handler.sendEmptyMessage(0);
        }

        // 이미지 파일의 경로를 얻는다.
        String imageFilePath = getIntent().getStringExtra("initialImage");
        // Missing extras become empty strings, so the later calls never receive null.
        if (imageFilePath == null)
            imageFilePath = "";
        String initialText = getIntent().getStringExtra("initialText");
        if (initialText == null)
            initialText = "";

        // 위치 정보들을 얻는다.
        String marginLeft = getIntent().getStringExtra("marginLeft");
        String marginRight = getIntent().getStringExtra("marginRight");
        String marginTop = getIntent().getStringExtra("marginTop");
        String marginBottom = getIntent().getStringExtra("marginBottom");
        // A single try covers all four values: if one is missing or not a number, that value and
        // the ones after it stay 0, while earlier ones keep their parsed values.
        try {
            leftMarginDp = Float.valueOf(marginLeft);
            rightMarginDp = Float.valueOf(marginRight);
            topMarginDp = Float.valueOf(marginTop);
            bottomMarginDp = Float.valueOf(marginBottom);
        }
        catch (Exception ex)
        {

        }

        String color = getIntent().getStringExtra("color");
        try {
            // Expects "RRGGBB" with an optional "#" and forces full opacity, e.g. "#FF8000" gives
            // red 255, green 128, blue 0; a missing or short value is swallowed and the default
            // text color stays.
            color = color.replace("#", "");
            String r = color.substring(0, 2);
            String g = color.substring(2, 4);
            String b = color.substring(4, 6);
            int t = Color.argb(255, Integer.valueOf(r, 16), Integer.valueOf(g, 16), Integer.valueOf(b, 16));
            ((TextView)findViewById(R.id.editTextSample2)).setTextColor(t);
        }
        catch (Exception ex)
        {

        }

        // Initial placement uses the plain margins without any keyboard offset; adjustForKeyboard
        // adds that later.
        ConstraintLayout layoutContainer = (ConstraintLayout)findViewById(R.id.layoutEditContainer);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)layoutContainer.getLayoutParams();

        params.topMargin = (int)dpToPixels(topMarginDp);
        params.bottomMargin = (int)dpToPixels(bottomMarginDp);
        params.leftMargin = (int)dpToPixels(leftMarginDp);
        params.rightMargin = (int)dpToPixels(rightMarginDp);
        layoutContainer.setLayoutParams(params);

        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Baseline for keyboard detection, taken before the keyboard is shown; every later tick
        // measures against it.
        windowBottom = rect.bottom;

        ImageView ivModel = (ImageView)findViewById(R.id.layoutModelImage);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

        ivModel.setImageBitmap(BitmapFactory.decodeFile(imageFilePath, options));
        EditText editText = (EditText)findViewById(R.id.editTextSample2);
        editText.setText(initialText);

        // Sizes the box for the initial text before the watcher is attached, since setText above
        // ran with no listener.
        resizeToText(editText, initialText);

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString();
                // Recomputes the width on every edit, including deletions, so the box can also
                // shrink back toward the 80 dp floor.
                resizeToText(editText, text);
            }
            public void afterTextChanged(Editable editable) {}
        });

        // 헤더의 취소 / 완료 버튼
        ImageButton btnHeaderClose = (ImageButton)findViewById(R.id.btn_header_close);
        ImageButton btnHeaderConfirm = (ImageButton)findViewById(R.id.btn_header_confirm);

        btnHeaderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 이 액티비티의 결과가 필요함을 명시
                Intent intent = new Intent();

                setResult(android.app.Activity.RESULT_CANCELED, intent);
                finish();

                overridePendingTransition(0, 0);
            }
        });

        btnHeaderConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 입력된 텍스트를 얻는다.
                EditText editText = (EditText)findViewById(R.id.editTextSample2);
                String str = editText.getText().toString();

                // 이 액티비티의 결과가 필요함을 명시
                Intent intent = new Intent();
                // The caller reads the typed text from the "inputText" extra when the result is
                // RESULT_OK.
                intent.putExtra("inputText", str);

                setResult(android.app.Activity.RESULT_OK, intent);
                finish();

                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing pending messages stops the self-reposting loop, which would otherwise keep
        // running adjustForKeyboard after the activity is destroyed.
        handler.removeMessages(0);
    }

    RefreshHandler handler;
    /**
     * Runs on the main looper and drives keyboard tracking by reposting message 0 to itself after
     * each tick.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            double now  = System.currentTimeMillis() / 1000.0;
            // Elapsed seconds since the previous tick, passed to adjustForKeyboard as its
            // interval.
            double delay = now - lastFrameTime;

            // 키보드 높이에 맞춰 레이아웃 적용
            adjustForKeyboard((float)delay);


            lastFrameTime = now;

            synchronized (handler) {
                if (handler != null) {
                    // Reposting with a 16 ms delay gives roughly 60 ticks per second until
                    // onDestroy removes the message.
                    handler.sendEmptyMessageDelayed(0, 16);
                }
            }
        }
    }
}
