/*
 * Shows a yes/no popup whose main and sub text come from the "message" and "subMessage" extras.
 * Confirm returns RESULT_OK. Cancel, or a tap on the root layout outside the buttons, returns
 * RESULT_CANCELED, so the caller cannot tell those two apart. finish is overridden so every close
 * plays the center slide animation.
 */
package module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelor.makers.R;

public class ActivityPopupYesNo extends AppCompatActivity {

    /**
     * These start as empty strings but become null when extras exist without the key. The null
     * checks below then leave the layout's own text in place.
     */
    String mMessage = "";
    String mSubMessage = "";

    RelativeLayout rel_main;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_center, R.anim.slide_out_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_popup_yes_no);

        rel_main = (RelativeLayout)findViewById(R.id.rel_main);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        // A tap on the root layout counts as cancel. The buttons handle their own clicks.
        rel_main.setOnClickListener(listener);

        // The fields keep their empty defaults when there are no extras, and the empty strings are
        // then set on both text views.
        if (getIntent().getExtras() != null) {
            mMessage = getIntent().getExtras().getString("message");
            mSubMessage = getIntent().getExtras().getString("subMessage");
        }

        TextView tv = (TextView) findViewById(R.id.textViewMessage);
        if (mMessage != null)
            tv.setText(mMessage);

        TextView subMessage = (TextView) findViewById(R.id.textViewSubMessage);
        if (mSubMessage != null)
            subMessage.setText(mSubMessage);

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that reports RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
            }
        };
        ((Button) findViewById(R.id.buttonConfirm)).setOnClickListener(confirmListener);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        };
        ((Button) findViewById(R.id.buttonCancel)).setOnClickListener(cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hideSoftButton is reapplied on every focus change, as in the other popups.
        SplashActivity.hideSoftButton(this, hasFocus);
    }
}
