/*
 * Shows a list of sort options over a transparent window and returns the tapped one to the caller.
 * onCreate reads the current choice and the design flag from the intent, then loadCategories
 * fetches a page on a background thread, builds the labels with getCategories and posts
 * populateOptions to the UI thread. Tapping an option finishes with RESULT_OK and the label under
 * both "selectValue" and "selectValue2"; tapping outside finishes with RESULT_CANCELED.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import module.SplashActivity;
import module.User;

public class ActivityListSort extends BaseActivity2 {

	String selectedValue = "";
	String designMode = "false";
	/**
	 * Only the exact string "true" selects design mode, which gives three labels instead of five;
	 * the last label is added in both modes.
	 */
	ArrayList<String> getCategories() {
		ArrayList<String> column = new ArrayList<String>();
		
		if (designMode.equals("true")) {
			column.add("최신 상품순");
			column.add("인기 상품순");
		}
		else {
			column.add("최신 상품순");
			column.add("인기 상품순");
			column.add("가격 낮은순");
			column.add("가격 높은순");
		}
		column.add("좋아요 많은순");

		return column;
	}
	
	
	void loadCategories() {
		new Thread()  {
			
			String html = "";
			@Override
			public void run() {
				// If the fetch throws, no options are built and the exception text is shown as a
				// toast instead.
				try {
					html = CommonUtil.fetchPage(User.getUrlGetDesignCategory());
					
					final ArrayList<String> column = getCategories();
					
					runOnUiThread(new Runnable()  {
						@Override
						public void run() {
							populateOptions(column);
						}
					});
				}
				catch (Exception e) {
					// getMessage can be null, so toString is used as a fallback to give the toast
					// some text.
					final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
					
					runOnUiThread(new Runnable()  {
						@Override
						public void run() {
							Toast.makeText(ActivityListSort.this, msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	
	
	void populateOptions(ArrayList<String> column) {
		LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.lnr_list_sort);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int i = 0; i < column.size(); i++) {
			ConstraintLayout div = (ConstraintLayout) inflater.inflate(R.layout.inner_sort_list, layoutContainer, false);
			final String option = column.get(i);
			
			TextView textLabel = (TextView) div.findViewById(R.id.tv_filter_unselected);
			TextView textSelectedLabel = (TextView) div.findViewById(R.id.tv_filter_selected);
			textLabel.setText(option);
			textSelectedLabel.setText(option);
			
			// Only the row whose label equals the incoming selectValue shows the selected-style
			// text; with the default "" no row matches.
			if (selectedValue.equals(option)) {
				textLabel.setVisibility(View.INVISIBLE);
				textSelectedLabel.setVisibility(View.VISIBLE);
			}
			else {
				textLabel.setVisibility(View.VISIBLE);
				textSelectedLabel.setVisibility(View.INVISIBLE);
			}
			
			
			div.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("selectValue", option);
					intent.putExtra("selectValue2", option);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			layoutContainer.addView(div);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);

		SplashActivity.FitTo360(this);
		CommonUtil.setupActivity(this);
		
		setContentView(R.layout.activity_list_sort);
		
		
		// A missing extra becomes "", so no option is shown as selected.
		selectedValue = getIntent().getStringExtra("selectValue");
		if (selectedValue == null) {
			selectedValue = "";
		}
		
		// A missing flag becomes "", which getCategories treats as non-design mode.
		designMode = getIntent().getStringExtra("isDesign");
		if (designMode == null) {
			designMode = "";
		}
		
		
		View.OnClickListener mListenerCancel = new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("selectValue", "");
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		};
		
		
		// A tap on the area outside the list cancels and returns an empty selectValue.
		View vv = findViewById(R.id.v_out);
		vv.setOnClickListener(mListenerCancel);
		
		loadCategories();
	}
}
