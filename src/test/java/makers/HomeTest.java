/*
 * Drives the app from launch, past its first confirm button, to the home screen, then checks what
 * home shows against what the local server answers for the same queries. Both tests begin from
 * reset user data so that home is first seen as a guest. Login is done by typing on the login
 * screen, and returnResult hands that screen's result back to home. After every click the test
 * calls AppRunner.settle before it reads views or started intents. The helpers find views by
 * resource-name string, gather visible texts, read the tag chips and fetch server JSON over a
 * plain URL stream.
 */
package makers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupMakeMenu;
import com.soldelor.makers.ActivitySideBarSearchProduct;
import com.soldelor.makers.LoginConfirmDialog;
import com.soldelor.makers.community.view.main.CommunityAct;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.LoginActivity;
import module.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen against the local server, as a guest and as a member. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class HomeTest {

    /**
     * From the start a guest's home shows the server's banners, the categories with their products
     * and the top tags with an empty cart; after logging in through the prompt the My button shows,
     * home shows the member's own tags and cart count and goes on to My page.
     */
    @Test
    public void homeShowsGuestThenMemberContent() throws Exception {
        // The guest checks below rely on this reset, because an earlier test in the same run may
        // have logged a member in.
        User.resetUserData();
        AppRunner app = new AppRunner();
        app.launch();
        // Tapping the launch screen's confirm button returns the screen that comes next, which
        // must be home.
        Activity home = app.tap("buttonConfirm");
        assertEquals(ActivityMainPage.class, home.getClass());

        JSONArray banners = get("https://www.shop.example/api/shop_current_banner_list.php").getJSONArray("data");
        assertTrue(banners.length() > 0);
        // The pager indicator needs one dot per banner, so the dot count must equal the server's
        // banner count.
        assertEquals(banners.length(), ((ViewGroup) view(home, "view_pager_dot_layout")).getChildCount());
        List<String> shown = texts(view(home, "rvAnimals"));
        // containsAll is used because the recycler also holds other texts, and the assertion
        // message prints everything that was shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("UNISEX", "WOMEN", "BAG", "여름 바다 티셔츠", "강아지 산책 티")));
        List<String> guestTags = chips(home);
        // As a guest, the tag row must match the server's top-tag list name for name and in the
        // same order.
        assertEquals(tagNames(get("https://www.store.example/api/tag_top_list.php")), guestTags);
        assertEquals("TODAY'S", text(home, "tv_user_name"));
        assertEquals("0", text(home, "tv_cart_badge_count"));

        view(home, "imageButtonMy").performClick();
        AppRunner.settle();
        // The My tap as a guest only opens the login prompt, and the prompt's confirm button is
        // what starts LoginActivity.
        Activity login = app.tapDialog("btn_confirm");
        assertEquals(LoginActivity.class, login.getClass());
        app.type("editTextName", "alice");
        app.type("editTextPassword", "alice1234");
        app.tap("imageButtonLogin");
        // The login screen must already be finishing, and its result is delivered to home here so
        // home can react to the login.
        returnResult(home, login);

        // After login, home carries on with the My tap it had deferred and starts My page.
        assertEquals(ActivityMyPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        List<String> memberTags = chips(home);
        assertEquals(tagNames(get("https://www.store.example/api/mytag_list.php?mb_id=alice")), memberTags);
        // Member tags must differ from the guest tags, so a match proves the row really reloaded
        // rather than matching by chance.
        assertNotEquals(guestTags, memberTags);
        assertEquals("앨리스", text(home, "tv_user_name"));
        String carts = get("https://www.store.example/api/shop_cart_count.php?mb_id=alice").getString("count");
        // A nonzero server count keeps the badge check from passing on the guest value of "0".
        assertNotEquals("0", carts);
        assertEquals(carts, text(home, "tv_cart_badge_count"));
    }

    /**
     * The bottom bar and the search button start their screens; a guest's My and Cart show the
     * login prompt instead, and logging in from the Cart prompt goes on to the cart page.
     */
    @Test
    public void bottomBarOpensTargetsAndAsksGuestsToLogIn() throws Exception {
        User.resetUserData();
        AppRunner app = new AppRunner();
        app.launch();
        Activity home = app.tap("buttonConfirm");

        // Each bottom-bar button starts its screen straight away, whether or not anyone is logged
        // in.
        assertEquals(ActivityPopupMakeMenu.class.getName(), clickAndGetStarted(home, "buttonMake"));
        assertEquals(CommunityAct.class.getName(), clickAndGetStarted(home, "imageButtonCommunity"));
        assertEquals(ActivitySideBarSearchProduct.class.getName(), clickAndGetStarted(home, "imageSearch"));

        view(home, "imageButtonMy").performClick();
        AppRunner.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof LoginConfirmDialog && prompt.isShowing());
        // While the prompt is showing, My has started nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        app.tapDialog("btn_cancel");
        assertTrue(!prompt.isShowing());

        view(home, "imageButtonCart").performClick();
        AppRunner.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // The Cart tap also starts nothing at first, and confirming its prompt leads to login.
        Activity login = app.tapDialog("btn_confirm");
        app.type("editTextName", "alice");
        app.type("editTextPassword", "alice1234");
        app.tap("imageButtonLogin");
        returnResult(home, login);

        Intent cart = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), cart.getComponent().getClassName());
        // The cart opens as a web page whose URL comes from User.getURL and carries the member id.
        assertEquals(User.getURL("MAK04_001"), cart.getStringExtra("url"));
        assertTrue(cart.getStringExtra("url").contains("mb_id=alice"));

        // once the older home screen is gone, a newer one stays the live page: home reloads it in place
        Activity newer = app.start(new Intent(home, ActivityMainPage.class));
        // Home is destroyed through the instrumentation, so the newer home is the only one still
        // alive.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        view(newer, "imageButtonHome").performClick();
        AppRunner.settle();
        // Home on the live page starts no screen and does not close it.
        assertNull(shadowOf(newer).getNextStartedActivity());
        assertFalse(newer.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static String clickAndGetStarted(Activity a, String id) throws Exception {
        // Returns the class name of the screen the click started, or null if it started none.
        view(a, id).performClick();
        AppRunner.settle();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity called) throws Exception {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        AppRunner.settle();
    }

    private static View view(Activity a, String id) {
        // Resolves the id from its name at run time, so callers pass plain strings such as
        // "imageButtonMy".
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden subtrees add nothing, so only what a user could see gets compared.
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Walks depth-first, so the texts come back in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The tag chips of the home's tag row, in order. */
    private static List<String> chips(Activity home) {
        List<String> out = new ArrayList<>();
        ViewGroup row = (ViewGroup) view(home, "layout_hash_tag");
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child of the row is searched for its chip checkbox, and children without one
            // are skipped.
            CheckBox box = row.getChildAt(i).findViewById(home.getResources().getIdentifier("chkbox_hash_tag", "id", home.getPackageName()));
            if (box != null) out.add(box.getText().toString());
        }
        return out;
    }

    private static List<String> tagNames(JSONObject answer) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray tags = answer.getJSONArray("tag");
        // Keeps the server's order of the "tag" array and reads only each entry's tg_tag.
        for (int i = 0; i < tags.length(); i++) out.add(tags.getJSONObject(i).getString("tg_tag"));
        return out;
    }

    /** What the local server now answers (read back as the app would). */
    private static JSONObject get(String url) throws Exception {
        // Try-with-resources closes the stream even if parsing fails, and the body is decoded as
        // UTF-8 because the names contain Korean text.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }
}
