/*
 * Pops up a dimmed, transparent category picker and returns the chosen category to the caller.
 * onCreate reads the current selection and the "removeAll" flag from the intent, loadCategories
 * fetches the category JSON on a background thread, parseCategories turns it into CategoryItem
 * objects, and showCategories inflates one row per item on the UI thread. Tapping a row finishes
 * with RESULT_OK and extras "selectValue" (name) and "selectValue2" (id); tapping outside the rows
 * finishes with RESULT_CANCELED and an empty "selectValue".
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import module.SplashActivity;
import module.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPopupFilter extends BaseActivity2 {
    /**
     * Cleared in onCreate when the intent's "removeAll" extra is exactly "true".
     */
    boolean showAll = true;//전체 카테고리 표시
    /**
     * Name of the category the caller has selected; onCreate turns a missing extra into "", so it
     * is never null afterwards.
     */
    String selectedValue = "";

    /**
     * Reads the "category" array and maps each element's ca_* keys onto a CategoryItem, leaving a
     * field as constructed when its key is absent. The "ALL" entry with id "00" comes first only
     * when showAll is set and the array was found. Any exception ends parsing silently and returns
     * the items built so far, possibly none.
     */
    ArrayList<ActivityMainPage.CategoryItem> parseCategories(String json) {
        ArrayList<ActivityMainPage.CategoryItem> ret = new ArrayList<ActivityMainPage.CategoryItem>();
        JSONObject jObj;
        try {
            jObj = new JSONObject(json);
            JSONArray jArr = jObj.getJSONArray("category");

            ActivityMainPage.CategoryItem item = new ActivityMainPage.CategoryItem();
            if (showAll) {
                item.caId = "00";
                item.caName = "ALL";
                ret.add(item);
            }

            for (int i = 0; i < jArr.length(); i++) {
                jObj = jArr.getJSONObject(i);
                item = new ActivityMainPage.CategoryItem();
                if (jObj.has("ca_id")) {
                    item.caId=jObj.getString("ca_id");
                }
                if (jObj.has("ca_name")) {
                    item.caName=jObj.getString("ca_name");
                }
                if (jObj.has("ca_order")) {
                    item.caOrder=jObj.getString("ca_order");
                }
                if (jObj.has("ca_img_main")) {
                    item.caImgMain=jObj.getString("ca_img_main");
                }
                if (jObj.has("ca_img")) {
                    item.caImg=jObj.getString("ca_img");
                }
                if (jObj.has("ca_img_over")) {
                    item.caImgOver=jObj.getString("ca_img_over");
                }
                if (jObj.has("ca_use")) {
                    item.caUse=jObj.getString("ca_use");
                }
                if (jObj.has("ca_product_type")) {
                    item.caProductType=jObj.getString("ca_product_type");
                }
                ret.add(item);
            }
        }catch (Exception ex){
        }
        return ret;
    }

    /**
     * Fetches and parses on a new thread, then builds the rows on the UI thread. An exception from
     * either step becomes a short toast; String.valueOf turns a null message into the text "null".
     */
    void loadCategories(){
        final Thread loader = new Thread() {
            @Override
            public void run() {
                try{
                    String contentStr;
                    contentStr = CommonUtil.fetchPage(User.getUrlGetDesignCategory());

                    final ArrayList<ActivityMainPage.CategoryItem> Categories = parseCategories(contentStr);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            showCategories(Categories);
                        }
                    });
                }catch(Exception e){
                    final String str = String.valueOf(e.getMessage());
                    runOnUiThread(new Runnable(){
                        public void run(){
                            Toast.makeText(ActivityPopupFilter.this, str, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        loader.start();
    }

    /**
     * Appends one row per item to layoutFilter in list order without clearing what is already
     * there.
     */
    void showCategories(ArrayList<ActivityMainPage.CategoryItem> data){
        final LinearLayout linear = (LinearLayout) findViewById(R.id.layoutFilter);
        LayoutInflater inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < data.size(); i++)
        {
            ConstraintLayout cateLayout = (ConstraintLayout)inflater.inflate(R.layout.inner_popup_filter, linear, false);

            final ActivityMainPage.CategoryItem category = data.get(i);
            TextView category_nosel = (TextView)cateLayout.findViewById(R.id.tv_filter_unselected); //안누른 메뉴
            TextView category_sel = (TextView)cateLayout.findViewById(R.id.tv_filter_selected); // 선택된 메뉴
            category_nosel.setText(category.caName);
            category_sel.setText(category.caName);

            // && binds tighter than ||, so a row is highlighted when it is the first row and the
            // selection is "디자인 선택" or "ALL", or when its name equals the selection at any
            // position, ignoring case. Example: with showAll off and a selection of "ALL", the
            // first real category is highlighted.
            if(i==0&&(selectedValue.equalsIgnoreCase("디자인 선택")||selectedValue.equalsIgnoreCase("ALL"))||selectedValue.equalsIgnoreCase(category.caName)){
                category_nosel.setVisibility(View.INVISIBLE);
                category_sel.setVisibility(View.VISIBLE);

            }else{
                category_nosel.setVisibility(View.VISIBLE);
                category_sel.setVisibility(View.INVISIBLE);
            }

            cateLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // Hands back both the display name and the id, so the caller can show one and
                    // query with the other.
                    Intent data = new Intent();
                    data.putExtra("selectValue", category.caName);
                    data.putExtra("selectValue2", category.caId);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });

            linear.addView(cateLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background is set before super.onCreate, so the dimmed caller
        // shows around the popup's layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);

        SplashActivity.FitTo360(this);
        CommonUtil.dimActivityWindow(this);

        setContentView(R.layout.activity_popup_filter);

        Intent tempIntent = getIntent();
        selectedValue = tempIntent.getStringExtra("selectValue");
        if (selectedValue==null) selectedValue = "";
        String strTemp=tempIntent.getStringExtra("removeAll");
        if (strTemp==null) strTemp = "";
        // Only the exact string "true" hides the "ALL" entry; any other value, or none, keeps it.
        if (strTemp.equals("true")) {
            showAll = false;
        }

        ((View)findViewById(R.id.v_out)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("selectValue", "");
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });

        // Started after setContentView, so showCategories can find layoutFilter when the rows
        // arrive.
        loadCategories();
    }
}
