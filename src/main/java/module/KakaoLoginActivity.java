/*
 * Runs a Kakao login and reports the result to SNSLogined in SNSLoginGlobal. onCreate and
 * onClickKakaoLogin register a SessionCallback and open the session. When the SDK returns through
 * another activity, onActivityResult hands that result to the session, which then calls the
 * callback. An opened session leads to a profile request, and the outcome of that request is
 * reported. Every path, success or failure, ends by finishing this activity. The sessionCallback
 * field is shared by onCreate, onClickKakaoLogin and onDestroy, so whichever callback is
 * registered last is the one that gets removed.
 */
package module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.soldelor.makers.R;

public class KakaoLoginActivity extends AppCompatActivity {

    private com.kakao.usermgmt.LoginButton btn_kakao_login;
    private Button btn_custom_login;
    /**
     * Holds the callback currently added to the session, so it can be removed later; it is
     * replaced on each login attempt.
     */
    SessionCallback sessionCallback;
    private Context mContext;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When handleActivityResult returns true for this result, super is skipped; otherwise the
        // result goes on to the normal handling.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Repeats the login steps of onCreate. Each call removes the previous sessionCallback from the
     * session before adding its own, so onDestroy removes the only one left.
     */
    public void onClickKakaoLogin(View v) {
        Session session = Session.getCurrentSession();
        session.removeCallback(sessionCallback);
        sessionCallback = new SessionCallback();
        session.addCallback(sessionCallback);
        session.open(AuthType.KAKAO_LOGIN_ALL, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kakao_login);

        mContext = getApplicationContext();

        Session session = Session.getCurrentSession();
        // Runs before any callback is added below, so the SessionCallback of this activity is not
        // yet registered while this call runs.
        session.checkAndImplicitOpen();

        // The callback is added before open so that the outcome of open can reach onSessionOpened
        // or onSessionOpenFailed.
        sessionCallback = new SessionCallback();
        session.addCallback(sessionCallback);
        session.open(AuthType.KAKAO_LOGIN_ALL, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback last stored in the field, so the session no longer calls back into
        // this activity after it is destroyed.
        Session.getCurrentSession().removeCallback(sessionCallback);
    }

    /**
     * Only finishes this activity, so control goes back to whatever started it.
     */
    protected void redirectLoginActivity() {
        finish();
    }

    /**
     * A non-static inner class, so its handlers can call redirectLoginActivity on the enclosing
     * activity.
     */
    public class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            // An open session alone is not reported as a login; the result is sent only after the
            // profile request below answers.
            requestMe();
        }

        @Override
        public void onSessionOpenFailed(com.kakao.util.exception.KakaoException exception) {
            Log.e("SessionCallback :: ", "onSessionOpenFailed : " + exception.getMessage());
            // Each failure path sends false, "kakao" and five empty strings, then finishes.
            SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
            redirectLoginActivity();
        }

        public void requestMe() {
            // The request runs asynchronously, and the handler it calls decides whether the login
            // is reported as success or failure.
            com.kakao.usermgmt.UserManagement.getInstance().requestMe(new com.kakao.usermgmt.callback.MeResponseCallback() {
                @Override
                public void onNotSignedUp() {
                    SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
                    redirectLoginActivity();
                }

                @Override
                public void onSessionClosed(ErrorResult errorResult) {
                    Log.e("SessionCallback :: ", "onSessionClosed : " + errorResult.getErrorMessage());
                    SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
                    redirectLoginActivity();
                }

                @Override
                public void onFailure(ErrorResult errorResult) {
                    Log.e("SessionCallback :: ", "onFailure : " + errorResult.getErrorMessage());
                    SNSLoginGlobal.SNSLogined(false, "kakao", "", "", "", "", "");
                    redirectLoginActivity();
                }

                @Override
                public void onSuccess(Object result) {
                    // The cast assumes the SDK delivers a UserProfile here; any other type would
                    // throw ClassCastException.
                    handleProfile((com.kakao.usermgmt.response.model.UserProfile) result);
                }

                public void handleProfile(com.kakao.usermgmt.response.model.UserProfile result) {
                    Log.e("SessionCallback :: ", "onSuccess");
                    String nickName = result.getNickname();
                    String email = result.getEmail();
                    // The result of getUUID is held in a variable named nickname, which is
                    // separate from nickName above.
                    String nickname = result.getUUID();
                    String profileImg = result.getProfileImagePath();
                    String thumnailImg = result.getThumbnailImagePath();
                    // The numeric user id, sent on as text; for example, an id of 12345 becomes
                    // "12345".
                    long kakao_tocken = result.getId();

                    // A profile without an email gives null here, and it is replaced so that
                    // SNSLogined receives a string rather than null.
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
                    // two empty strings. The nickname from getUUID() is only logged.
                    SNSLoginGlobal.SNSLogined(true, "kakao", String.valueOf(kakao_tocken), nickName, email, "", "");
                    redirectLoginActivity();
                }
            });
        }
    }
}
