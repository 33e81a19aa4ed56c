/*
 * Activity whose window background is made transparent before the superclass creation step runs,
 * so the screens behind it stay visible while it is shown.
 */
package com.soldelor.makers;

import android.os.Bundle;
import android.view.View;

public class ActPopUp extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
