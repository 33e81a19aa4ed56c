/*
 * AppCompat activity that only inflates the hash insert layout and adds no behaviour.
 */
package com.soldelor.makers;

import android.os.Bundle;

public class ActivityHashInsert extends android.support.v7.app.AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hash_insert);
	}

}
