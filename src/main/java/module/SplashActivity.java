package module;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.soldelor.makers.ActivityGuideAccessApp;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.data.share.DeepLinker;

/**
 * The launcher. On the first run (no access marker written by ActivityGuideAccessApp yet) it opens
 * the guide, else the main page. It also holds the screen helpers the other screens call.
 */
public class SplashActivity extends Activity {

    /** Version name of the installed app, shown in the settings. */
    public static String device_version = "";

    /** Scale from a thumbnail view's width to the image size requested for it. */
    public static float MAG_IMAGE = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FitTo360(this);
        try {
            device_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        boolean firstRun = !getFileStreamPath("internal.txt").exists();
        // A link's type and id become the extras ActivityMainPage.handleIntent opens.
        startActivity(new Intent(this, firstRun ? ActivityGuideAccessApp.class : ActivityMainPage.class)
                .putExtras(DeepLinker.Companion.buildBundle(getIntent())));
        // A saved login ("로그인 유지") logs in again: LoginActivity runs its autoLogin over the start page.
        if ("1".equals(getSharedPreferences("pref", MODE_PRIVATE).getString("auto", null))) startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Scales the activity's display metrics so that the screen is 360dp wide, the width the
     * layouts were drawn for.
     */
    public static void FitTo360(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / 360f;
        metrics.density = density;
        metrics.scaledDensity = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /** Hides the navigation buttons while the window has focus. */
    public static void hideSoftButton(Activity activity, boolean hasFocus) {
        if (!hasFocus) return;
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A toast for developers: shown only in a debuggable build. */
    public static void ShowDebugToast(String message) {
        GlobalApplication app = GlobalApplication.getInstance();
        if (app == null || (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) return;
        Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
    }
}
