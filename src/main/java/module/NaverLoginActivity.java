package module;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Naver login. The app has no Naver SDK: this screen signs in the account named by the local
 * setting (system property)
 *
 *   stub.naver.account = id|nickname|email   (e.g. 5678|tester|tester@example.com)
 *
 * reports it through SNSLoginGlobal.SNSLogined with the type "naver", and finishes. With the
 * setting unset or blank the login fails, as when the user cancels the Naver login.
 */
public class NaverLoginActivity extends AppCompatActivity {

    public static final String ACCOUNT_PROPERTY = "stub.naver.account";

    /** The activity that asked for the login or logout (set by NaverHelper). */
    public static Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String account = System.getProperty(ACCOUNT_PROPERTY);
        if (account != null && account.trim().length() > 0) {
            String[] fields = account.split("\\|", -1);
            String id = fields[0].trim();
            String nickname = fields.length > 1 ? fields[1] : "";
            String email = fields.length > 2 ? fields[2] : "";
            Log.i("NaverLoginActivity", "id:" + id + ", name:" + nickname + ", email:" + email);
            SNSLoginGlobal.SNSLogined(id.length() > 0, "naver", id, nickname, email, "", "");
        } else {
            SNSLoginGlobal.SNSLogined(false, "naver", "", "", "", "", "");
        }
        finish();
    }
}
