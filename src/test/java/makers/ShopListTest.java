/*
 * Robolectric tests that drive the shop's product list, the search side bar and the like hearts
 * through AppRunner. Each test starts home as a guest or as a logged-in member. It then clicks
 * views it finds by resource name or by shown text, calls settle, and picks up the started screen
 * with follow. Popup screens finish with a result, which returnResult hands back to the calling
 * screen by hand. Server state such as likes and recent words is read, and sometimes set up or
 * undone, through direct GET calls whose JSON bodies the get helper parses.
 */
package makers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelor.makers.ActivityListSort;
import com.soldelor.makers.ActivityMainPage_Product;
import com.soldelor.makers.ActivityPopupFilter;
import com.soldelor.makers.ActivitySideBarSearchProduct;
import com.soldelor.makers.LoginConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import module.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product lists, the search side bar, likes from the list screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class ShopListTest {

    /**
     * A tag on home opens the list of that tag's products; the sort popup reorders it and the
     * design filter popup narrows it (to nothing for a design category none of them has), and the
     * filter's ALL lifts the filter again.
     */
    @Test
    public void tagListSortsAndFilters() throws Exception {
        AppRunner app = new AppRunner();
        // guestHome resets the user data before launching, so no login left by an earlier test
        // carries into this one.
        Activity home = guestHome(app);
        // chip finds the shown CheckBox with this text under layout_hash_tag; clicking it starts
        // the list screen, which follow then returns.
        chip(home, "고양이").performClick();
        AppRunner.settle();
        Activity list = app.follow();
        assertEquals(ActivityMainPage_Product.class, list.getClass());
        // Only rows that rvProduct currently holds as children are read, so the expected products
        // must be among the laid-out rows.
        List<String> names = productNames(list);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("고양이 긴팔 티셔츠", "고양이 머그", "고양이 에코백")));
        assertFalse(names.contains("강아지 산책 티"));
        // Default order puts the long-sleeve tee before the mug; the price sort below must change
        // this.
        assertTrue(names.indexOf("고양이 긴팔 티셔츠") < names.indexOf("고양이 머그"));

        // open points app.current at the list first, so the click and the follow happen relative
        // to this screen.
        Activity sort = open(app, list, "buttonOrderProduct");
        assertEquals(ActivityListSort.class, sort.getClass());
        pick(sort, "가격 낮은순");
        returnResult(list, sort);
        assertEquals("가격 낮은순", text(list, "textOrderProduct"));
        names = productNames(list);
        // Low-price order traced: mug, then eco bag, then long-sleeve tee, so the mug is the
        // cheapest of the three and the tee the dearest.
        assertTrue(names.toString(), names.indexOf("고양이 머그") < names.indexOf("고양이 에코백")
                && names.indexOf("고양이 에코백") < names.indexOf("고양이 긴팔 티셔츠"));

        Activity filter = open(app, list, "buttonChoiceDesign");
        assertEquals(ActivityPopupFilter.class, filter.getClass());
        pick(filter, "타이포");
        returnResult(list, filter);
        assertEquals("타이포", text(list, "textChoiceDesign"));
        // None of the tag's products has this design, so productNames finds no rows; the empty
        // message is still found by texts because that row has no textProductName.
        assertEquals(List.of(), productNames(list));
        assertTrue(texts(view(list, "rvProduct")).contains("상품이 없습니다"));

        // a page the server fails to send is told, not shown as the list's end; asking again loads it
        filter = open(app, list, "buttonChoiceDesign");
        // The property names the second page's script while ALL is applied; the finally clears it
        // even if pick or returnResult throws, so the retry below and later tests do not see it.
        System.setProperty("localserver.fail", "shop_product_list2.php");
        try {
            pick(filter, "ALL");
            returnResult(list, filter);
        } finally {
            System.clearProperty("localserver.fail");
        }
        // A failed page must not fall through to the empty-list message; the failure is reported
        // as a toast instead.
        assertFalse(texts(view(list, "rvProduct")).contains("상품이 없습니다"));
        assertEquals("상품 목록을 불러오지 못했습니다.", ShadowToast.getTextOfLatestToast());

        // The same ALL pick, now with the property cleared, must load the three tag products
        // again.
        filter = open(app, list, "buttonChoiceDesign");
        pick(filter, "ALL");
        returnResult(list, filter);
        assertTrue(productNames(list).containsAll(Arrays.asList("고양이 긴팔 티셔츠", "고양이 머그", "고양이 에코백")));
    }

    /**
     * By category: a home category opens its products under the bar of its sub-categories; a
     * sub-category narrows the list and the bar's leading entry goes back to the whole category.
     */
    @Test
    public void categoryListNarrowsBySubCategory() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = guestHome(app);
        // The category title's parent is its card, so btn_detail is looked up inside that card and
        // the UNISEX button is clicked, not another category's.
        View unisex = (View) withText(view(home, "rvAnimals"), "UNISEX").getParent();
        unisex.findViewById(id(home, "btn_detail")).performClick();
        AppRunner.settle();
        Activity list = app.follow();
        assertEquals("UNISEX", text(list, "tv_title"));
        // texts walks the bar depth-first, so this list is the bar's own order: the leading ALL,
        // then the sub-categories.
        assertEquals(Arrays.asList("ALL", "반팔 티셔츠", "긴팔 티셔츠"), texts(view(list, "layoutProductCategory")));
        List<String> names = productNames(list);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("여름 바다 티셔츠", "고양이 긴팔 티셔츠")));
        assertFalse(names.contains("고양이 머그"));

        ((View) withText(view(list, "layoutProductCategory"), "긴팔 티셔츠").getParent()).performClick();
        AppRunner.settle();
        // After narrowing, the long-sleeve tee stays and the summer sea tee must be gone.
        names = productNames(list);
        assertTrue(names.toString(), names.contains("고양이 긴팔 티셔츠") && !names.contains("여름 바다 티셔츠"));

        ((View) withText(view(list, "layoutProductCategory"), "ALL").getParent()).performClick();
        AppRunner.settle();
        // After ALL the bar lists whole categories; containsAll is used because more entries may
        // follow these four.
        assertTrue(texts(view(list, "layoutProductCategory")).containsAll(Arrays.asList("ALL", "UNISEX", "WOMEN", "BAG")));
        assertTrue(productNames(list).containsAll(Arrays.asList("여름 바다 티셔츠", "고양이 긴팔 티셔츠")));
    }

    /**
     * The side bar shows the popular words and, while typing, the live words; the chosen word
     * is saved to the member's recent words and opens the product list for it.
     */
    @Test
    public void searchSideBarOpensListForChosenWord() throws Exception {
        AppRunner app = new AppRunner();
        // User data is reset before logging in as bob, so no earlier session carries over.
        User.resetUserData();
        app.loginAs("bob", "bob1234");
        app.launch();
        Activity home = app.tap("buttonConfirm");
        Activity side = app.tap("imageSearch");
        assertEquals(ActivitySideBarSearchProduct.class, side.getClass());
        // The expected popular word is read from the API rather than fixed, so the check holds
        // whichever word the server ranks first.
        String popular = get("https://www.store.example/api/search_hit_list.php").getJSONArray("search").getJSONObject(0).getString("keyword");
        assertEquals(popular, text(side, "textFavoriteContent1"));

        // Typing a partial word must show the live panel with the matching product name under
        // scrollSearchDatabase.
        app.type("editTextSearch", "에코");
        AppRunner.settle();
        assertTrue(view(side, "layout_new_search").isShown());
        TextView live = withText(view(side, "scrollSearchDatabase"), "고양이 에코백");
        // Clicking a live word only fills the edit text; the DONE action below submits it.
        live.performClick();
        AppRunner.settle();
        EditText edit = (EditText) view(side, "editTextSearch");
        assertEquals("고양이 에코백", edit.getText().toString());
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRunner.settle();
        // The side bar's result goes to home, and home in turn starts the list that follow picks
        // up.
        returnResult(home, side);

        Activity list = app.follow();
        assertEquals(ActivityMainPage_Product.class, list.getClass());
        assertEquals("고양이 에코백", text(list, "textViewSearch"));
        assertEquals(List.of("고양이 에코백"), productNames(list));
        // bob's recent words come back newest first, so the submitted word sits at index 0.
        JSONArray recent = get("https://www.store.example/api/search_new_list.php?mb_id=bob").getJSONArray("search");
        assertEquals("고양이 에코백", recent.getJSONObject(0).getString("keyword"));
    }

    /**
     * Rules: all recent words can be deleted after the confirm dialog, and one alone; an empty
     * word closes the side bar with nothing chosen or saved.
     */
    @Test
    public void searchSideBarDeletesAndEmptyWord() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = guestHome(app);
        Activity side = app.tap("imageSearch");
        // Clearing all recent words first gives the loop below a known empty start.
        view(side, "buttonRemoveRescentAll").performClick();
        AppRunner.settle();
        app.tapDialog("dialog_clear_buttonConfirm");
        assertTrue(view(side, "layoutNoRescent").isShown());

        for (String word : new String[]{"바다", "머그", ""}) {
            // Each round reopens the side bar from home, so the runner's current screen is moved
            // back to home first.
            app.current = home;
            side = app.tap("imageSearch");
            app.type("editTextSearch", word);
            ((EditText) view(side, "editTextSearch")).onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppRunner.settle();
            // Each submit finishes the side bar, the empty word included.
            assertTrue(side.isFinishing());
        }
        // After the loop, side is the empty-word round, so these checks show it closed as
        // cancelled with no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(side).getResultCode());
        assertNull(shadowOf(side).getResultIntent());

        app.current = home;
        side = app.tap("imageSearch");
        // Both saved words must appear; their order is not asserted, only that both are present.
        List<String> recent = Arrays.asList(text(side, "textLastContent1"), text(side, "textLastContent2"));
        assertTrue(recent.toString(), recent.containsAll(Arrays.asList("바다", "머그")));
        // A hidden third slot shows the empty word was not saved.
        assertFalse(view(side, "textLastContent3").isShown());
        // Deleting the first slot moves the other word up; reopening the side bar checks that the
        // deletion was saved too.
        view(side, "buttonLast1").performClick();
        AppRunner.settle();
        assertEquals(recent.get(1), text(side, "textLastContent1"));
        app.current = home;
        side = app.tap("imageSearch");
        assertEquals(recent.get(1), text(side, "textLastContent1"));
        assertFalse(view(side, "textLastContent2").isShown());
    }

    /**
     * A member likes a product from the list and unlikes it again; heart and count follow,
     * and the server holds the like in between. Liking from a home category strip works the same.
     */
    @Test
    public void memberLikesAndUnlikesFromList() throws Exception {
        AppRunner app = new AppRunner();
        User.resetUserData();
        app.loginAs("bob", "bob1234");
        app.launch();
        Activity home = app.tap("buttonConfirm");
        chip(home, "강아지").performClick();
        AppRunner.settle();
        Activity list = app.follow();
        // productRow is the parent of the product's name text; liking this row is expected to
        // reach product 105 on the server.
        View row = productRow(list, "강아지 산책 티");
        // count parses the text as an int, so a count shown in any other form fails with
        // NumberFormatException.
        int before = count(list, row, "textLikeCount");
        assertTrue(row.findViewById(id(list, "imageLikeNor")).isShown());

        row.findViewById(id(list, "imageLikeNor")).performClick();
        AppRunner.settle();
        assertTrue(row.findViewById(id(list, "imageLike")).isShown());
        assertEquals(before + 1, count(list, row, "textLikeCount"));
        assertEquals(1, likes("bob", "105"));

        row.findViewById(id(list, "imageLike")).performClick();
        AppRunner.settle();
        assertTrue(row.findViewById(id(list, "imageLikeNor")).isShown());
        assertEquals(before, count(list, row, "textLikeCount"));
        assertEquals(0, likes("bob", "105"));

        // The home strip card uses its own ids (img_like_nor, txt_like_count), looked up inside
        // the card.
        View card = (View) withText(view(home, "rvAnimals"), "강아지 산책 티").getParent();
        int shown = count(home, card, "txt_like_count");
        card.findViewById(id(home, "img_like_nor")).performClick();
        AppRunner.settle();
        assertTrue(card.findViewById(id(home, "img_like")).isShown());
        assertEquals(shown + 1, count(home, card, "txt_like_count"));
        // After this check the like is deleted through the API so later tests start with bob not
        // liking 105; a failing assertion before it leaves the like in place.
        assertEquals(1, likes("bob", "105"));
        get("https://www.store.example/api/shop_like_delete.php?mb_id=bob&pd_id=105");
    }

    /**
     * Rules: a guest's heart shows the login prompt and likes nothing; when the server refuses
     * a like (already liked elsewhere), its message shows and heart and count stay as they were.
     */
    @Test
    public void likeNeedsLoginAndFollowsServerRefusal() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = guestHome(app);
        chip(home, "강아지").performClick();
        AppRunner.settle();
        Activity list = app.follow();
        productRow(list, "강아지 산책 티").findViewById(id(list, "imageLikeNor")).performClick();
        AppRunner.settle();
        // The guest's heart must bring up the login prompt and start no other screen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof LoginConfirmDialog && prompt.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());

        User.resetUserData();
        app.loginAs("bob", "bob1234");
        // The list from the guest round would otherwise stay current, so home is made current
        // again before reopening the list.
        app.current = home;
        chip(home, "강아지").performClick();
        AppRunner.settle();
        list = app.follow();
        View row = productRow(list, "강아지 산책 티");
        // The count is read first; the like is then inserted straight on the server, so the screen
        // still shows the empty heart while the server already holds the like.
        int before = count(list, row, "textLikeCount");
        get("https://www.store.example/api/shop_like_insert.php?mb_id=bob&pd_id=105");
        row.findViewById(id(list, "imageLikeNor")).performClick();
        AppRunner.settle();
        // The server's refusal text must show as a toast, with heart and count left unchanged.
        assertEquals("이미 좋아요 한 상품입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(row.findViewById(id(list, "imageLikeNor")).isShown());
        assertEquals(before, count(list, row, "textLikeCount"));
        get("https://www.store.example/api/shop_like_delete.php?mb_id=bob&pd_id=105");
    }

    // ------------------------------------------------------------------ helpers

    /** From the start to the home screen as a guest. */
    private static Activity guestHome(AppRunner app) throws Exception {
        User.resetUserData();
        app.launch();
        return app.tap("buttonConfirm");
    }

    /** Clicks a view of a screen, then follows to the screen it starts. */
    private static Activity open(AppRunner app, Activity from, String id) throws Exception {
        app.current = from;
        view(from, id).performClick();
        AppRunner.settle();
        return app.follow();
    }

    /** Picks an entry of a popup list by its text. */
    private static void pick(Activity popup, String label) throws Exception {
        ((View) withText(popup.getWindow().getDecorView(), label).getParent()).performClick();
        AppRunner.settle();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity called) throws Exception {
        assertTrue(called.isFinishing());
        // receiveResult delivers the called screen's start intent, result code and data to the
        // caller's onActivityResult; without it the caller never sees the pick.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        AppRunner.settle();
    }

    private static int id(Activity a, String name) {
        // getIdentifier returns 0 when the package has no id of that name.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static View view(Activity a, String name) {
        return a.findViewById(id(a, name));
    }

    private static String text(Activity a, String name) {
        // The view must exist and be a TextView, or this throws.
        return ((TextView) view(a, name)).getText().toString();
    }

    private static int count(Activity a, View row, String name) {
        return Integer.parseInt(((TextView) row.findViewById(id(a, name))).getText().toString());
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so a hidden subtree adds nothing.
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Children are visited in index order, depth-first, so the result follows the screen's
        // order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static TextView withText(View v, String text) {
        // Returns the first shown match in depth-first order, or null if none; callers use
        // getParent on it directly, so a missing text fails there.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static CheckBox chip(Activity home, String tag) {
        return (CheckBox) withText(view(home, "layout_hash_tag"), tag);
    }

    /** The product names the list shows, in order. */
    private static List<String> productNames(Activity list) {
        List<String> out = new ArrayList<>();
        ViewGroup rv = (ViewGroup) view(list, "rvProduct");
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without a textProductName view are skipped, such as a row showing only the
            // empty message.
            TextView name = rv.getChildAt(i).findViewById(id(list, "textProductName"));
            if (name != null) out.add(name.getText().toString());
        }
        return out;
    }

    private static View productRow(Activity list, String name) {
        return (View) withText(view(list, "rvProduct"), name).getParent();
    }

    /** How many likes the server holds for a member and a product. */
    private static int likes(String member, String product) throws Exception {
        // The number of entries in the response's "like" array is taken as the like count.
        return get("https://www.store.example/api/shop_like_list.php?mb_id=" + member + "&pd_id=" + product).getJSONArray("like").length();
    }

    private static JSONObject get(String url) throws Exception {
        // try-with-resources closes the stream; the whole body is read, decoded as UTF-8 and
        // parsed, so a body that is not a JSON object throws.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return new JSONObject(b.toString("UTF-8"));
        }
    }
}
