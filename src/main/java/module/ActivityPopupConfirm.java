/*
 * Shows a one-button popup whose text comes from the "message" extra, and confirm returns
 * RESULT_OK. finish is overridden, so every close, including the back key, uses the center slide
 * animation.
 */
package module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelor.makers.R;

public class ActivityPopupConfirm extends AppCompatActivity {

	RelativeLayout rel_main;
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition follows super.finish so that it applies to this closing
		// transition.
		overridePendingTransition(R.anim.slide_in_center, R.anim.slide_out_center);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_popup_confirm);
		
		rel_main = (RelativeLayout)findViewById(R.id.rel_main);
		
		// The default text applies only when the intent has no extras bundle at all. A bundle
		// without "message" yields null, and setText(null) shows empty text.
		String message = "www.naver.com";
		Bundle b = getIntent().getExtras();
		if (b != null) {
			message = b.getString("message");
		}
		
		((TextView)findViewById(R.id.textViewMessage)).setText(message);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the only path that sets RESULT_OK. A close with the back key leaves the
				// result as RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		};
		
		((Button) findViewById(R.id.buttonConfirm)).setOnClickListener(clickListener);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SplashActivity.hideSoftButton(this, hasFocus);
	}
}
