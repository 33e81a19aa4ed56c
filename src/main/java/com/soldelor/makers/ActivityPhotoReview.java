/*
 * Shows the photo review layout; it holds no state and no logic of its own.
 */
package com.soldelor.makers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActivityPhotoReview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_review);
    }
}
