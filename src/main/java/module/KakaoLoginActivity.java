package module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.kakao.auth.f_2;
import com.kakao.auth.j;
import com.kakao.auth.o;
import com.kakao.c.c_2;
import com.soldelor.makers.R;

/**
 * Starts the Kakao login as soon as it is created and reports every outcome to
 * SNSLoginGlobal.SNSLogined before finishing.
 */
public class KakaoLoginActivity extends AppCompatActivity {

    private com.kakao.d.a_2 btn_kakao_login;
    private Button btn_custom_login;
    SessionCallback sessionCallback;
    private Context mContext;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the session's a() returns true for this result, super is skipped; otherwise the
        // result goes on to the normal handling.
        if (o.e().a(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Repeats the login steps of onCreate. Each call replaces sessionCallback, and onDestroy
     * passes only the latest one to b().
     */
    public void onClickKakaoLogin(View v) {
        o session = o.e();
        sessionCallback = new SessionCallback();
        session.a(sessionCallback);
        session.a(f_2.KAKAO_LOGIN_ALL, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kakao_login);

        mContext = getApplicationContext();

        o session = o.e();
        session.n();

        // Keep this order: the callback is handed to the session before the KAKAO_LOGIN_ALL call,
        // so it is in place when that call runs.
        sessionCallback = new SessionCallback();
        session.a(sessionCallback);
        session.a(f_2.KAKAO_LOGIN_ALL, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        o.e().b(sessionCallback);
    }

    /**
     * Every success and failure path ends here, and it only finishes this activity.
     */
    protected void redirectLoginActivity() {
        finish();
    }

    public class SessionCallback implements j {

        @Override
        public void onSessionOpened() {
            requestMe();
        }

        @Override
        public void onSessionOpenFailed(com.kakao.e.b.a_2 exception) {
            Log.e("SessionCallback :: ", "onSessionOpenFailed : " + exception.getMessage());
            // Failure reports carry "kakao" and empty strings for every other field.
            SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
            redirectLoginActivity();
        }

        public void requestMe() {
            com.kakao.d.c_2.a().a(new com.kakao.d.b.a_2() {
                @Override
                public void a() {
                    SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
                    redirectLoginActivity();
                }

                @Override
                public void a(c_2 errorResult) {
                    Log.e("SessionCallback :: ", "onSessionClosed : " + errorResult.b());
                    SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
                    redirectLoginActivity();
                }

                @Override
                public void onFailure(c_2 errorResult) {
                    Log.e("SessionCallback :: ", "onFailure : " + errorResult.b());
                    SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
                    redirectLoginActivity();
                }

                @Override
                public void onSuccess(Object result) {
                    // The cast throws ClassCastException if the result is not a b_2.
                    handleProfile((com.kakao.d.d.a.b_2) result);
                }

                public void handleProfile(com.kakao.d.d.a.b_2 result) {
                    Log.e("SessionCallback :: ", "onSuccess");
                    String nickName = result.b();
                    String email = result.a();
                    String nickname = result.d();
                    String profileImg = result.c();
                    String thumnailImg = result.f();
                    // This is a long and is sent as text, so 12345 becomes "12345".
                    long kakao_tocken = result.e();

                    // SNSLogined never receives a null email from this path; a missing email
                    // becomes an empty string.
                    if (email == null) {
                        email = "";
                    }

                    Log.e("Profile : ", nickName + "");
                    Log.e("Profile : ", email + "");
                    Log.e("Profile : ", nickname + "");
                    Log.e("Profile : ", profileImg + "");
                    Log.e("Profile : ", thumnailImg + "");
                    Log.e("Profile : ", kakao_tocken + "");
                    // Argument order is success flag, "kakao", the id text, nickName, email, then
                    // two empty strings. The nickname from d() is only logged.
                    SNSLoginGlobal.SNSLogined(true, "kakao", String.valueOf(kakao_tocken), nickName, email, "", "");
                    redirectLoginActivity();
                }
            });
        }
    }
}
