/*
 * Runs a four-step wizard that registers a new design or edits an existing one, then submits it to
 * the server as a multipart form. Step 1 collects a name and up to three design and product
 * category chips. Step 2 collects an explanation and hashtags, step 3 an image, and step 4 a
 * commission price and the terms agreement, with `step` tracking which layout is shown. Category
 * lists are fetched on worker threads and parsed on the UI thread. A category choice goes through
 * `ActivityComboBox` via its static `labels` and `initialIndex`, and the result comes back through
 * `onActivityResult` request codes. Update mode comes from the "update" intent extra and prefills
 * the name, tags, explanation, category chips and image from the passed design before any step
 * runs.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.common.SpaceAutoTag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import module.ActivityFileUpload;
import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends `BaseActivity2`, from which `progressON`, `progressOFF` and the slide transition calls
 * come, since this class declares none of them.
 */
public class ActivityMyDesignRegist extends BaseActivity2 {

    /**
     * Holds the bitmap picked in the gallery result (request 5000) and is read only by the insert
     * upload; in update mode it is never set, and that path sends no image.
     */
    public Bitmap designBitmap;

    /**
     * Collects the values read from the views as each step is confirmed; the step handlers
     * validate these fields before moving on, and the final upload reads them.
     */
    class RegistForm {

        String spareId;
        String fileName;
        String designCategory1Id;
        String designCategory2Id;
        String designCategory3Id;
        String productCategory1Id;
        String productCategory2Id;
        String productCategory3Id;
        String explanation;
        String hashTags;

        boolean hasImage;
        String spareText;
        String price;

        /**
         * Every string field becomes an empty string rather than null, so the later
         * `equalsIgnoreCase("")` and `length() > 0` checks on the category ids work even when a
         * slot was never filled.
         */
        void resetFields() {
            spareId = "";
            fileName = "";
            designCategory1Id = "";
            designCategory2Id = "";
            designCategory3Id = "";
            productCategory1Id = "";
            productCategory2Id = "";
            productCategory3Id = "";
            explanation = "";
            hashTags = "";
            hasImage = false;
            spareText = "";
            price = "";
        }

        /**
         * Clears the form but keeps the image flag, because `hasImage` is set by the image picker,
         * the remove button and `loadExistingImage` rather than by the step-1 collection that
         * calls this.
         */
        void resetFields(boolean holdImage) {
            resetFields();
            this.hasImage = holdImage;
        }
    }

    RegistForm registForm = new RegistForm();

    /**
     * `priceMode` is sent as `dit_commission_type`, so the server receives 1 for a percentage and
     * 2 for a fixed amount; the two texts are what the price editor shows when the mode is
     * switched.
     */
    public class PriceSetting {

        final int fixedMode = 2;
        final int percentMode = 1;

        /**
         * Percent is the starting mode, which matches the percent text placed in the price editor
         * at the end of `onCreate`.
         */
        int priceMode = percentMode;
        String fixedPriceText = "1,000";
        String percentPriceText = "10%";
    }

    PriceSetting priceSetting = new PriceSetting();

    /**
     * Hold the names of the chips currently shown in each list; the add handlers use them to cap
     * the count at three and reject duplicates, and each chip's delete button removes its name
     * again.
     */
    HashSet<String> designCategories = new HashSet<>();
    HashSet<String> productCategories = new HashSet<>();

    /**
     * Current wizard page, 1 to 4; the next-step handlers set it forward and `goToPreviousStep`
     * moves it back.
     */
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_design_regist);

        View.OnClickListener rootTabListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(ActivityMyDesignRegist.this, v);
            }
        };

        View rootView = findViewById(R.id.rel_main);
        // Tapping empty space in the root layout hides the soft keyboard.
        rootView.setOnClickListener(rootTabListener);

        intent =  getIntent();
        // Update mode is chosen only when the launching intent carries "update" as true; `product`
        // is then the design being edited and is read by the category loaders, the prefill below
        // and the update upload.
        if(intent != null && intent.getBooleanExtra("update", false)) {
            isUpdate = true;
            product = (ActivityMyDesign.DesignItem)intent.getSerializableExtra("product");
        }

        if(isUpdate) {
            TextView titleTextView = (TextView)findViewById(R.id.textViewTitle);
            if(titleTextView != null) titleTextView.setText("디자인 수정");

            EditText fileName = (EditText)findViewById(R.id.et_file_name);
            if(product != null &&  product.name != null) {
                fileName.setText(product.name);
            }

            EditText tag = (EditText)findViewById(R.id.textviewHashTag);
            if(product != null && product.tag != null) {
                // Turns the stored comma list into hashtag text: "a,b" becomes "#a,b" and then
                // "#a#b". A stored "#a,#b" becomes "##a,#b", then "##a##b", and after collapsing
                // doubles "#a#b".
                tag.setText(("#"+ product.tag).replace(",","#").replace("##","#"));
            }

            EditText explain = (EditText)findViewById(R.id.textviewExplane);
            if(product != null && product.explanation != null) {
                explain.setText(product.explanation);
            }

            // With the loaded flags still false, these loaders add chips for the design's saved
            // categories instead of opening the picker, and `loadExistingImage` sets `hasImage` so
            // step 3 can pass without a new pick.
            loadDesignCategories();
            loadProductCategories();
            loadExistingImage(product);


            Button nextStep = (Button)findViewById(R.id.buttonNextRegistStep3);
            // The step-3 button is drawn as enabled up front because an existing image is already
            // on the server.
            nextStep.setBackgroundColor(getResources().getColor(R.color.black));
        }

        View.OnClickListener onClickButtonNextRegistStep1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In update mode the image already on the server counts as present, so hasImage is
                // carried over as true. In insert mode the current value, set by the image picker
                // result or cleared by the remove button, is kept.
                registForm.resetFields(isUpdate || registForm.hasImage);

                EditText fileName = (EditText)findViewById(R.id.et_file_name);
                registForm.fileName = fileName.getText().toString();

                LinearLayout buttonDesignCategoryList = (LinearLayout) findViewById(R.id.buttonDesignCategoryList);
                // A design chip can hold either a top-level or a second-level name, so both lists
                // are searched. Chip position picks the slot: the first child fills ca_id, the
                // second ca_id2, and any later one ca_id3. For chips "A" and "B", ids 1 and 2 come
                // from A and B and id 3 stays empty.
                ArrayList<ActivityMainPage.CategoryItem> allDesignCategories = new ArrayList<>(designCategoryList);
                allDesignCategories.addAll(designSubCategoryList);
                for(int pos=0;pos < buttonDesignCategoryList.getChildCount();pos++) {
                    ConstraintLayout cc = (ConstraintLayout)buttonDesignCategoryList.getChildAt(pos);
                    TextView tv = (TextView)cc.findViewById(R.id.textCategory);
                    // The inner loop does not stop at a match, so if two categories share a name
                    // the last one in the combined list supplies the id; a name found in neither
                    // list leaves its slot empty.
                    for (int l = 0; l < allDesignCategories.size(); l++) {
                        if (tv.getText().toString().equalsIgnoreCase(allDesignCategories.get(l).caName)) {
                            if (pos == 0) {
                                registForm.designCategory1Id = allDesignCategories.get(l).caId;
                            } else if (pos == 1) {
                                registForm.designCategory2Id = allDesignCategories.get(l).caId;
                            } else {
                                registForm.designCategory3Id = allDesignCategories.get(l).caId;
                            }
                        }
                    }
                }

                LinearLayout buttonProductCategoryList = (LinearLayout) findViewById(R.id.buttonProductCategoryList);
                // Product chips map names to ids the same way, searching only
                // `productCategoryList` as filled by the most recent product load.
                for(int pos=0;pos < buttonProductCategoryList.getChildCount();pos++) {
                    ConstraintLayout cc = (ConstraintLayout) buttonProductCategoryList.getChildAt(pos);
                    TextView tv = (TextView) cc.findViewById(R.id.textCategory);

                    for (int l = 0; l < productCategoryList.size(); l++) {
                        if (tv.getText().toString().equalsIgnoreCase(productCategoryList.get(l).caName)) {
                            if (pos == 0) {
                                registForm.productCategory1Id = productCategoryList.get(l).caId;
                            } else if (pos == 1) {
                                registForm.productCategory2Id = productCategoryList.get(l).caId;
                            } else {
                                registForm.productCategory3Id = productCategoryList.get(l).caId;
                            }
                        }
                    }
                }

                // Checks run in order (name, first design category, first product category) and
                // only the first failing message is shown; an empty first slot means no chip
                // matched a loaded category.
                String alertMsg = "";
                if(registForm.fileName.equalsIgnoreCase("") || registForm.fileName == null) {
                    alertMsg = "이름을 넣어주세요!!";
                } else if(registForm.designCategory1Id.equalsIgnoreCase("") || registForm.designCategory1Id == null) {
                    alertMsg = "디자인분류를 선택 후 추가해 주세요!!";
                } else if(registForm.productCategory1Id.equalsIgnoreCase("") || registForm.productCategory1Id == null) {
                    alertMsg = "적용 제품 카테고리를 선택 후 추가해 주세요!!";
                }

                if(!alertMsg.equalsIgnoreCase("")) {
                    showMessage(alertMsg);
                    return;
                }

                // Advancing hides page 1, shows page 2 and moves the progress marker; the later
                // handlers repeat this pattern for each page.
                findViewById(R.id.layoutDesignRegist1).setVisibility(View.GONE);
                findViewById(R.id.layoutDesignRegist2).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewProgress1_Selected).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewProgress2_Selected).setVisibility(View.VISIBLE);
                step = 2;
            }
        };
        findViewById(R.id.buttonNextRegistStep1).setOnClickListener(onClickButtonNextRegistStep1);

        EditText hashtagEditText = (EditText)findViewById(R.id.textviewHashTag);
        SpaceAutoTag hashTagAutoTag = new SpaceAutoTag(hashtagEditText);

        View.OnClickListener onClickButtonNextRegistStep2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText explanationEditText = (EditText)findViewById(R.id.textviewExplane);
                // Explanation and hashtags are read only when leaving step 2, so text edited after
                // going back is picked up again on the next forward pass.
                registForm.explanation = explanationEditText.getText().toString();

                EditText hashtagEditText = (EditText)findViewById(R.id.textviewHashTag);
                registForm.hashTags = hashtagEditText.getText().toString();

                String alertMsg = "";
                if(registForm.explanation.equalsIgnoreCase("") || registForm.explanation == null) {
                    alertMsg = "상품 설명을 넣어주세요!!";
                } else if(registForm.hashTags.equalsIgnoreCase("") || registForm.hashTags == null) {
                    alertMsg = "해시태그를 입력해 주세요!!";
                }

                if(!alertMsg.equalsIgnoreCase("")) {
                    showMessage(alertMsg);
                    return;
                }

                findViewById(R.id.layoutDesignRegist2).setVisibility(View.GONE);
                findViewById(R.id.layoutDesignRegist3).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewProgress2_Selected).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewProgress3_Selected).setVisibility(View.VISIBLE);
                step = 3;
            }
        };
        findViewById(R.id.buttonNextRegistStep2).setOnClickListener(onClickButtonNextRegistStep2);

        View.OnClickListener onClickButtonNextRegistStep3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String alertMsg = "";
                // Step 3 checks only the `hasImage` flag, not `designBitmap`.
                if(!registForm.hasImage) {
                    alertMsg = "사진을 추가해 주세요!!";
                }

                if(!alertMsg.equalsIgnoreCase("")) {
                    showMessage(alertMsg);
                    return;
                }

                findViewById(R.id.layoutDesignRegist3).setVisibility(View.GONE);
                findViewById(R.id.layoutDesignRegist4).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewProgress3_Selected).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewProgress4_Selected).setVisibility(View.VISIBLE);
                step = 4;
            }
        };
        findViewById(R.id.buttonNextRegistStep3).setOnClickListener(onClickButtonNextRegistStep3);

        View.OnClickListener OnClickButtonNextRegistStep4 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText priceEditText = (EditText)findViewById(R.id.editTextPrice);
                registForm.price = priceEditText.getText().toString();

                String alertMsg = "";
                // An empty price editor blocks step 4; the mode switches refill it with a default,
                // so this happens only when the user clears it.
                if(registForm.price.equalsIgnoreCase("")) {
                    alertMsg = "금액 또는 비율을 넣어주세요!!";
                }

                if(!alertMsg.equalsIgnoreCase("")) {
                    showMessage(alertMsg);
                    slideInRight(ActivityMyDesignRegist.this);
                    return;
                }

                // Agreement state lives only in the visibility of the checked image, which the two
                // agreement handlers swap.
                View agreeCheckedImg = findViewById(R.id.imageViewThumAgreeChecked4);
                if(agreeCheckedImg.getVisibility() != View.VISIBLE) {
                    showMessage("(필수) 이용약관에 동의해 주세요.");
                    return;
                }

                // The network request runs on a new thread, so each view change, including the
                // progress overlay, is posted back to the UI thread.
                Thread t = new Thread() {
                    public void run() {
                        runOnUiThread( new Runnable() {
                            public void run() {
                                progressON();
                            }
                        } );

                        try {

                            // Joins the non-empty product ids with commas: ids "10", "" and "30"
                            // give "10,30". The second and third ids are empty strings after
                            // `resetFields`, so `length()` is safe on them.
                            String cate = registForm.productCategory1Id;
                            if(registForm.productCategory2Id.length() > 0) {
                                cate = cate + "," + registForm.productCategory2Id;
                            }
                            if(registForm.productCategory3Id.length() > 0) {
                                cate = cate + "," + registForm.productCategory3Id;
                            }

                            if(isUpdate) {
                                // The update request sends the id of the design being edited
                                // together with the edited text and category fields; it carries no
                                // image and no price fields, and its response is not read.
                                ActivityFileUpload.MultipartUtility converter =
                                        new ActivityFileUpload.MultipartUtility("https://www.designstore.example/api/shop_design_update.php");
                                converter.addFormField("it_id", product.designId);
                                converter.addFormField("user_id", User.getUserID());
                                converter.addFormField("ca_id", registForm.designCategory1Id);
                                converter.addFormField("ca_id2", registForm.designCategory2Id);
                                converter.addFormField("ca_id3", registForm.designCategory3Id);
                                converter.addFormField("cate", cate);
                                converter.addFormField("it_explan", registForm.explanation);
                                converter.addFormField("it_name", registForm.fileName);
                                converter.addFormField("it_use", "0");
                                converter.addFormField("pft_tag", registForm.hashTags);

                                converter.finish();
                            } else {
                                ActivityFileUpload.MultipartUtility converter =
                                        new ActivityFileUpload.MultipartUtility("https://www.designstore.example/api/shop_design_insert.php");

                                designBitmap.getDensity();
                                designBitmap.getWidth();
                                // The insert request attaches the picked bitmap as PNG bytes under
                                // "original_img", with a generated name from
                                // `CommonUtil.buildImageFileName`.
                                byte[] pngBytes = CommonUtil.toPngBytes(designBitmap);
                                converter.addFilePart("original_img", CommonUtil.buildImageFileName() + ".jpg", pngBytes);

                                converter.addFormField("pft_tag", registForm.hashTags);
                                converter.addFormField("user_id", User.getUserID());
                                converter.addFormField("it_name", registForm.fileName);
                                converter.addFormField("ca_id", registForm.designCategory1Id);
                                converter.addFormField("ca_id2", registForm.designCategory2Id);
                                converter.addFormField("ca_id3", registForm.designCategory3Id);
                                converter.addFormField("cate", cate);
                                converter.addFormField("it_explan", registForm.explanation);
                                converter.addFormField("it_use", "0");
                                // Image size and resolution are sent as the same fixed values on
                                // every insert. The commission fields come from the step-4 price.
                                int imgSize = 100;
                                converter.addFormField("dit_img_size", String.valueOf(imgSize));
                                converter.addFormField("dit_img_resolution", "300");
                                converter.addFormField("dit_commission_type", String.valueOf(priceSetting.priceMode));
                                // Strips commas, percent signs and whitespace from the price, so
                                // "1,000" becomes "1000" and "10%" becomes "10"; the mode field
                                // tells the server which of the two it is.
                                converter.addFormField("dit_commission_num", registForm.price.replaceAll("[,%\\s]", ""));

                                String response = converter.finish();
                                Log.i("Response;", response);
                            }
                                // Reached only when `finish()` on the request returns without
                                // throwing. The success dialog's dismissal closes the activity
                                // with RESULT_OK and asks a live `ActivityMyDesign` instance, if
                                // any, to reload its list.
                                runOnUiThread( new Runnable() {
                                    public void run() {
                                        progressOFF();

                                                MessagePopupDialog dialogg = new MessagePopupDialog(ActivityMyDesignRegist.this);
                                    dialogg.setMessage("판매를 위한 승인 요청이\n완료 되었습니다.");
                                    dialogg.show();
                                    dialogg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                            setResult(RESULT_OK);
                                            finish();
                                            if(ActivityMyDesign.activeInstance != null) {
                                                ActivityMyDesign.activeInstance.reloadDesignList();
                                            }
                                        }
                                    });
                                    }
                                } );


                        } catch (Exception ex) {
                            // Any exception while building or sending the request ends here;
                            // `String.valueOf` keeps the log call working when the message is
                            // null. The progress overlay is hidden and a failure message is shown.
                            Log.i("error:", String.valueOf(ex.getMessage()));
                            runOnUiThread( new Runnable() {
                                public void run() {
                                    progressOFF();
                                    showMessage("등록에 실패했습니다.\n다시 시도해 주세요.");
                                }
                            } );
                        }
                    }
                };
                t.start();
            }
        };
        findViewById(R.id.buttonNextRegistStep4).setOnClickListener(OnClickButtonNextRegistStep4);

        View.OnClickListener onClickButtonBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button steps back one page, the same as the system back key.
                goToPreviousStep();
            }
        };
        findViewById(R.id.buttonBack).setOnClickListener(onClickButtonBack);

        View.OnClickListener onClickComboDesignCategory1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each combo tap fetches a fresh list and then opens the picker; the chosen label
                // returns through `onActivityResult` with request 2001, 2002 or 2011.
                loadDesignCategories();
            }
        };
        findViewById(R.id.comboDesignCategory1).setOnClickListener(onClickComboDesignCategory1);

        View.OnClickListener onClickComboDesignCategory2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second-level list depends on `selectedDesignParentId`, which stays "0" until
                // a first-level choice comes back in request 2001.
                loadDesignSubCategories();
            }
        };
        findViewById(R.id.comboDesignCategory2).setOnClickListener(onClickComboDesignCategory2);
        View.OnClickListener onClickComboProductCategory = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadProductCategories();
            }
        };
        findViewById(R.id.comboProductCategory).setOnClickListener(onClickComboProductCategory);
        View.OnClickListener onClickButtonDesignCategoryAdd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of three already rejects the fourth chip, so at most three design
                // categories can be added.
                if(designCategories.size() > 2) {
                    showMessage("디자인 카테고리\n선택은 최대 3개 입니다.");
                    return;
                }

                // The second-level label is preferred; when it still shows its default text it
                // counts as empty, and the first-level label is used instead. With first level "X"
                // and no second-level choice, the chip added is "X".
                String spare = ((TextView)findViewById(R.id.textViewdesignCategory2)).getText().toString();
                if(spare.equals("디자인분류2")) {
                    spare = "";
                }
                String imidiate = ((TextView)findViewById(R.id.textViewDesignCategory1)).getText().toString();
                if(imidiate.equals("디자인분류")) {
                    imidiate = "";
                }

                if(spare.length() <= 0) {
                    spare = imidiate;
                }

                if(spare.length() == 0) {
                    showMessage("디자인 카테고리를 \n선택해주세요.");
                    return;
                }

                // Duplicates are detected by name, so the same category cannot be added twice even
                // through different labels.
                if(designCategories.contains(spare)) {
                    showMessage("이미 추가된\n카테고리입니다.");
                    return;
                }
                designCategories.add(spare);
                addDesignCategoryView(spare);
            }
        };
        findViewById(R.id.buttonDesignCategoryAdd).setOnClickListener(onClickButtonDesignCategoryAdd);

        View.OnClickListener onClickButtonProductCategoryAdd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(productCategories.size() > 2) {
                    showMessage("상품 카테고리\n선택은 최대 3개 입니다.");
                    return;
                }

                // The product picker has one label; its default text counts as no selection.
                String prCa = ((TextView)findViewById(R.id.textViewPrudoctCategory1)).getText().toString();
                if(prCa.equals("제품 카테고리 선택")) {
                    prCa = "";
                }

                if(prCa.length() == 0) {
                    showMessage("카테고리를 \n선택해주세요.");
                    return;
                }

                if(productCategories.contains(prCa)) {
                    showMessage("이미 추가된\n카테고리입니다.");
                    return;
                }


                productCategories.add(prCa);
                addProductCategoryView(prCa);
            }
        };
        findViewById(R.id.buttonProductCategoryAdd).setOnClickListener(onClickButtonProductCategoryAdd);

        View.OnClickListener onClickThumnailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is configured through static fields on `ActivityPopupSelectImage`
                // before `ActivityPopupSelectImage2` is launched. Multi-select is allowed, but the
                // 5000 result handler uses only the first selected path.
                ActivityPopupSelectImage.config = new ActivityPopupSelectImage.PickerConfig();
                ActivityPopupSelectImage.config.multiSelect = true;
                ActivityPopupSelectImage.config.uploadType = 0;
                Intent intent = new Intent(ActivityMyDesignRegist.this, ActivityPopupSelectImage2.class);
                intent.putExtra("title", getString(R.string.gallery_title));
                startActivityForResult(intent, 5000);
                ActivityMyDesignRegist.this.slideInRight();
            }
        };
        findViewById(R.id.imageviewThumnail).setOnClickListener(onClickThumnailListener);

        // The two web views load bundled asset pages shown under the step-4 check items.
        setupWebView((WebView)findViewById(R.id.webViewTest1), "file:///android_asset/1.html");
        setupWebView((WebView)findViewById(R.id.webViewTest2), "file:///android_asset/2.html");

        View.OnClickListener onClickImageViewThumCheck1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked and unchecked image pair acts as one toggle: tapping the checked
                // image collapses the matching web view, and tapping the unchecked one shows it
                // again.
                findViewById(R.id.imageViewThumChecked1).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewThumUnchecked1).setVisibility(View.VISIBLE);
                findViewById(R.id.webViewTest1).setVisibility(View.GONE);
            }
        };
        findViewById(R.id.imageViewThumChecked1).setOnClickListener(onClickImageViewThumCheck1);
        View.OnClickListener onClickImageViewThumUnCheck1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.imageViewThumChecked1).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewThumUnchecked1).setVisibility(View.INVISIBLE);
                findViewById(R.id.webViewTest1).setVisibility(View.VISIBLE);
            }
        };
        findViewById(R.id.imageViewThumUnchecked1).setOnClickListener(onClickImageViewThumUnCheck1);

        View.OnClickListener onClickImageViewThumCheck2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.imageViewThumChecked2).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewThumUnchecked2).setVisibility(View.VISIBLE);
                findViewById(R.id.webViewTest2).setVisibility(View.GONE);
            }
        };
        findViewById(R.id.imageViewThumChecked2).setOnClickListener(onClickImageViewThumCheck2);
        View.OnClickListener onClickImageViewThumUnCheck2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.imageViewThumChecked2).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewThumUnchecked2).setVisibility(View.INVISIBLE);
                findViewById(R.id.webViewTest2).setVisibility(View.VISIBLE);
            }
        };
        findViewById(R.id.imageViewThumUnchecked2).setOnClickListener(onClickImageViewThumUnCheck2);

        View.OnClickListener onClickImageViewThumCheck3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.imageViewThumChecked3).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewThumUnchecked3).setVisibility(View.VISIBLE);
                findViewById(R.id.webViewTest3).setVisibility(View.GONE);
            }
        };
        findViewById(R.id.imageViewThumChecked3).setOnClickListener(onClickImageViewThumCheck3);
        View.OnClickListener onClickImageViewThumUnCheck3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.imageViewThumChecked3).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewThumUnchecked3).setVisibility(View.INVISIBLE);
                findViewById(R.id.webViewTest3).setVisibility(View.VISIBLE);
            }
        };
        findViewById(R.id.imageViewThumUnchecked3).setOnClickListener(onClickImageViewThumUnCheck3);
        View.OnClickListener onClickImageViewThumAgreeCheck4 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the agreement hides the checked image, which is what the step-4
                // handler tests, so submission is refused until it is checked again; the button
                // turns gray to match.
                findViewById(R.id.imageViewThumAgreeChecked4).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageViewThumAgreeUnchecked4).setVisibility(View.VISIBLE);

                TextView txt = (TextView)findViewById(R.id.textViewAgreeAll);
                txt.setTextColor(getResources().getColor(R.color.black));

                Button nextStep = (Button)findViewById(R.id.buttonNextRegistStep4);
                nextStep.setBackgroundColor(getResources().getColor(R.color.gray));
            }
        };
        findViewById(R.id.imageViewThumAgreeChecked4).setOnClickListener(onClickImageViewThumAgreeCheck4);
        View.OnClickListener onClickImageViewThumAgreeUnCheck4 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.imageViewThumAgreeChecked4).setVisibility(View.VISIBLE);
                findViewById(R.id.imageViewThumAgreeUnchecked4).setVisibility(View.INVISIBLE);

                TextView txt = (TextView)findViewById(R.id.textViewAgreeAll);
                txt.setTextColor(getResources().getColor(R.color.orange_main));

                Button nextStep = (Button)findViewById(R.id.buttonNextRegistStep4);
                nextStep.setBackgroundColor(getResources().getColor(R.color.black));
            }
        };
        findViewById(R.id.imageViewThumAgreeUnchecked4).setOnClickListener(onClickImageViewThumAgreeUnCheck4);

        EditText editPrice = (EditText)findViewById(R.id.editTextPrice);
        // The editor starts with the percent default, matching the initial `priceMode`.
        editPrice.setText(priceSetting.percentPriceText);


        View.OnClickListener onClickfixedPrice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to fixed mode sets the mode and replaces the editor text with the
                // fixed default, discarding any amount typed before; the checkbox images and the
                // label all share this listener.
                priceSetting.priceMode = priceSetting.fixedMode;
                refreshPriceType();
                EditText editPrice = (EditText)findViewById(R.id.editTextPrice);
                editPrice.setText(priceSetting.fixedPriceText);
            }
        };

        findViewById(R.id.imageViewFixedPriceChecked).setOnClickListener(onClickfixedPrice);
        findViewById(R.id.imageViewFixedPriceUnChecked).setOnClickListener(onClickfixedPrice);
        findViewById(R.id.textViewFixedPrice).setOnClickListener(onClickfixedPrice);

        View.OnClickListener onClickpercentprice = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to percent mode likewise resets the editor to the percent default.
                priceSetting.priceMode = priceSetting.percentMode;
                refreshPriceType();
                EditText editPrice = (EditText)findViewById(R.id.editTextPrice);
                editPrice.setText(priceSetting.percentPriceText);
            }
        };

        findViewById(R.id.imageViewPercentPriceChecked).setOnClickListener(onClickpercentprice);
        findViewById(R.id.imageViewPercentPriceUnChecked).setOnClickListener(onClickpercentprice);
        findViewById(R.id.textViewPercentPrice).setOnClickListener(onClickpercentprice);

        View.OnClickListener onCkRI = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remove-image dialog resets the thumbnail to the add-image drawable and
                // clears `hasImage` only when confirmed. `designBitmap` keeps the old bitmap, but
                // step 3 looks only at `hasImage`, so a new pick is needed to advance.
                final YesNoDialog removeImageDialog = new YesNoDialog(ActivityMyDesignRegist.this);

                removeImageDialog.setMessage("이미지를\n삭제 하시겠습니까?");
                removeImageDialog.show();
                removeImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                removeImageDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        removeImageDialog.dismiss();
                    }
                });
                removeImageDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        removeImageDialog.dismiss();
                        ImageView designImage = (ImageView)findViewById(R.id.imageviewThumnail);
                        designImage.setImageResource(R.drawable.review_img_btn_add_nor);
                        registForm.hasImage = false;
                        setFileInfoVisibility(View.INVISIBLE);
                    }
                });
            }
        };
        findViewById(R.id.iv_remove).setOnClickListener(onCkRI);

        // These cached views are used by `setFileInfo`, `setFileInfoVisibility` and
        // `loadExistingImage`. The latter starts earlier in update mode but touches them only in a
        // runnable posted to the UI thread, which cannot run until `onCreate` returns.
        thumbnailView =  (ImageView)findViewById(R.id.imageviewThumnail);

        fileNameView =  (TextView) findViewById(R.id.tv_file_name);
        sizeView =  (TextView) findViewById(R.id.tv_size);
        capacityView =  (TextView) findViewById(R.id.tv_capacity);
        removeButton = (ImageView) findViewById(R.id.iv_remove);

        // File details and the remove button start hidden until an image is picked or loaded.
        setFileInfoVisibility(View.INVISIBLE);

        View.OnClickListener onCloseListener  = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button asks for confirmation, then ends the activity with
                // RESULT_CANCELED without sending anything.
                final YesNoDialog removeImageDialog = new YesNoDialog(ActivityMyDesignRegist.this);

                removeImageDialog.setMessage("디자인 등록을\n종료 하시겠습니까?");
                removeImageDialog.show();
                removeImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                removeImageDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImageDialog.dismiss();
                    }
                });
                removeImageDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImageDialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

            }
        };
        findViewById(R.id.ib_close).setOnClickListener(onCloseListener);
    }

    /**
     * Stops parent views from stealing touch events while a finger is on the web view, so the page
     * can scroll inside the surrounding layout.
     */
    class WebViewTouchListener implements View.OnTouchListener {
        WebView webView;
        WebViewTouchListener(WebView webView) {
            this.webView = webView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            webView.requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the event unconsumed, so the WebView still receives and
            // handles it.
            return false;
        }
    }

    /**
     * Undoes one forward transition per call by swapping the page layouts and progress markers
     * back. Typed values stay in their views, and on page 1 the activity closes with
     * RESULT_CANCELED.
     */
    void goToPreviousStep() {
        if(step == 4) {
            findViewById(R.id.layoutDesignRegist3).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutDesignRegist4).setVisibility(View.GONE);
            findViewById(R.id.imageViewProgress3_Selected).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewProgress4_Selected).setVisibility(View.INVISIBLE);

            step = 3;
        } else if(step == 3) {
            findViewById(R.id.layoutDesignRegist2).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutDesignRegist3).setVisibility(View.GONE);
            findViewById(R.id.imageViewProgress2_Selected).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewProgress3_Selected).setVisibility(View.INVISIBLE);

            step = 2;
        } else if(step == 2) {
            findViewById(R.id.layoutDesignRegist1).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutDesignRegist2).setVisibility(View.GONE);
            findViewById(R.id.imageViewProgress1_Selected).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewProgress2_Selected).setVisibility(View.INVISIBLE);

            step = 1;
        } else if(step == 1) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Exposed to page script through the JavaScript bridge annotation, and behaves like the back
     * key.
     */
    @JavascriptInterface
    public void onBackButton() {
        goToPreviousStep();
    }

    /**
     * Replaces the default back behavior, so the back key walks back through the pages before it
     * closes the activity.
     */
    @Override
    public void onBackPressed() {
        goToPreviousStep();
    }

    void refreshPriceType() {
    }

    /**
     * Every link is loaded inside the same WebView, and returning true keeps navigation from
     * leaving it. After each page finishes loading, a script hides navbar elements, found by class
     * and by id.
     */
    void setupWebView(final WebView v, String url) {
        final class HelloWebViewClient extends WebViewClient {  //새창열기 차단
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link into the same view and returning true keeps navigation inside
                // the WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each load, so the navbar is hidden again on every page reached by
                // following links.
                view.loadUrl("javascript:(function() { "+
                        "document.getElementsByClassName('navbar navbar-inverse navbar-fixed-top')[0].style.display='none'; " +
                        "document.getElementById('navbar navbar-inverse navbar-fixed-top').style.display='none';})()");
            }
        }

        WebView w = v;
        // JavaScript must be enabled for the `javascript:` URL injected in `onPageFinished` to
        // run.
        w.getSettings().setJavaScriptEnabled(true);
        w.getSettings().setBuiltInZoomControls(false);
        w.getSettings().setSupportMultipleWindows(true);
        w.setVerticalScrollBarEnabled(true);

        w.setWebChromeClient(new WebChromeClient());
        w.setWebViewClient(new HelloWebViewClient());
        w.setOnTouchListener(new WebViewTouchListener(w));
        w.loadUrl(url);
    }

    /**
     * Fetches the existing design thumbnail on a worker thread from the design data path plus
     * `item.thumbUrl`. `BitmapFactory.decodeStream` returns null when the stream is null or cannot
     * be decoded, in which case the placeholder image stays.
     */
    public void loadExistingImage(final ActivityMyDesign.DesignItem item) {
        Thread t = new Thread() {
            @Override
            public void run() {
                String url = "https://www.designstore.example/data/design/" + item.thumbUrl;
                InputStream is = CommonUtil.openUrlStream(url);
                final Bitmap bitmap = BitmapFactory.decodeStream(is);
                try {
                    if(is != null) is.close();
                } catch (IOException e) {
                    Log.e("ERROR: ", String.valueOf(e.getMessage()));
                }
                if(bitmap != null) {
                    long imgSize = bitmap.getWidth() * bitmap.getHeight() * 4;
                    String unit = "";
                    imgSize = imgSize / 1024;
                    if(imgSize >= 1024) {
                        imgSize = imgSize / 1024;
                        unit = "Mb";
                    }
                }
                // The flag is set even when decoding failed, since the image already exists on the
                // server and step 3 needs only the flag.
                registForm.hasImage = true;
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if(bitmap != null) {
                            thumbnailView.setImageBitmap(bitmap);
                        }
                        // Passing an empty size makes `setFileInfo` blank the file name. The
                        // thumbnail is disabled and the remove button hidden, so an existing
                        // design's image cannot be replaced or removed here.
                        ActivityMyDesignRegist.this.setFileInfo(View.VISIBLE, "", "");
                        ActivityMyDesignRegist.this.thumbnailView.setEnabled(false);
                        ActivityMyDesignRegist.this.removeButton.setVisibility(View.INVISIBLE);
                    }
                });


            }
        };
        t.start();
    }

    /**
     * Inflates one chip into the product list with a delete button that removes both the view and
     * its name from `productCategories`.
     */
    void addProductCategoryView(final String name) {
            final LinearLayout buttonProductCategoryList = (LinearLayout) findViewById(R.id.buttonProductCategoryList);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v = layoutInflater.inflate(R.layout.inner_my_design_regist_1, buttonProductCategoryList, false);
            TextView textCategory = (TextView)v.findViewById(R.id.textCategory);
            textCategory.setText(name);
            ImageView deleteButton =  (ImageView)v.findViewById(R.id.textCategoryDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productCategories.remove(name);
                    buttonProductCategoryList.removeView(v);
                }
            });
            buttonProductCategoryList.addView(v);
            // Marks products as loaded, so any later `loadProductCategories` call opens the picker
            // instead of re-adding the design's saved categories.
            productCategoriesLoaded = true;
    }

    /**
     * The two loaded flags make the update-mode prefill in the loaders happen once; after that,
     * the same loaders open the picker.
     */
    boolean isUpdate = false;
    boolean designCategoriesLoaded = false;
    boolean productCategoriesLoaded = false;

    /**
     * Replaced on each product load and used by step 1 to turn chip names back into ids.
     */
    ArrayList<ActivityMainPage.CategoryItem> productCategoryList = new ArrayList<ActivityMainPage.CategoryItem>();

    /**
     * Fetches the category JSON with `CommonUtil.fetchPage` off the UI thread, then parses the
     * "category" array on the UI thread. Keys missing from an entry leave that item field unset. A
     * fetch failure and a parse failure each end in a toast.
     */
    void loadProductCategories() {
        final String urlString = User.getUrlGetCategory();

        Thread t = new Thread() {
            public void run() {

                try {
                    final String response = CommonUtil.fetchPage(urlString);

                    // update UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            List<ActivityMainPage.CategoryItem> categoryList = new ArrayList<ActivityMainPage.CategoryItem>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray itemArray = jsonObject.getJSONArray("category");

                                productCategoryList.clear();

                                for(int i=0;i<itemArray.length(); i++) {

                                    JSONObject object = itemArray.getJSONObject(i);

                                    ActivityMainPage.CategoryItem item = new ActivityMainPage.CategoryItem();
                                    if(object.has("ca_id")) item.caId = object.getString("ca_id");
                                    if(object.has("ca_name")) item.caName = object.getString("ca_name");
                                    if(object.has("ca_order")) item.caOrder = object.getString("ca_order");
                                    if(object.has("ca_img_main")) item.caImgMain = object.getString("ca_img_main");
                                    if(object.has("ca_img")) item.caImg = object.getString("ca_img");
                                    if(object.has("ca_img_over")) item.caImgOver = object.getString("ca_img_over");
                                    if(object.has("ca_use")) item.caUse = object.getString("ca_use");
                                    if(object.has("ca_product_type")) item.caProductType = object.getString("ca_product_type");

                                    productCategoryList.add(item);
                                }


                                // Update-mode prefill: the stored comma list is matched against
                                // the server list in server order, one chip per matching category.
                                // For stored "20,10" and a list ordered 10, 20, the chips come out
                                // as 10's name then 20's name, so slot order follows the list.
                                if(isUpdate == true && !productCategoriesLoaded) {
                                    final String oldCatStr = product.itemCategoryId;
                                    final String oldCats[] =  oldCatStr.split(",");

                                    for(int i=0;i<productCategoryList.size();i++) {
                                        for(int k=0;k<oldCats.length;k++) {
                                            if(oldCats[k].equalsIgnoreCase(productCategoryList.get(i).caId)) {
                                                String name = productCategoryList.get(i).caName;
                                                addProductCategoryView(name);
                                                productCategories.add(name);
                                                // Stops checking the stored ids once this category
                                                // matched, so a category repeated in the stored list
                                                // still yields a single chip.
                                                break;
                                            }
                                        }
                                    }
                                    productCategoriesLoaded = true;
                                    return;
                                }

                                // The picker reads its choices from static state, so labels are
                                // rebuilt here right before launch; `initialIndex` points at the
                                // label currently shown, with the last match winning and 0 when
                                // none matches.
                                ActivityComboBox.labels.clear();
                                for(int i=0;i<productCategoryList.size();i++) {
                                    ActivityComboBox.labels.add(productCategoryList.get(i).caName);
                                }

                                TextView txt = (TextView)findViewById(R.id.textViewPrudoctCategory1);
                                String selectedValue = txt.getText().toString();

                                ActivityComboBox.initialIndex = 0;
                                for(int i=0; i< ActivityComboBox.labels.size();i++) {
                                    if(ActivityComboBox.labels.get(i).equals(selectedValue)) {
                                        ActivityComboBox.initialIndex = i;
                                    }
                                }

                                Intent i = new Intent(ActivityMyDesignRegist.this, ActivityComboBox.class);
                                startActivityForResult(i, 2011);
                                ActivityMyDesignRegist.this.slideInBottom();

                            } catch(Exception ex) {
                                // A parse failure shows the exception message followed by the raw
                                // response.
                                String Message = ex.getMessage().toString() + "jsonError : " + response;
                                Toast.makeText(ActivityMyDesignRegist.this,Message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch(Exception e) {
                    // A failed fetch is reported on the UI thread, since a toast cannot be shown
                    // from the worker thread.
                    final String MessageString = e.getMessage().toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityMyDesignRegist.this,MessageString,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Top-level design categories; replaced on each load and searched both by step 1 and by
     * request 2001 to find the chosen parent's id.
     */
    ArrayList<ActivityMainPage.CategoryItem> designCategoryList = new ArrayList<ActivityMainPage.CategoryItem>();

    /**
     * Works like `loadProductCategories` with a different URL and request code 2001.
     */
    void loadDesignCategories() {
        final String urlString = User.getUrlGetDesignCategory();

        Thread t = new Thread() {
            public void run() {

                try {
                    final String response = CommonUtil.fetchPage(urlString);

                    // update UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            List<ActivityMainPage.CategoryItem> categoryList = new ArrayList<ActivityMainPage.CategoryItem>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray itemArray = jsonObject.getJSONArray("category");

                                designCategoryList.clear();

                                for(int i=0;i<itemArray.length(); i++) {

                                    JSONObject object = itemArray.getJSONObject(i);

                                    ActivityMainPage.CategoryItem item = new ActivityMainPage.CategoryItem();
                                    if(object.has("ca_id")) item.caId = object.getString("ca_id");
                                    if(object.has("ca_name")) item.caName = object.getString("ca_name");
                                    if(object.has("ca_order")) item.caOrder = object.getString("ca_order");
                                    if(object.has("ca_img_main")) item.caImgMain = object.getString("ca_img_main");
                                    if(object.has("ca_img")) item.caImg = object.getString("ca_img");
                                    if(object.has("ca_img_over")) item.caImgOver = object.getString("ca_img_over");
                                    if(object.has("ca_use")) item.caUse = object.getString("ca_use");
                                    if(object.has("ca_product_type")) item.caProductType = object.getString("ca_product_type");

                                    designCategoryList.add(item);
                                }

                                // Update-mode prefill adds a chip for every list entry whose id
                                // equals any of the design's three stored ids, in list order, and
                                // sets the loaded flag so the next call opens the picker.
                                if(isUpdate && !designCategoriesLoaded) {
                                    for(int i=0;i<designCategoryList.size();i++) {
                                        if(product.caId.equalsIgnoreCase(designCategoryList.get(i).caId)||
                                                product.caId2.equalsIgnoreCase(designCategoryList.get(i).caId)||
                                                product.caId3.equalsIgnoreCase(designCategoryList.get(i).caId)) {
                                            String name = designCategoryList.get(i).caName;
                                            addDesignCategoryView(name);
                                            designCategories.add(name);
                                        }
                                    }
                                    designCategoriesLoaded = true;
                                    return;
                                }

                                ActivityComboBox.labels.clear();

                                for(int i=0;i<designCategoryList.size();i++) {
                                    ActivityComboBox.labels.add(designCategoryList.get(i).caName);
                                }

                                TextView txt = (TextView)findViewById(R.id.textViewDesignCategory1);
                                String selectedValue = txt.getText().toString();

                                ActivityComboBox.initialIndex = 0;
                                for(int i=0; i< ActivityComboBox.labels.size();i++) {
                                    if(ActivityComboBox.labels.get(i).equals(selectedValue)) {
                                        ActivityComboBox.initialIndex = i;
                                    }
                                }

                                Intent i = new Intent(ActivityMyDesignRegist.this, ActivityComboBox.class);
                                startActivityForResult(i, 2001);
                                ActivityMyDesignRegist.this.slideInBottom();

                            } catch(Exception ex) {
                                String Message = ex.getMessage().toString() + "jsonError : " + response;
                                Toast.makeText(ActivityMyDesignRegist.this,Message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch(Exception e) {
                    final String MessageString = e.getMessage().toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityMyDesignRegist.this,MessageString,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Shows a message dialog with no follow-up action; the dismiss listener does nothing.
     */
    public void showMessage(String message) {
        final MessagePopupDialog alertDialog = new MessagePopupDialog(this);
        alertDialog.setMessage(message);
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Builds a design chip from the shared chip layout. Unlike `addProductCategoryView`, it leaves
     * `designCategoriesLoaded` as it is.
     */
    void addDesignCategoryView(final String name) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout buttonDesignCategoryList = (LinearLayout)findViewById(R.id.buttonDesignCategoryList);
        final View v = layoutInflater.inflate(R.layout.inner_my_design_regist_1, buttonDesignCategoryList, false);
        TextView textCategory = (TextView)v.findViewById(R.id.textCategory);
        textCategory.setText(name);
        ImageView imageDelete =  (ImageView)v.findViewById(R.id.textCategoryDelete);
        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                designCategories.remove(name);
                buttonDesignCategoryList.removeView(v);
            }
        });
        buttonDesignCategoryList.addView(v);
    }

    /**
     * Children of the selected top-level category from the latest second-level load; step 1
     * searches it together with `designCategoryList`.
     */
    ArrayList<ActivityMainPage.CategoryItem> designSubCategoryList = new ArrayList<ActivityMainPage.CategoryItem>();
    String selectedDesignParentId = "0";

    /**
     * The "category" field is an object keyed by parent id, each entry a list; the entries under
     * selectedDesignParentId are offered.
     */
    void loadDesignSubCategories() {
        final String urlString = User.getUrlGetDesignCategory2();

        Thread t = new Thread() {
            public void run() {

                try {
                    final String response = CommonUtil.fetchPage(urlString);

                    // update UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            List<ActivityMainPage.CategoryItem> categoryList = new ArrayList<ActivityMainPage.CategoryItem>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject itemArray = jsonObject.getJSONObject("category");

                                designSubCategoryList.clear();
                                // The key check sits in the loop condition, so a parent id absent
                                // from the response yields zero items rather than an exception.
                                for(int k = 0; itemArray.has(selectedDesignParentId) && k < itemArray.getJSONArray(selectedDesignParentId).length(); k++) {
                                    JSONObject object = itemArray.getJSONArray(selectedDesignParentId).getJSONObject(k);

                                    ActivityMainPage.CategoryItem item = new ActivityMainPage.CategoryItem();
                                    if(object.has("ca_id")) item.caId = object.getString("ca_id");
                                    if(object.has("ca_name")) item.caName = object.getString("ca_name");
                                    if(object.has("ca_order")) item.caOrder = object.getString("ca_order");
                                    if(object.has("ca_img_main")) item.caImgMain = object.getString("ca_img_main");
                                    if(object.has("ca_img")) item.caImg = object.getString("ca_img");
                                    if(object.has("ca_img_over")) item.caImgOver = object.getString("ca_img_over");
                                    if(object.has("ca_use")) item.caUse = object.getString("ca_use");
                                    if(object.has("ca_product_type")) item.caProductType = object.getString("ca_product_type");

                                    designSubCategoryList.add(item);
                                }

                                // With no children for the selected parent, a message is shown and
                                // no picker opens.
                                if(designSubCategoryList.size() == 0) {
                                    showMessage("2단계 카테고리를\n가져올 수 없습니다.");
                                    return;
                                }

                                ActivityComboBox.labels.clear();

                                for(int i=0;i<designSubCategoryList.size();i++) {
                                    ActivityComboBox.labels.add(designSubCategoryList.get(i).caName);
                                }

                                TextView txt = (TextView)findViewById(R.id.textViewdesignCategory2);
                                String selectedValue = txt.getText().toString();

                                ActivityComboBox.initialIndex = 0;
                                for(int i=0; i< ActivityComboBox.labels.size();i++) {
                                    if(ActivityComboBox.labels.get(i).equals(selectedValue)) {
                                        ActivityComboBox.initialIndex = i;
                                    }
                                }

                                Intent i = new Intent(ActivityMyDesignRegist.this, ActivityComboBox.class);
                                startActivityForResult(i, 2002);
                                ActivityMyDesignRegist.this.slideInBottom();

                            } catch(Exception ex) {
                                String Message = ex.getMessage().toString() + "jsonError : " + response;
                                Toast.makeText(ActivityMyDesignRegist.this,Message,Toast.LENGTH_SHORT);
                                // A parse failure here is reported through the message dialog.
                                showMessage("2단계 디자인 카테고리를\n가져올 수 없습니다.");
                            }
                        }
                    });
                } catch(Exception e) {
                    final String MessageString = e.getMessage().toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityMyDesignRegist.this,MessageString,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        TextView txt;
        String selectedValue;

        // Each case ends with `return`, so one request code never falls into the next; every case
        // ignores results other than RESULT_OK.
        switch(requestCode) {
            case 4100: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                // An OK result for request 4100 closes this activity with RESULT_OK and refreshes
                // a live `ActivityMyDesign` list.
                setResult(RESULT_OK);
                finish();

				if(ActivityMyDesign.activeInstance != null) {
                    ActivityMyDesign.activeInstance.reloadDesignList();
                }

            }
            return;

            case 2011: {
                if (resultCode != RESULT_OK) {
                    return;
                }

                Bundle extras = data.getExtras();

                selectedValue = extras.getString("selectValue");
                txt = (TextView)findViewById(R.id.textViewPrudoctCategory1);
                // Request 2011 only updates the product label; the chip is added when the user
                // presses the add button.
                txt.setText(selectedValue);
            }
            return;

            case 2001: {
                if (resultCode != RESULT_OK) {
                    return;
                }

                Bundle extras = data.getExtras();

                selectedValue = extras.getString("selectValue");
                txt = (TextView)findViewById(R.id.textViewDesignCategory1);
                txt.setText(selectedValue);

                // Finds the chosen top-level category's id by name, with the last match winning,
                // to serve as the parent for the next second-level load.
                for(int i=0; i< designCategoryList.size();i++) {
                    if(designCategoryList.get(i).caName.equals(selectedValue)) {
                        selectedDesignParentId = designCategoryList.get(i).caId;
                    }
                }

                txt = (TextView)findViewById(R.id.textViewdesignCategory2);
                // Resets the second-level label to its default text, so the add button falls back
                // to the new first-level choice instead of a subcategory of the old parent.
                txt.setText("디자인분류2");
            }
            return;

            case 2002: {
                if (resultCode != RESULT_OK) {
                    return;
                }

                Bundle extras = data.getExtras();

                selectedValue = extras.getString("selectValue");
                txt = (TextView)findViewById(R.id.textViewdesignCategory2);
                txt.setText(selectedValue);
            }
            return;

            case 5000: {
                if (resultCode != RESULT_OK) {
                    return;
                }

                // Select image
                List<String> srcList = ActivityPopupSelectImage2.getSelectedPaths();

                int srcpos = 0;
                // Only the first selected path is used.
                String selectedImagePath = srcList.get(srcpos);
                Bitmap designBtmap = CommonUtil.decodeScaledBitmap(selectedImagePath, 9999);
                long fileSize = new File(selectedImagePath).length();
                String unit = "bytes";
                // Sizes are reduced with integer division: 3,500,000 bytes shows as "3Mb", 2,048
                // as "2Kb" and 500 as "500byte".
                if (fileSize >= 1024 * 1024) {
                    fileSize = fileSize / (1024*1024);
                    unit = "Mb";
                } else if (fileSize >= 1024) {
                    fileSize = fileSize / (1024);
                    unit = "Kb";
                } else {
                    fileSize = fileSize / (1);
                    unit = "byte";
                }
                String fileSizeStr = fileSize+unit;
                registForm.hasImage = true;
                // The dimensions come from the decoded bitmap, for example "1200 * 800", which can
                // differ from the file's own size when the decode is scaled.
                String imageSize = String.format("%d * %d",designBtmap.getWidth(),designBtmap.getHeight());
                setFileInfo(View.VISIBLE, imageSize, fileSizeStr);

                ImageView thumbnailView = (ImageView)findViewById(R.id.imageviewThumnail);
                if(thumbnailView != null) {
                    thumbnailView.setImageBitmap(designBtmap);
                    try {
                        // `designBitmap` is replaced only when the thumbnail view is found, and it
                        // is this field that the insert upload encodes.
                        designBitmap = designBtmap;
                        designBitmap.getHeight();
                        designBitmap.getWidth();
                        designBitmap.getDensity();
                    } catch (Exception e) {
                        Log.e("ERROR: ", e.getMessage());
                    }
                }
            }
            return;

        }
    }

    /**
     * Shows or hides the file name, size, capacity and remove button together.
     */
    void setFileInfoVisibility(int visibile) {
        fileNameView.setVisibility(visibile);
        sizeView.setVisibility(visibile);
        capacityView.setVisibility(visibile);
        removeButton.setVisibility(visibile);
    }

    void setFileInfo(int visibile, String size, String capacity) {
        setFileInfoVisibility(visibile);
        // A fixed display name is shown, but an empty size blanks it; `loadExistingImage` passes
        // empty strings, so existing images show no file details text.
        fileNameView.setText("Design File.jpg");
        if(size.length() == 0) {
            fileNameView.setText("");
        }
        sizeView.setText(size);
        capacityView.setText(capacity);

    }

    private RelativeLayout rootLayout = null;

    /**
     * Cached in `onCreate` and shared by the file-info helpers and `loadExistingImage`.
     */
    ImageView thumbnailView;
    TextView fileNameView;
    TextView sizeView;
    TextView capacityView;
    ImageView removeButton;

    /**
     * Set only in update mode; the update-mode prefill in the loaders and the update upload read
     * its fields.
     */
    ActivityMyDesign.DesignItem product;
    Intent intent;

}
