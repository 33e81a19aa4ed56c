package module;

/**
 * Hands the result of a Kakao, Facebook or Naver sign-in to the login screen that is waiting for it
 * (LoginActivity or LoginActivityStatic set themselves as the callback while they are shown).
 */
public class SNSLoginGlobal {

    public interface SNSLoginCallback {
        void SNSLogined(boolean isSuccess, String snsType, String snsId, String name, String email,
                        String gender, String birthday);
    }

    public static SNSLoginCallback callback = null;

    /**
     * Forwards the result to the current callback; without one the result is dropped.
     */
    public static void SNSLogined(boolean isSuccess, String snsType, String snsId, String name,
                                  String email, String gender, String birthday) {
        SNSLoginCallback target = callback;
        if (target != null) {
            target.SNSLogined(isSuccess, snsType, snsId, name, email, gender, birthday);
        }
    }
}
