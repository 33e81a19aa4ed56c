package module;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Naver logout. The Naver login keeps no session or token in the app (see NaverLoginActivity), so
 * there is nothing to revoke: the screen forgets the activity that asked for it and finishes.
 */
public class NaverLogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaverLoginActivity.mActivity = null;
        finish();
    }
}
