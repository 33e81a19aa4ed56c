/*
 * Shows a generic error screen whose message text, taken from the layout, has one fixed phrase
 * recolored bright orange. The user can leave through either the send button or the back image,
 * both of which run the normal back behavior. The customer button does not open a screen itself;
 * it posts a request on the app-wide RxEventBus and leaves the navigation to its subscriber.
 */
package com.soldelor.makers.community.view.error.etc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.utils.SpannableUtil;
import com.soldelor.makers.data.events.ActivityEnums;
import com.soldelor.makers.data.events.ActivityModifier;

public final class EtcErrorActivity extends AppCompatActivity {
    public EtcErrorActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c_activity_etc_error);
        SpannableUtil spannableUtil = new SpannableUtil();
        TextView messageView = (TextView)this.findViewById(R.id.text2);
        Intrinsics.checkExpressionValueIsNotNull(messageView, "text2");
        // getHighlighting gets the full message, the phrase to mark and the color; the Spannable
        // it returns is set back onto the same text2 view.
        Spannable exception = spannableUtil.getHighlighting(messageView.getText().toString(), "일시적 오류", this.getResources().getColor(R.color.bright_orange));
        ((TextView)this.findViewById(R.id.text2)).setText((CharSequence)exception, TextView.BufferType.SPANNABLE);
        ((Button)this.findViewById(R.id.send)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                EtcErrorActivity.this.onBackPressed();
            }
        }));
        ((Button)this.findViewById(R.id.customer)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                // Posts an ActivityModifier naming CUSTOMER, with this activity and no extra data;
                // whatever subscribes to the bus performs the navigation.
                ActivityModifier startFragment = new ActivityModifier((AppCompatActivity)EtcErrorActivity.this, ActivityEnums.CUSTOMER, null);
                RxEventBus.INSTANCE.send(startFragment);
            }
        }));
        ((ImageView)this.findViewById(R.id.etc_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                EtcErrorActivity.this.onBackPressed();
            }
        }));
    }
}
