package module;

import android.content.Context;

import com.kakao.auth.c_2;
import com.kakao.auth.f_2;
import com.kakao.auth.g_2;
import com.kakao.auth.k;
import com.kakao.auth.l;

/**
 * Supplies the session and application configuration. Each getter builds a new anonymous object
 * with fixed values.
 */
public class KakaoSDKAdapter extends l {
    /**
     * Session Configuration
     */
    @Override
    public k getSessionConfig() {
        return new k() {
            @Override
            public f_2[] a() {
                // Only KAKAO_ACCOUNT is listed here, while both activities pass KAKAO_LOGIN_ALL to
                // the session.
                return new f_2[]{f_2.KAKAO_ACCOUNT };
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public boolean c() {
                return false;
            }

            @Override
            public c_2 d() {
                return c_2.INDIVIDUAL;
            }

            @Override
            public boolean e() {
                return true;
            }
        };
    }

    /**
     * Application Configuration
     */
    @Override
    public g_2 getApplicationConfig() {
        return new g_2() {
            @Override
            public Context a() {
                // The context is fetched from GlobalApplication on every call rather than stored.
                return GlobalApplication.getGlobalApplicationContext();
            }
        };
    }

}
