/*
 * Plain activity that only inflates the activity_lpay layout and adds no behaviour.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLPay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lpay);
		
		
	}

}
