/*
 * Asks the user whether to close the app on a popup with a transparent window background. Confirm
 * moves the task to the back, finishes this activity and then kills the process. Cancel only
 * dismisses the popup.
 */
package module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.soldelor.makers.R;

public class ActivityPopupClose extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window background is made transparent so the screen underneath shows around the
		// popup layout.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		super.onCreate(savedInstanceState);
		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_popup_close);
		

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is sent to the back first so the home screen shows. killProcess then
				// ends the whole process, including other activities and running threads.
				moveTaskToBack(true);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());				
				  
			}
		};

		((Button) findViewById(R.id.buttonConfirm)).setOnClickListener(listener);
		
		View.OnClickListener listenerCancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		
		((Button) findViewById(R.id.buttonCancel)).setOnClickListener(listenerCancel);

		
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SplashActivity.hideSoftButton(this, hasFocus);
	}
}
