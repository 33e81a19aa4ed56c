/*
 * Runs Facebook login and reports the user's profile on to SNSLoginGlobal. init registers the
 * login callback, then reuses a valid current token or starts login on its own. Either way,
 * success leads to requestInfo, which asks the Graph API for the profile and passes it to
 * JNIFacebookLogined. That method closes the activity and reports success only when the id is
 * non-empty. Cancel and error send empty strings, so they are reported as failure.
 */
package module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.soldelor.makers.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginActivity extends AppCompatActivity {

    Button fb;
    CallbackManager callbackManager;
    LoginButton loginButton;

    /**
     * Filled by the Graph callback. A missing optional field stays null until it is replaced by
     * "".
     */
    String id;
    String name;
    String email;
    String gender;
    String birthday;

    /**
     * Closes this screen before reporting; the success flag is derived from the id alone, so the
     * all-empty call from cancel or error gives false.
     */
    void JNIFacebookLogined(String pid, String pname, String pemail, String pgender, String pbirthday)
    {
        String sDebug = " id:" + pid + ", name:" + pname + ", email:" + pemail + ", gender:" + pgender + ", birthday:" + pbirthday;
        // pid.length() > 0 이면 정상 로그인이다
        FacebookLoginActivity.this.finish();
        SNSLoginGlobal.SNSLogined(pid.length() > 0, "facebook", pid, pname, pemail, pgender, pbirthday);
    }

    void init() {

        callbackManager = CallbackManager.Factory.create();
        fb = (Button) findViewById(R.id.fb);
        loginButton = (LoginButton) findViewById(R.id.login_button);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom button forwards its clicks to the SDK LoginButton, so the login flow
                // and the callback registered below handle them.
                loginButton.performClick();
            }
        };
        fb.setOnClickListener(listener);

        List<String> permissionNeeds = Arrays.asList("user_photos", "email","user_birthday", "public_profile","AccessToken");

        // These callbacks fire only after onActivityResult passes the login result to
        // callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // 접근이 가능한 페이스북 토큰을 현제받음
                System.out.println("onSuccess");
                String accessToken = loginResult.getAccessToken().getToken();
                requestInfo(loginResult.getAccessToken(), accessToken);
            }

            @Override
            public void onCancel() { //  페이스북 계정 선택창이 나타나고 사용자가 취소 버튼을 눌렀을 경우
                System.out.println("onCancel");
                Log.i("JNIFacebookLogined", "id:,name:,email:,gender:,birthday:");
                JNIFacebookLogined("","","","","");
            }

            @Override
            public void onError(FacebookException error) { //  로그인 중 오류가 발생했을 경우
                System.out.println("onError");
                Log.i("LoginActivity", String.valueOf(error.getCause()));
                Log.i("JNIFacebookLogined", "id:,name:,email:,gender:,birthday:");
                JNIFacebookLogined("","","","","");
            }
        });


        //  페이스북 로그인이 되어 있는 상태
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only if it exists and has not expired. Otherwise the login button is
        // clicked in code, so login starts without a tap.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if ( isLoggedIn ) { //  로그인 되어있다면
            final String token = accessToken.getToken();
            requestInfo(accessToken, token);
        }
        else
        {
            loginButton.performClick();
        }
    }


    /**
     * After the result is dispatched the screen finishes at once; the profile request started from
     * onSuccess runs asynchronously and reports later through its own callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        init();
    }


    /**
     * The token string is only logged; the request itself is built from the AccessToken.
     */
    void requestInfo(AccessToken accessToken, final String token) {
        Log.i("accessToken", token);
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Log.i("LoginActivity", response.toString());
                try {
                    // An absent id throws JSONException to the outer catch, which only prints it,
                    // so no login is reported on that path.
                    id = object.getString("id");
                    try {
                        URL profile_pic = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                        Log.i("profile_pic", profile_pic + "");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // Each optional field has its own try, because getString throws for a missing
                    // key, for example email without that permission; one absent field then leaves
                    // the others intact.
                    try {
                        name = object.getString("name");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        email = object.getString("email");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        gender = object.getString("gender");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        birthday = object.getString("birthday");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Empty strings replace nulls so that every value passed on is non-null.
                    if(id == null) id = "";
                    if(name == null) name = "";
                    if(email == null) email = "";
                    if(gender == null) gender = "";
                    if(birthday == null) birthday = "";
                    Log.i("JNIFacebookLogined", "id:" + id + ",name:" + name + ",email:" + email + ",gender:" + gender + ",birthday:" + birthday);
                    JNIFacebookLogined(id, name, FacebookLoginActivity.this.email, gender, birthday);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        // The fields parameter selects which profile fields the Graph API returns; fields the user
        // has not granted are left out of the response.
        parameters.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync(); // 접근이 가능한 정보들과 함께 사용자 계정 정보 요청
    }

}
