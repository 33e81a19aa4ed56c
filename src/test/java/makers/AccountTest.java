package makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.soldelor.makers.ActivityHashTag;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupTagModify;
import com.soldelor.makers.ActivitySetting;
import com.soldelor.makers.LoginConfirmDialog;
import com.soldelor.makers.LogoutDialog;
import com.soldelor.makers.R;
import com.soldelor.makers.data.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.FacebookLoginActivity;
import module.KakaoLoginActivity;
import module.LoginActivity;
import module.NaverLoginActivity;
import module.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the program's start: a saved login logs in again on start,
 * log in with ID and password, with Kakao, Facebook or Naver, the account web pages,
 * log out, choose and reorder taste tags; and the error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Each test starts as a fresh program start: nobody logged in (the app's statics live on in the JVM). */
    @Before
    public void nobodyLoggedIn() {
        User.resetUserData();
        UserInfo.INSTANCE.setUserID("");
        UserInfo.INSTANCE.setUserNickname("");
        UserInfo.INSTANCE.setUserName("");
        LoginActivity.isFromWebView = false;
        System.clearProperty("stub.kakao.account");
        System.clearProperty("stub.facebook.account");
        System.clearProperty("stub.naver.account");
    }

    // ------------------------------------------------------------------ start, saved login, log in with ID and password

    @Test
    public void savedLoginLogsInAgainOnTheNextStart() throws Exception {
        AppRunner app = new AppRunner();
        home(app);
        Activity login = loginScreenFrom(app);
        app.type("editTextName", "alice");
        app.type("editTextPassword", "alice1234");
        app.tap("buttonMaintailLogin");              // "로그인 유지"
        app.tap("imageButtonLogin");
        assertEquals("alice", User.getUserID());
        assertEquals("1", login.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("auto", null));

        // The program starts again (its memory is gone, the saved login stays): the start page
        // opens and the login screen logs the saved member in over it.
        nobodyLoggedIn();
        int before = app.reached.size();
        app.launch();
        Activity auto = null, home2 = null;
        for (Activity a : app.reached.subList(before, app.reached.size())) {
            if (a instanceof LoginActivity) auto = a;
            if (a instanceof ActivityMainPage) home2 = a;
        }
        assertNotNull(home2);
        assertNotNull(auto);
        AppRunner.settle();
        assertTrue(auto.isFinishing());
        assertEquals("alice", User.getUserID());
        assertEquals("앨리스", User.getNickName());
        assertFalse(User.mHashTag.isEmpty());
        assertEquals("앨리스", ((TextView) home2.findViewById(R.id.tv_user_name)).getText().toString());   // home greets the member
    }

    @Test
    public void logInWithIdAndPasswordReturnsToTheScreenThatAsked() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = home(app);
        Activity login = loginScreenFrom(app);        // home's "My" button asks (request 42)
        app.type("editTextName", "bob");
        app.type("editTextPassword", "bob1234");
        app.tap("imageButtonLogin");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("bob", User.getUserID());
        assertEquals("밥", User.getNickName());
        assertFalse(User.mHashTag.isEmpty());        // mytag_list.php
        returnResult(home, login);
        assertEquals(ActivityMyPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** An e-mail id with a '+' logs in and gets his own taste tags (mytag_list.php asked under his id, not with a space). */
    @Test
    public void memberWhoseIdHoldsAPlusLogsInWithHisOwnTasteTags() throws Exception {
        String id = "friend+" + (System.nanoTime() % 1000000) + "@mail.example";
        MyPageTest.member(id.replace("+", "%2B"));      // the helper puts the id into the form as given; his one tag: 여행
        AppRunner app = new AppRunner();
        home(app);
        Activity login = loginScreenFrom(app);
        app.type("editTextName", id);
        app.type("editTextPassword", MyPageTest.PW);
        app.tap("imageButtonLogin");

        assertTrue(login.isFinishing());
        assertEquals(id, User.getUserID());
        List<String> tags = new ArrayList<>();
        for (module.Global.HashTag t : User.mHashTag) tags.add(t.mTAG);
        assertEquals("[여행]", tags.toString());
    }

    /** The login screen shows its own line for a refused login (the code reads the server's message but does not show it). */
    @Test
    public void wrongPasswordKeepsTheLoginScreenAndForgetsTheSavedLogin() throws Exception {
        AppRunner app = new AppRunner();
        home(app);
        Activity login = loginScreenFrom(app);
        app.type("editTextName", "alice");
        app.type("editTextPassword", "wrong");
        app.tap("buttonMaintailLogin");
        app.tap("imageButtonLogin");

        TextView wrong = login.findViewById(R.id.tv_id_pwd_wrong);
        assertEquals(View.VISIBLE, wrong.getVisibility());
        assertEquals("아이디 또는 비밀번호가 맞지 않습니다", wrong.getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("", User.getUserID());
        assertEquals("0", login.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("auto", null));
    }

    // ------------------------------------------------------------------ log in with Kakao, Facebook or Naver

    @Test
    public void logInWithKakaoFacebookAndNaver() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = home(app);

        System.setProperty("stub.kakao.account", "1001|앨리스|alice@mail.example");
        Activity login = loginScreenFrom(app);
        assertTrue(app.tap("imageButtonKakao") instanceof KakaoLoginActivity);
        AppRunner.settle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("alice", User.getUserID());

        nobodyLoggedIn();
        app.current = home;
        System.setProperty("stub.facebook.account", "2001|Alice|alice@mail.example");
        login = loginScreenFrom(app);
        assertTrue(app.tap("imageButtonFacebook") instanceof FacebookLoginActivity);
        AppRunner.settle();
        assertTrue(login.isFinishing());
        assertEquals("alice", User.getUserID());

        nobodyLoggedIn();
        app.current = home;
        System.setProperty("stub.naver.account", "3001|앨리스|alice@mail.example");
        login = loginScreenFrom(app);
        assertTrue(app.tap("imageButtonNaver") instanceof NaverLoginActivity);
        AppRunner.settle();
        assertTrue(login.isFinishing());
        assertEquals("alice", User.getUserID());
    }

    @Test
    public void unknownSnsAccountOpensTheSocialSignUpPage() throws Exception {
        AppRunner app = new AppRunner();
        home(app);
        System.setProperty("stub.naver.account", "9999|새친구|friend@mail.example");
        Activity login = loginScreenFrom(app);
        Activity web = app.tap("imageButtonNaver");     // the Naver login, then the page it leads to
        assertTrue(app.reached.get(app.reached.size() - 2) instanceof NaverLoginActivity);
        assertTrue(web instanceof ActivityWebview);
        assertFalse(login.isFinishing());
        assertEquals("", User.getUserID());
        String url = web.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("#/joinSocial?") && url.endsWith("&id=9999&snstype=naver&email=friend@mail.example"));
        String page = get(pageOf(url));
        assertTrue(page, page.contains("회원가입") && page.contains("value=\"friend@mail.example\""));
    }

    // ------------------------------------------------------------------ account web pages

    @Test
    public void signUpAndFindPagesFromTheLoginScreen() throws Exception {
        AppRunner app = new AppRunner();
        home(app);
        Activity login = loginScreenFrom(app);

        Activity findId = app.tap("editTextFindID");
        assertTrue(findId.getIntent().getStringExtra("url").contains("#/findIDSimple?"));
        assertTrue(get(pageOf(findId.getIntent().getStringExtra("url"))).contains("name=\"mb_email\""));
        app.current = login;
        Activity findPw = app.tap("editTextFindPW");
        assertTrue(findPw.getIntent().getStringExtra("url").contains("#/findPW?"));
        app.current = login;

        Activity join = app.tap("editTextRegist");
        String url = join.getIntent().getStringExtra("url");
        assertTrue(url, url.contains("#/join?"));
        assertTrue(get(pageOf(url)).contains("action=\"/member/join.php\""));
        // The page's form sends the new member, then the page tells the app.
        String id = "join" + (System.nanoTime() % 1000000);
        post("https://www.store.example/member/join.php", "mb_id=" + id + "&mb_password=pw1234&mb_nick=" + id + "&mb_name=Kim&mb_email=" + id + "%40mail.example");
        bridge(join, "gotoJoinCompleted", id, "Kim", id);
        AppRunner.settle();

        assertTrue(join.isFinishing());
        returnResult(login, join);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(id, User.getUserID());
        // gotoJoinCompleted gives the new member the top tags (tag_top_list.php -> mytag_insert.php).
        assertEquals(new java.util.HashSet<>(tagNames(get("https://www.shop.example/api/tag_top_list.php"))), new java.util.HashSet<>(myTags(id)));
    }

    @Test
    public void dormantAndPasswordChangeAccountsPassThroughTheirPages() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = home(app);

        Activity login = loginScreenFrom(app);
        app.type("editTextName", "dave");
        app.type("editTextPassword", "dave1234");
        Activity unlock = app.tap("imageButtonLogin");
        assertTrue(unlock instanceof ActivityWebview);
        assertTrue(unlock.getIntent().getStringExtra("url").contains("#/accountUnlockRequest?mb_id=dave&"));
        assertEquals("", User.getUserID());            // not logged in until the page unlocks
        bridge(unlock, "setUserID", "dave");
        bridge(unlock, "closeWindowWithOK");
        returnResult(login, unlock);
        AppRunner.settle();
        assertTrue(login.isFinishing());
        assertEquals("dave", User.getUserID());

        nobodyLoggedIn();
        app.current = home;
        login = loginScreenFrom(app);
        app.type("editTextName", "erin");
        app.type("editTextPassword", "erin1234");
        Activity reset = app.tap("imageButtonLogin");
        assertTrue(reset instanceof ActivityWebview);
        assertTrue(reset.getIntent().getStringExtra("url").contains("#/requestPwReset?mb_id=erin&"));
        assertFalse(login.isFinishing());
        bridge(reset, "closeWindowWithOK");
        returnResult(login, reset);
        AppRunner.settle();
        assertTrue(login.isFinishing());
        assertEquals("erin", User.getUserID());
    }

    // ------------------------------------------------------------------ log out

    @Test
    public void logOutFromTheSettings() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = home(app);
        loginScreenFrom(app);
        app.type("editTextName", "bob");
        app.type("editTextPassword", "bob1234");
        app.tap("buttonMaintailLogin");
        app.tap("imageButtonLogin");
        assertEquals("bob", User.getUserID());

        app.current = home;
        Activity settings = app.start(new Intent(home, ActivitySetting.class));   // as the my page opens it
        assertEquals("LOGOUT", ((TextView) settings.findViewById(R.id.tv_logout)).getText().toString());
        app.tap("tv_logout");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        int before = app.reached.size();
        app.tapDialog("tv_confirm");
        List<String> chained = new ArrayList<>();
        for (Activity a : app.reached.subList(before, app.reached.size())) chained.add(a.getClass().getSimpleName());
        java.util.Collections.sort(chained);
        assertEquals("[ActivityMainPage, FacebookLogoutActivity, KakaoLogoutActivity, NaverLogoutActivity]", chained.toString());
        Activity home2 = app.reached.get(before);        // a fresh home page (the last one started)
        assertTrue(home2 instanceof ActivityMainPage);

        assertEquals("", User.getUserID());
        assertEquals("0", settings.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("auto", null));
        assertTrue(settings.isFinishing());
        app.current = home2;
        app.tap("imageButtonMy");                        // a guest again: the login prompt
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
    }

    // ------------------------------------------------------------------ settings' account pages

    /** The settings' account pages (forms posted as the web view would): the password changed there logs in next; a deleted member can't. */
    @Test
    public void passwordChangedOnTheAccountPageLogsInAndADeletedMemberIsRefused() throws Exception {
        String id = MyPageTest.member("leave" + (System.nanoTime() % 1000000));   // this test's own member
        AppRunner app = new AppRunner();
        app.loginAs(id, MyPageTest.PW);
        Activity settings = app.start(new Intent(app.current, ActivitySetting.class));   // as the my page opens it
        Activity web = app.tap("tv_edit_password");
        // the bridge's password getter answers the app's own pages alone
        assertEquals(MyPageTest.PW, passwordFor(web, web.getIntent().getStringExtra("url")));
        assertEquals("", passwordFor(web, "https://ads.example.net/banner.html"));
        String page = get(pageOf(web.getIntent().getStringExtra("url")));   // next=password: the password first
        page = post(AppRunner.target(page, "editAccountConfirmPassword"), "mb_password=" + MyPageTest.PW);
        page = post(AppRunner.target(page, "editAccountChangePassword"), "mb_password=" + MyPageTest.PW + "&new_password=new5678");
        assertTrue(page, page.contains("비밀번호가 변경되었습니다."));
        nobodyLoggedIn();
        app.loginAs(id, "new5678");
        assertEquals(id, User.getUserID());

        app.current = settings;
        String leave = pageOf(app.tap("button_member_manage").getIntent().getStringExtra("url"));
        assertTrue(post(leave, "mb_password=new5678").contains("탈퇴되었습니다."));
        nobodyLoggedIn();
        Activity login = app.loginAs(id, "new5678");
        assertTrue(login instanceof LoginActivity && !login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_id_pwd_wrong).getVisibility());
        assertEquals("", User.getUserID());
    }

    // ------------------------------------------------------------------ taste tags

    @Test
    public void chooseTasteTagsAfterJoiningThenReorderThem() throws Exception {
        AppRunner app = new AppRunner();
        home(app);
        loginScreenFrom(app);
        Activity join = app.tap("editTextRegist");
        String id = "tags" + (System.nanoTime() % 1000000);
        post("https://www.store.example/member/join.php", "mb_id=" + id + "&mb_password=pw1234&mb_nick=" + id + "&mb_email=" + id + "%40mail.example");
        bridge(join, "setUserID", id);
        bridge(join, "gotoSelectHashtag");

        // Choose: two tags picked by hand, the screen tops the choice up to six.
        Intent choose = shadowOf(join).getNextStartedActivity();
        ActivityController<ActivityHashTag> c = Robolectric.buildActivity(ActivityHashTag.class, choose).setup();
        ActivityHashTag tags = c.get();
        assertTrue(AppRunner.waitFor(() -> checkBoxes(tags).size() >= 12));
        checkBox(tags, "고양이").performClick();
        checkBox(tags, "여름").performClick();
        assertEquals("2", ((TextView) tags.findViewById(R.id.countSelected)).getText().toString());
        tags.findViewById(R.id.tv_next).performClick();
        assertTrue(AppRunner.waitFor(tags::isFinishing));
        Intent main = shadowOf(tags).getNextStartedActivity();
        c.pause().stop().destroy();
        List<String> mine = myTags(id);
        assertEquals(6, mine.size());
        assertTrue(mine.toString(), mine.contains("고양이") && mine.contains("여름"));

        // Reorder: the home page's tag row opens the tag popup; drag the second tag to the top and save.
        app.current = null;
        Activity home2 = app.start(main);
        Activity popup = app.tap("tv_tag");
        assertTrue(popup instanceof ActivityPopupTagModify);
        ListView list = (ListView) ((ViewGroup) popup.findViewById(R.id.hash_tag_container)).getChildAt(0);
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() >= 2));
        app.tap("tv_modify");
        drag(list, 1, 0);
        app.tap("tv_save");
        AppRunner.settle();
        List<String> expected = new ArrayList<>(mine);
        expected.add(0, expected.remove(1));
        assertEquals(expected, myTags(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the popup slides out
        assertTrue(popup.isFinishing());
        assertEquals(expected.get(0), User.mHashTag.get(0).mTAG);
    }

    // ------------------------------------------------------------------ helpers

    /** The program's start on a fresh install: the guide, then home. */
    static Activity home(AppRunner app) throws Exception {
        app.launch();
        Activity home = app.tap("buttonConfirm");
        assertTrue(home instanceof ActivityMainPage);
        return home;
    }

    /** Home's "My" button for a guest: the login prompt, then its confirm button opens the login screen. */
    static Activity loginScreenFrom(AppRunner app) throws Exception {
        app.tap("imageButtonMy");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        Activity login = app.tapDialog("btn_confirm");
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    static void returnResult(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Calls the web page's JS bridge (HybridApp) of a web screen, as the page's script would. */
    static void bridge(Activity web, String name, String... args) throws Exception {
        Object js = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("HybridApp");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = js.getClass().getMethod(name, types);
        m.setAccessible(true);
        m.invoke(js, (Object[]) args);
        AppRunner.settle();
    }

    /** What the bridge's password getter gives the page at this address, once the web view starts loading it. */
    static Object passwordFor(Activity web, String url) throws Exception {
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        Method m = shadowOf(view).getJavascriptInterface("HybridApp").getClass().getMethod("getUserPW");
        m.setAccessible(true);
        return m.invoke(shadowOf(view).getJavascriptInterface("HybridApp"));
    }

    /** The address the web view's page script goes to: index.html#/ROUTE?Q is served at page/ROUTE?Q. */
    static String pageOf(String url) {
        return url.replace("index.html#/", "page/");
    }

    static List<CheckBox> checkBoxes(Activity a) {
        List<CheckBox> out = new ArrayList<>();
        for (int id : new int[]{R.id.lnr_01, R.id.lnr_02, R.id.lnr_03, R.id.lnr_04}) {
            ViewGroup row = a.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) out.add(row.getChildAt(i).findViewById(R.id.chkbox_hash_tag));
        }
        return out;
    }

    static CheckBox checkBox(Activity a, String tag) {
        for (CheckBox b : checkBoxes(a)) if (b.getText().toString().equals(tag)) return b;
        throw new AssertionError("no tag " + tag);
    }

    /** Presses a row of a list and moves the finger onto another row, then lifts it. */
    static void drag(ListView list, int from, int to) throws Exception {
        long t = SystemClock.uptimeMillis();
        View a = list.getChildAt(from), b = list.getChildAt(to);
        float x = a.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, b.getTop() + b.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, b.getTop() + b.getHeight() / 2f, 0));
        AppRunner.settle();
    }

    /** The member's tags as the server now holds them, in their order. */
    static List<String> myTags(String id) throws Exception {
        return tagNames(get("https://www.store.example/api/mytag_list.php?mb_id=" + id));
    }

    static List<String> tagNames(String json) throws Exception {
        JSONArray a = new JSONObject(json).getJSONArray("tag");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).getString("tg_tag"));
        return out;
    }

    static String get(String url) throws Exception {
        return send(url, null);
    }

    static String post(String url, String form) throws Exception {
        return send(url, form);
    }

    static String send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }
}
