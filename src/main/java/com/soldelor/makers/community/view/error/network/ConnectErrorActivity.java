/*
 * Shows a network error message with a fixed phrase highlighted in bright orange and offers two
 * ways out, the apply button and the back image, both of which simply run the normal back
 * behavior. Unlike the retry screen, it registers no receiver and checks no connection.
 */
package com.soldelor.makers.community.view.error.network;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.utils.SpannableUtil;

public final class ConnectErrorActivity extends AppCompatActivity {
    public ConnectErrorActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c_activity_network_error);
        SpannableUtil spannableUtil = new SpannableUtil();
        TextView messageView = (TextView)this.findViewById(R.id.text2);
        Intrinsics.checkExpressionValueIsNotNull(messageView, "text2");
        // The text searched for the phrase is read from the layout's own text2 content, so
        // changing that string resource changes what can be highlighted.
        Spannable exception = spannableUtil.getHighlighting(messageView.getText().toString(), "네트워크", this.getResources().getColor(R.color.bright_orange));
        ((TextView)this.findViewById(R.id.text2)).setText((CharSequence)exception, TextView.BufferType.SPANNABLE);
        ((Button)this.findViewById(R.id.apply)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                ConnectErrorActivity.this.onBackPressed();
            }
        }));
        ((ImageView)this.findViewById(R.id.network_error_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                ConnectErrorActivity.this.onBackPressed();
            }
        }));
    }
}
