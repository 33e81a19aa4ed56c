/*
 * Shows a layout whose done view closes the screen with RESULT_OK and no result data, so the
 * caller learns only that it was completed.
 */
package com.soldelor.makers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityCreateQna extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qna);


        View.OnClickListener mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent returnIntent = new Intent();
                setResult(RESULT_OK);
                finish();

            }
        };
        findViewById(R.id.tv_done).setOnClickListener(mClickListener);

    }
}
