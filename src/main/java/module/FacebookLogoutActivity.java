/*
 * Logs the user out of Facebook without user interaction: onCreate starts revoking the app's
 * permissions and finishes the screen at once.
 */
package module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.soldelor.makers.R;

public class FacebookLogoutActivity extends AppCompatActivity {

    Button fb;
    CallbackManager callbackManager;

    String id;
    String name;
    String email;
    String gender;
    String birthday;

    void JNIFacebookLogined(String pid, String pname, String pemail, String pgender, String pbirthday)
    {
        String sDebug = " id:" + pid + ", name:" + pname + ", email:" + pemail + ", gender:" + pgender + ", birthday:" + pbirthday;
    }


    public void disconnectFromFacebook() {

        // Without a current token there is nothing to revoke, so nothing is sent.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }

        // A DELETE on /me/permissions/ removes every permission the app was granted.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // The local session is cleared in the completion callback whatever the response,
                // so it is cleared even when revoking fails.
                LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

    void init() {

        callbackManager = CallbackManager.Factory.create();
        fb = (Button) findViewById(R.id.fb);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        fb.setOnClickListener(listener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_logout);
        disconnectFromFacebook();
        // Finishing here doesn't cancel the async request; its callback still runs.
        this.finish();
    }



}
