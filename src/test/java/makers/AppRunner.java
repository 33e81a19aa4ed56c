package makers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for a run of the app under Robolectric: starts the manifest's launcher,
 * starts each activity the app asks for, lets the main looper and the app's background work
 * settle, and draws screens to PNG files.
 */
public class AppRunner {
    public final List<Activity> reached = new ArrayList<>();
    public Activity current;
    /** Every screen started in this sandbox, one whose start failed too; the app's statics (its event bus) outlive a test. */
    static final List<Activity> open = new ArrayList<>();

    /** Ends the screens earlier tests left open (their windows too), so that their subscriptions don't answer this test's events. */
    public AppRunner() {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity a = open.get(i);
            try { a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView()); } catch (Throwable ignored) { }
            try { in.callActivityOnPause(a); } catch (Throwable ignored) { }
            try { in.callActivityOnStop(a); } catch (Throwable ignored) { }
            try { in.callActivityOnDestroy(a); } catch (Throwable ignored) { }
        }
        open.clear();
    }
    /** Where each screen reached is drawn, when set. */
    public File shots;

    /** Starts the manifest's LAUNCHER activity and follows the activities it starts. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts the activity an intent names, then follows the activities the app starts. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        open.add(c.get());
        current = c.setup().get();
        reached.add(current);
        settle();
        if (shots != null) {
            File f = new File(shots, String.format("%02d-%s.png", reached.size(), cls.getSimpleName()));
            screenshot(current, f);
            System.out.println("screen reached: " + cls.getName() + " -> " + f);
        }
        return follow();
    }

    /** Starts the next activity the current one asked for, as long as there is one. */
    public Activity follow() throws Exception {
        Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return current;
        return start(next);
    }

    /** Clicks a view of the current screen by its id name, then follows where the app goes. */
    public Activity tap(String idName) throws Exception {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = current.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + current);
        v.performClick();
        settle();
        return follow();
    }

    /** Types a text into an EditText of the current screen, by its id name. */
    public void type(String idName, String text) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        ((android.widget.EditText) current.findViewById(id)).setText(text);
    }

    /** Clicks a view of the dialog shown last, by its id name, then follows where the app goes. */
    public Activity tapDialog(String idName) throws Exception {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int id = d.getContext().getResources().getIdentifier(idName, "id", current.getPackageName());
        d.findViewById(id).performClick();
        settle();
        return follow();
    }

    /**
     * Precondition for tests of member screens: logs a member in on the login screen
     * (module.LoginActivity), as a user would type it, and follows where the app goes.
     */
    public Activity loginAs(String id, String password) throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), Class.forName("module.LoginActivity")));
        type("editTextName", id);
        type("editTextPassword", password);
        return tap("imageButtonLogin");
    }

    /**
     * Runs the main looper until the app's background work (network threads) has stopped posting
     * to it for half a second, with none of its threads waiting on the network meanwhile.
     */
    public static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 25 && i < 1500; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !onNetwork();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** Whether a thread of the app (not the local server's, not this one) connects, reads or looks up a host. */
    static boolean onNetwork() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean socket = false, server = false;
            for (StackTraceElement f : t.getValue()) {
                String c = f.getClassName();
                server |= c.startsWith("LocalServer") || c.startsWith("sun.net.httpserver.");
                socket |= c.equals("sun.nio.ch.NioSocketImpl") || c.equals("sun.security.ssl.SSLSocketImpl") || c.equals("java.net.InetAddress");
            }
            if (socket && !server && t.getKey() != Thread.currentThread()) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Draws an activity's window to a PNG file. */
    public static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        file.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** The start, past the guide on a first run, to the home screen. */
    public void home() throws Exception {
        launch();
        if (current instanceof com.soldelor.makers.ActivityGuideAccessApp) tap("buttonConfirm");
        assertTrue(current instanceof com.soldelor.makers.ActivityMainPage);
    }

    /** The home screen with a member logged in. */
    public void login(String id, String pw) throws Exception {
        home();
        loginAs(id, pw);
        home();
    }

    /** Runs the clock on 600 ms, 200 at a time, settling after each step. */
    public static void frames() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            settle();
        }
    }

    /** A view id by its name. */
    public int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    /** A fragment's list, by its id name. */
    public RecyclerView list(Fragment f, String name) {
        assertNotNull(f);
        View v = f.getView().findViewById(id(name));
        assertNotNull("no list " + name, v);
        return (RecyclerView) v;
    }

    /** The text of a view under root, by its id name. */
    public String text(View root, String name) {
        View v = root.findViewById(id(name));
        assertNotNull("no view " + name, v);
        return ((TextView) v).getText().toString();
    }

    /** Clicks root or a view under it, by its id name; frames run, and the screens the app asks for start. */
    public void click(View root, String name) throws Exception {
        View v = root.getId() == id(name) ? root : root.findViewById(id(name));
        assertNotNull("no view " + name, v);
        assertTrue(name + " has no click listener", v.performClick());
        frames();
        follow();
        frames();
    }

    /** The fragment of a class shown now, looked for in the current activity and in child fragments. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(Class<T> cls) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) current).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) return (T) f;
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** A list's row i, scrolled to and laid out. */
    public static View row(RecyclerView list, int i) throws Exception {
        list.scrollToPosition(i);
        frames();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i + " not laid out", h);
        return h.itemView;
    }

    /** The first row of a list that shows a text. */
    public static View rowWith(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            if (contains(v, text)) return v;
        }
        throw new AssertionError("no row shows " + text);
    }

    public static boolean shown(RecyclerView list, String text) throws Exception {
        try {
            rowWith(list, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    static boolean contains(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    // ------------------------------------------------------------------ the server, read back

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    public static String get(String url) throws Exception {
        return call(url, "GET");
    }

    /** Where a web page's form posts or its link goes, by the route it names (&amp; read as &, as a browser does). */
    public static String target(String page, String route) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:action|href)=\"([^\"]*/page/" + route + "\\b[^\"]*)\"").matcher(page);
        assertTrue(route + " not in " + page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    public static String post(String url) throws Exception {
        return call(url, "POST");
    }

    private static String call(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
