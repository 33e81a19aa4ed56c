package makers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.soldelor.makers.ActivityEditProfile;
import com.soldelor.makers.ActivityGuideAccessApp;
import com.soldelor.makers.ActivityLikeList;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupSelectImage2;
import com.soldelor.makers.ActivitySetting;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.LoginActivity;
import module.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the program's start (home's "my" button with a member logged in): my page, liked
 * products, edit profile with photo and tags, settings; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest {

    // ------------------------------------------------------------------ my page

    @Test
    public void myPageShowsTheServersCountsProfileListsFeedsAndLinks() throws Exception {
        AppRunner app = new AppRunner();
        Activity my = myPage(app, "alice", "alice1234");
        assertTrue(my instanceof ActivityMyPage);

        // the profile head: id, nickname, introduction and tags as the server holds them
        JSONObject profile = json(get(STORE + "/api/my_profile.php?user_id=alice")).getJSONObject("data");
        assertEquals("alice", text(my, "iv_thumbnail_text"));
        assertEquals(profile.getString("mb_nick"), text(my, "iv_thumbnail_text3"));
        assertEquals(profile.getString("mb_profile"), text(my, "tv_profile"));
        assertEquals(profile.getString("mb_hash_tag"), text(my, "tv_tag"));

        // order counts by status, and the maker's settlement
        JSONObject orders = json(get(STORE + "/member/action.getCountOrderStatus.php?mb_id=alice")).getJSONObject("data");
        Map<String, String> shown = new LinkedHashMap<>();
        shown.put("textViewProcessPayment", "결제완료");
        shown.put("textViewProcessReady", "제작준비중");
        shown.put("textViewProcessMake", "제작중");
        shown.put("textViewProcessDelivery", "배송중");
        shown.put("textViewProcessComplete", "배송완료");
        shown.put("textViewCancel", "취소");
        shown.put("textViewReturn", "반품");
        shown.put("textViewExchange", "교환");
        for (Map.Entry<String, String> e : shown.entrySet()) assertEquals(e.getValue(), orders.getString(e.getValue()), text(my, e.getKey()));
        JSONObject sums = json(get(STORE + "/member/action.getAdjustment.php?mb_id=alice")).getJSONObject("data");
        assertEquals(sums.getString("count"), text(my, "textViewMySumCount"));
        assertEquals(sums.getString("price"), text(my, "textViewMySumPrice"));
        assertEquals(sums.getString("commission"), text(my, "textViewMySumCommision"));

        // follow counts (Retrofit)
        JSONObject follow = json(get(STORE + "/feed/feed_follow_count.php?search_id=alice")).getJSONObject("data");
        assertEquals(follow.getString("followers"), text(my, "my_page_followers_count_text"));
        assertEquals(follow.getString("followings"), text(my, "my_page_followings_count_text"));

        // my made products and my likes, one card each
        int made = json(get(STORE + "/api/my_product_list.php?user_id=alice&last_pd_id=0")).getJSONArray("product").length();
        int liked = json(get(STORE + "/api/shop_like_product_list.php?mb_id=alice")).getJSONArray("product").length();
        assertTrue(made > 0 && liked > 0);
        assertEquals(Math.min(11, made), cards(my, "linearLayoutMyMakers"));
        assertEquals(Math.min(11, liked), cards(my, "linearLayoutMyLikes"));
        assertEquals(View.INVISIBLE, find(my, "iv_make").getVisibility());

        // the feed tab: my feeds in a grid (Retrofit feed_list)
        click(my, "my_feed_button_text");
        frames();
        int feeds = json(get(SHOP + "/feed/feed_list.php?mb_id=alice&start=0&limit=&search_id=alice")).getJSONArray("data").length();
        assertTrue(feeds > 0);
        assertEquals(feeds, ((RecyclerView) find(my, "my_page_my_feed_recycler")).getAdapter().getItemCount());
        assertEquals(View.GONE, find(my, "my_page_my_feed_noData").getVisibility());

        // links: followers and following in the community, and the web pages
        click(my, "my_page_followers_layout");
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(CommunityAct.class.getName(), next.getComponent().getClassName());
        assertEquals("followers", next.getStringExtra("start"));
        click(my, "my_page_followings_layout");
        assertEquals("following", shadowOf(my).getNextStartedActivity().getStringExtra("start"));
        click(my, "buttonOneByOneQuestion");
        next = shadowOf(my).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), next.getComponent().getClassName());
        assertEquals(User.getURL("MAK06_029"), next.getStringExtra("url"));
        assertTrue(next.getStringExtra("url").contains("mb_id=alice"));
    }

    @Test
    public void aGuestIsAskedToLogInAndThenMyPageOpens() throws Exception {
        AppRunner app = new AppRunner();
        guest();
        Activity home = home(app);
        running = app;
        ShadowChoreographer.setPaused(true);

        // home's "my" button asks a guest to log in (request 42) instead of opening my page
        go(app, "imageButtonMy");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        Activity login = goDialog(app, "btn_confirm");
        assertTrue(login instanceof LoginActivity);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityMainPage.REQUEST_LOGIN_MY, asked.requestCode);
        app.type("editTextName", "bob");
        app.type("editTextPassword", "bob1234");
        go(app, "imageButtonLogin");
        until(login::isFinishing);
        assertTrue(login.isFinishing());

        // the login's result opens my page, which starts without extras
        Activity my = result(app, home, login);
        assertTrue(my instanceof ActivityMyPage);
        calm();
        assertEquals("bob", text(my, "iv_thumbnail_text"));
    }

    // ------------------------------------------------------------------ liked products

    @Test
    public void likedProductsAreListedAndUnlikedOnes() throws Exception {
        String me = member("mine23");
        get(STORE + "/api/shop_like_insert.php?mb_id=" + me + "&pd_id=101");
        get(STORE + "/api/shop_like_insert.php?mb_id=" + me + "&pd_id=102");
        AppRunner app = new AppRunner();
        Activity my = myPage(app, me, PW);
        assertEquals(2, cards(my, "linearLayoutMyLikes"));

        Activity likes = go(app, "imageViewMyLikeNext");
        assertTrue(likes instanceof ActivityLikeList);
        assertEquals(2, views(likes, "buttonGallery").size());
        assertEquals("ALL (2)", text(likes, "textChckAll"));
        assertEquals(View.INVISIBLE, find(likes, "textDelete").getVisibility());

        // all on, then all off: the delete control follows the checks
        click(likes, "buttonChckAll");
        assertEquals("2", text(likes, "textDeleteNumber"));
        assertEquals(View.VISIBLE, find(likes, "iconChckAllOn").getVisibility());
        click(likes, "buttonChckAll");
        assertEquals(View.INVISIBLE, find(likes, "textDelete").getVisibility());

        // check the first and delete it
        JSONArray before = json(get(STORE + "/api/shop_like_product_list.php?mb_id=" + me)).getJSONArray("product");
        views(likes, "buttonGallery").get(0).performClick();
        assertEquals("1", text(likes, "textDeleteNumber"));
        click(likes, "textDelete");
        assertEquals("ALL (1)", text(likes, "textChckAll"));
        JSONArray left = json(get(STORE + "/api/shop_like_product_list.php?mb_id=" + me)).getJSONArray("product");
        assertEquals(1, left.length());
        assertEquals(before.getJSONObject(1).getString("pd_id"), left.getJSONObject(0).getString("pd_id"));

        // back: my page reloads its likes
        click(likes, "buttonBack");
        assertTrue(likes.isFinishing());
        assertEquals(1, cards(my, "linearLayoutMyLikes"));
    }

    // ------------------------------------------------------------------ edit profile

    @Test
    public void editedProfileWithPhotoAndTagsIsKeptAndShownOnMyPage() throws Exception {
        String me = member("mine24");
        AppRunner app = new AppRunner();
        Activity my = myPage(app, me, PW);
        assertEquals("", text(my, "tv_profile"));

        Activity edit = go(app, "iv_thumbnail");
        assertTrue(edit instanceof ActivityEditProfile);
        app.type("editTextIntroduce", "바다를 그리는 사람");
        app.type("editTextHashTag", "#바다#여름");

        // the photo comes from the gallery screen (request 5000)
        String photo = photo("mine24.jpg");
        Activity gallery = go(app, "iv_thumbnail");
        assertTrue(gallery instanceof ActivityPopupSelectImage2);
        pickFirst(gallery);
        assertEquals(photo, ActivityPopupSelectImage2.getSelectedPaths().get(0));
        result(app, edit, gallery);
        assertNotNull(ActivityMyPage.userProfile.profileBitmap);

        // a failed upload says so and keeps the screen, so done can be tapped again
        app.current = edit;
        System.setProperty("localserver.fail", "member_profile_update.php");
        try {
            click(edit, "textViewDone");
        } finally {
            System.clearProperty("localserver.fail");
        }
        assertFalse(edit.isFinishing());
        assertEquals("프로필 저장에 실패했습니다.", ShadowToast.getTextOfLatestToast());

        // done: the multipart upload, then my page (request 10008) shows the new profile
        click(edit, "textViewDone");
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        result(app, my, edit);
        JSONObject held = json(get(STORE + "/api/my_profile.php?user_id=" + me)).getJSONObject("data");
        assertEquals("바다를 그리는 사람", held.getString("mb_profile"));
        assertEquals("바다,여름", held.getString("mb_hash_tag"));
        assertTrue(held.getString("mb_img").endsWith(".jpg"));
        assertEquals("바다를 그리는 사람", text(my, "tv_profile"));
        assertEquals("바다,여름", text(my, "tv_tag"));
        assertEquals(held.getString("mb_img"), ActivityMyPage.userProfile.imageFile);
        assertEquals(View.INVISIBLE, find(my, "tv_thumbnail").getVisibility());
    }

    // ------------------------------------------------------------------ settings' account pages

    @Test
    public void settingsPushSwitchIsKeptAndSentAndTheAccountPagesOpen() throws Exception {
        String me = member("mine25");
        AppRunner app = new AppRunner();
        myPage(app, me, PW);
        go(app, "iv_thumbnail");
        Activity setting = go(app, "imageSetting");
        assertTrue(setting instanceof ActivitySetting);
        assertEquals(me, text(setting, "tv_email"));
        assertEquals("LOGOUT", text(setting, "tv_logout"));

        // push: the switch is kept in the prefs and sent to the server, both ways
        Switch push = (Switch) find(setting, "s_push");
        boolean was = push.isChecked();
        for (int i = 0; i < 2; i++) {
            push.performClick();
            calm();
            boolean on = push.isChecked();
            assertEquals(!was, on);
            assertEquals(on, setting.getSharedPreferences("MAKERS", 0).getBoolean("PUSH", !on));
            JSONObject held = json(get(STORE + "/api/my_profile.php?user_id=" + me)).getJSONObject("data");
            assertEquals(on ? "1" : "0", held.getString("mb_mobile_push"));
            if (on) assertTrue(ShadowDialog.getLatestDialog().isShowing());
            was = on;
        }

        // account pages: the member page with next=modify, password, leave
        String[][] pages = {{"tv_edit_personal_info", "modify"}, {"tv_edit_password", "password"}, {"tv_exit_member", "leave"}};
        for (String[] p : pages) {
            click(setting, p[0]);
            Intent web = shadowOf(setting).getNextStartedActivity();
            assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
            assertEquals(User.getURL("MAK06_033") + "&next=" + p[1], web.getStringExtra("url"));
        }
        click(setting, "button_member_manage");
        assertEquals(User.getURL("MAK09_003"), shadowOf(setting).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aFailedVersionLookupKeepsTheUpdateMarkWhoseTapOpensTheStore() throws Exception {
        String me = member("mine25v");
        AppRunner app = new AppRunner();
        myPage(app, me, PW);
        go(app, "iv_thumbnail");
        Activity setting = go(app, "imageSetting");
        calm();

        // the store page can't be read here: the version shown is the app's, with the update mark
        assertEquals(setting.getPackageManager().getPackageInfo(setting.getPackageName(), 0).versionName,
                text(setting, "tv_version"));
        assertEquals(View.VISIBLE, find(setting, "iv_version").getVisibility());
        assertEquals(View.GONE, find(setting, "iv_latest_version").getVisibility());
        assertFalse(setting.isFinishing());
        click(setting, "iv_version");
        Intent store = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + setting.getPackageName(), store.getDataString());

        // a guest's account links ask to log in instead of opening the page
        guest();
        click(setting, "tv_edit_personal_info");
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ helpers

    static final String STORE = "https://www.store.example";
    static final String SHOP = "https://www.shop.example";
    static final String PW = "pw1234";

    /** A member of this test's own (signed up on the server's join form, one taste tag chosen). */
    static String member(String id) throws Exception {
        post(STORE + "/member/join.php", "mb_id=" + id + "&mb_password=" + PW + "&mb_nick=" + enc("닉" + id));
        get(STORE + "/api/mytag_insert.php?mb_id=" + id + "&tagstr=" + enc("여행"));
        return id;
    }

    static void guest() {
        User.resetUserData();
        UserInfo.INSTANCE.setUserID("");
    }

    /** The program's start: the launcher, past the guide on a first run, to home. */
    static Activity home(AppRunner app) throws Exception {
        Activity a = app.launch();
        if (a instanceof ActivityGuideAccessApp) a = go(app, "buttonConfirm");
        assertTrue(a instanceof ActivityMainPage);
        return a;
    }

    /**
     * Logs a member in and goes home, then taps home's "my" button. My page re-sizes its profile
     * texts on every layout pass (a layout a frame); frames run here only when a test advances the
     * clock (frames()).
     */
    static Activity myPage(AppRunner app, String id, String pw) throws Exception {
        running = app;
        app.loginAs(id, pw);
        calm();
        home(app);
        ShadowChoreographer.setPaused(true);
        Activity my = go(app, "imageButtonMy");
        assertTrue(my instanceof ActivityMyPage);
        calm();
        return my;
    }

    /** The app's background work: its plain threads, the shared pool, Rx io threads, AsyncTask. */
    static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getState() == Thread.State.RUNNABLE
                    && t.getName().matches("Thread-\\d+|pool-\\d+-thread-\\d+|RxCachedThreadScheduler-\\d+|AsyncTask #\\d+")) return true;
        }
        return false;
    }

    /**
     * Runs the main looper, a frame (16 ms of the clock) at a time, until the app's background work
     * has finished and its posts have run. My page lays itself out again on every frame, so the
     * frames run here one by one (the choreographer is paused from my page on).
     */
    static void calm() throws InterruptedException {
        for (int i = 0, quiet = 0; i < 1000 && quiet < 10; i++) {
            boolean q = !busy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            quiet = q ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /** Runs frames until the condition holds, for at most ten seconds. */
    static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The run this test drove, closed after it (see closeMyPages). */
    static AppRunner running;

    /**
     * After a test: my pages leave the window manager (their layout-every-frame ends), the pending
     * frames run, and the choreographer runs frames on its own again, as the next test expects.
     */
    static void closeMyPages() throws InterruptedException {
        if (running != null) {
            for (Activity a : running.reached) {
                View decor = a.getWindow().getDecorView();
                if (a instanceof ActivityMyPage && decor.getParent() != null) a.getWindowManager().removeViewImmediate(decor);
            }
            running = null;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowChoreographer.setPaused(false);
        // a frame still asked for is dropped with the looper's queue after the test: let the next
        // test's frames be asked for again
        try {
            java.lang.reflect.Field f = android.view.Choreographer.class.getDeclaredField("mFrameScheduled");
            f.setAccessible(true);
            f.setBoolean(android.view.Choreographer.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        closeMyPages();
    }

    /** AppRunner.follow, with calm() for the looper: starts the screens the current one asked for. */
    @SuppressWarnings("unchecked")
    static Activity follow(AppRunner app) throws Exception {
        Intent next = app.current == null ? null : shadowOf(app.current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return app.current;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        app.current = Robolectric.buildActivity(cls, next).setup().get();
        app.reached.add(app.current);
        calm();
        return follow(app);
    }

    /** Clicks a view of the current screen, waits for what it starts, then follows where the app goes. */
    static Activity go(AppRunner app, String idName) throws Exception {
        find(app.current, idName).performClick();
        calm();
        return follow(app);
    }

    /** Clicks a view of the dialog shown last, waits, then follows where the app goes. */
    static Activity goDialog(AppRunner app, String idName) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id(d.getContext(), idName)).performClick();
        calm();
        return follow(app);
    }

    /** Lets a few frames (layout passes) run. */
    static void frames() throws InterruptedException {
        calm();
    }

    /** Hands a finished screen's result to the screen that started it, then follows. */
    static Activity result(AppRunner app, Activity parent, Activity child) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        calm();
        app.current = parent;
        return follow(app);
    }

    /** A photo on the device, in the gallery; the user lets the app read it. */
    static String photo(String name) throws Exception {
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        File f = new File(a.getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        FeedWriteTest.Photos.paths.clear();
        FeedWriteTest.Photos.paths.add(f.getAbsolutePath());
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(FeedWriteTest.Photos.class).create(info);
        return f.getAbsolutePath();
    }

    /** Taps the first photo of the gallery screen (and its confirm, when it takes several). */
    static void pickFirst(Activity gallery) throws Exception {
        until(() -> !views(gallery, "buttonGallery").isEmpty());
        views(gallery, "buttonGallery").get(0).performClick();
        calm();
        if (!gallery.isFinishing()) click(gallery, "tv_confirm");
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    static int cards(Activity a, String listId) {
        LinearLayout l = (LinearLayout) find(a, listId);
        int n = 0;
        for (int i = 0; i < l.getChildCount(); i++) if (l.getChildAt(i) instanceof ConstraintLayout) n++;
        return n;
    }

    static int id(android.content.Context c, String name) {
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    static View find(Activity a, String idName) {
        View v = a.findViewById(id(a, idName));
        assertNotNull(idName, v);
        return v;
    }

    static void click(Activity a, String idName) throws InterruptedException {
        find(a, idName).performClick();
        calm();
    }

    static String text(Activity a, String idName) {
        return ((TextView) find(a, idName)).getText().toString();
    }

    static void all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
    }

    static List<View> views(Activity a, String idName) {
        List<View> out = new ArrayList<>();
        all(a.getWindow().getDecorView(), id(a, idName), out);
        return out;
    }

    static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
