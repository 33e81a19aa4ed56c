/*
 * Marks that the user has passed the access guide, then moves on to the main page. Tapping the
 * confirm button writes a small JSON record to a private internal file, and only after that write
 * succeeds does it open ActivityMainPage and close this screen.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import module.SplashActivity;

public class ActivityGuideAccessApp extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_guide_access_app);

		View.OnClickListener listener = new View.OnClickListener() {// 클릭이벤트 리스너
			
			@Override
			public void onClick(View v) {

				FileOutputStream fos;
				try {
					
					String str = "{\"access\" : \"1\"}";
					
					// MODE_PRIVATE replaces the file on every tap, so it only ever holds this one
					// access record.
					fos = openFileOutput( "internal.txt", Activity.MODE_PRIVATE );
					try {
						fos.write( str.getBytes());
					} finally {
						// Closing in finally releases the stream even when write throws; the
						// exception still reaches the catch blocks below.
						fos.close();
					}

					// Navigation sits after the write inside the try, so any failure is only
					// logged and the user stays on this screen.
					Intent intent = new Intent( ActivityGuideAccessApp.this, ActivityMainPage.class );
					startActivity(intent);
					finish();
					
				} catch ( FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}
		};
		Button btnNo = (Button) findViewById(R.id.buttonConfirm);
		btnNo.setOnClickListener(listener);//클릭이벤트 설정
	}
}
