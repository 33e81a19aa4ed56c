/*
 * Supplies the Kakao SDK with its session and application settings. The session settings list only
 * the KAKAO_ACCOUNT auth type, turn off the webview timer and secure mode, use individual approval
 * and save form data. The application settings give the SDK the context returned by
 * GlobalApplication.
 */
package module;

import android.content.Context;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;

public class KakaoSDKAdapter extends KakaoAdapter {
    /**
     * Session Configuration
     */
    @Override
    public ISessionConfig getSessionConfig() {
        return new ISessionConfig() {
            @Override
            public AuthType[] getAuthTypes() {
                // The array holds one entry, even though both activities pass KAKAO_LOGIN_ALL to
                // open.
                return new AuthType[]{AuthType.KAKAO_ACCOUNT };
            }

            @Override
            public boolean isUsingWebviewTimer() {
                return false;
            }

            @Override
            public boolean isSecureMode() {
                return false;
            }

            @Override
            public ApprovalType getApprovalType() {
                return ApprovalType.INDIVIDUAL;
            }

            @Override
            public boolean isSaveFormData() {
                return true;
            }
        };
    }

    /**
     * Application Configuration
     */
    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return GlobalApplication.getGlobalApplicationContext();
            }
        };
    }

}
