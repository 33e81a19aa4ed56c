/*
 * Drives the app from its launcher through the community's follow, notification, event and
 * planning screens, and checks what each screen shows against the server's answer to the same
 * query. Each test logs a member in through AppRunner, moves between screens with its tap and
 * click calls, and reads server state back with plain GET and POST calls to the hosts in S and F.
 * The server keeps its state between runs, so some tests reset the follows and likes they rely on
 * before starting, and others put them back in a finally block. The shared app field matters most:
 * its current activity must be the one that starts the next screen, so tests set it back by hand
 * after a screen change they step out of.
 */
package makers;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.community.view.category.DesignCategoryFrag;
import com.soldelor.makers.community.view.category.SearchSortFrag;
import com.soldelor.makers.community.view.comments.product.ProductCommentAct;
import com.soldelor.makers.community.view.event.event.EventDetailFrag;
import com.soldelor.makers.community.view.event.event.EventFrag;
import com.soldelor.makers.community.view.event.plan.PlanningDetailFrag;
import com.soldelor.makers.community.view.event.plan.PlanningFrag;
import com.soldelor.makers.community.view.feedDetail.FeedDetailFrag;
import com.soldelor.makers.community.view.follow.follower.FollowerFrag;
import com.soldelor.makers.community.view.follow.following.FollowingFrag;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.community.view.myhome.MyHomeFrag;
import com.soldelor.makers.community.view.notifications.NotificationFrag;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static makers.AppRunner.row;
import static makers.AppRunner.rowWith;
import static makers.AppRunner.shown;
import static makers.AppRunner.get;
import static makers.AppRunner.post;
import static makers.AppRunner.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followers and following, notifications, events and planning, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityFollowTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own AppRunner, and
     * its constructor first ends the screens that earlier tests left open.
     */
    private final AppRunner app = new AppRunner();

    // ------------------------------------------------------------------ the jobs

    @Test
    public void followersOfAMembersHome_followFromTheList_unfollowThroughTheDialog() throws Exception {
        get(S + "/feed/feed_unfollow.php?mb_id=alice&follow_mb_id=bob");
        // login goes home, logs in and goes home again, so current is the main page when
        // community() runs and home() is not repeated there.
        app.login("alice", "alice1234");
        community();
        // carol's home, from her feed's avatar: her counts are the server's
        app.click(feedRow("2"), "mb_img");
        // fragment searches the current activity and its child fragments and returns null when
        // none is shown, so a missing home screen fails on the next line.
        MyHomeFrag carol = app.fragment(MyHomeFrag.class);
        assertEquals("carol", carol.getArguments().getString("id"));
        // The counts are read from the server after the screen has loaded, and the screen's text
        // must equal the server's string exactly.
        JSONObject counts = counts("carol");
        assertEquals(counts.getString("followers"), app.text(carol.getView(), "my_home_followers_count_text"));
        assertEquals(counts.getString("followings"), app.text(carol.getView(), "my_home_followings_count_text"));

        // her followers: alice herself without a button, bob whom alice does not follow
        app.click(carol.getView(), "my_home_followers_layout");
        // The followers screen may be a child fragment of the community activity, which fragment
        // reaches through its breadth-first walk.
        FollowerFrag followers = app.fragment(FollowerFrag.class);
        assertNotNull(followers);
        RecyclerView list = app.list(followers, "followers_list");
        // people keeps the server's order and names scrolls to each row in turn, so the assertion
        // fails if the screen reorders members as well as if it drops one.
        assertEquals(people(S + "/feed/feed_follower_list.php?mb_id=alice&search_id=carol"), names(list, "followers_list_name_text"));
        // The logged-in member's own row hides its follow layout rather than showing a button.
        assertEquals(View.GONE, rowWith(list, "앨리스").findViewById(app.id("followLayout")).getVisibility());
        View bob = rowWith(list, "밥");
        // The expected label comes from the app's string resources, so the check holds in any
        // locale.
        assertEquals(app.current.getString(com.soldelor.makers.R.string.follow), app.text(bob, "follower_button_test"));

        // follow him from the list: the server holds it, the row says following
        app.click(bob, "button_follow");
        // follows reads alice's own following list from the server and looks for bob's nickname,
        // so this shows that the server stored the follow and not only that the button changed.
        assertTrue(follows("alice", "bob"));
        // The row is looked up again by nickname because the adapter may rebind it after the
        // click.
        assertEquals(app.current.getString(com.soldelor.makers.R.string.following), app.text(rowWith(list, "밥"), "follower_button_test"));

        // unfollow: the dialog names him; confirming unfollows and the row says follow again
        app.click(rowWith(list, "밥"), "button_follow");
        // A second click on a row that already follows opens a confirmation dialog instead of
        // unfollowing at once; dialogView reads the dialog shown last.
        assertEquals("밥", app.text(dialogView(), "cancel_follow_name"));
        // tapDialog resolves the id with the current activity's package and then follows any
        // activity the app starts.
        app.tapDialog("followe_cancel_alert_ok");
        // The private settle advances the looper's clock by 600 ms, which gives the unfollow
        // request and the row update time to finish before the server is read.
        settle();
        assertFalse(follows("alice", "bob"));
        assertEquals(app.current.getString(com.soldelor.makers.R.string.follow), app.text(rowWith(list, "밥"), "follower_button_test"));
    }

    /**
     * The actions are made in the order like, comment, follow, and the server is expected to list
     * their notifications newest first: FLW at index 0, RPL at 1, LKE at 2.
     */
    @Test
    public void notifications_likeCommentAndFollowReachTheMember() throws Exception {
        // erin likes and comments on alice's feed, and follows her: the server notifies alice
        get(S + "/feed/feed_unfollow.php?mb_id=erin&follow_mb_id=alice");
        get(S + "/feed/feed_unfollow.php?mb_id=alice&follow_mb_id=erin");
        get(S + "/feed/feed_cancel_like.php?mb_id=erin&fd_id=1");
        get(S + "/feed/feed_like.php?mb_id=erin&fd_id=1");
        // nanoTime makes the comment unique to this run, so the check on row 1 cannot match a
        // comment left by an earlier run.
        String comment = "멋진 사진 " + System.nanoTime();
        // The comment goes to feed 5 while the like goes to feed 1; row 2 later has to open feed
        // 1.
        post(S + "/feed/feed_comment_insert.php?mb_id=erin&fd_id=5&cm_comment=" + enc(comment));
        get(S + "/feed/feed_follow.php?mb_id=erin&follow_mb_id=alice");
        JSONArray held = new JSONObject(get(F + "/feed/feed_notification_list.php?mb_id=alice&start=0&limit=100")).getJSONArray("data");
        assertEquals("FLW", held.getJSONObject(0).getString("nt_type"));
        assertEquals("RPL", held.getJSONObject(1).getString("nt_type"));
        assertEquals("LKE", held.getJSONObject(2).getString("nt_type"));

        // Members' nicknames, not their ids, appear in notification text, so the checks below look
        // for erin's nickname.
        app.login("alice", "alice1234");
        community();
        // The notification icon is on the community screen, which community() leaves as current.
        app.tap("main_noti_ic");
        settle();
        NotificationFrag noti = app.fragment(NotificationFrag.class);
        assertNotNull(noti);
        RecyclerView list = app.list(noti, "notification_recycler");
        // The adapter count is compared with the server's, so a notification the app filters out
        // or duplicates fails here.
        assertEquals(held.length(), list.getAdapter().getItemCount());
        assertTrue(app.text(row(list, 0), "content").contains("에린"));
        assertTrue(app.text(row(list, 1), "content").contains(comment));
        assertTrue(app.text(row(list, 2), "content").contains("에린"));

        // follow back from the follow row, then unfollow through the dialog
        assertEquals(app.current.getString(com.soldelor.makers.R.string.follow), app.text(row(list, 0), "button_follow"));
        // Row 0 is the follow notification, and its button follows the sender back.
        app.click(row(list, 0), "button_follow");
        assertTrue(follows("alice", "erin"));
        assertEquals(app.current.getString(com.soldelor.makers.R.string.following), app.text(row(list, 0), "button_follow"));
        // The second click meets the confirmation dialog, as on the followers list.
        app.click(row(list, 0), "button_follow");
        assertEquals("에린", app.text(dialogView(), "cancel_follow_name"));
        app.tapDialog("followe_cancel_alert_ok");
        settle();
        assertFalse(follows("alice", "erin"));
        assertEquals(app.current.getString(com.soldelor.makers.R.string.follow), app.text(row(list, 0), "button_follow"));

        // the like row opens the liked feed; the follow row opens the member's home
        app.click(row(list, 2), "content");
        FeedDetailFrag feed = app.fragment(FeedDetailFrag.class);
        assertNotNull(feed);
        assertEquals("1", feed.getArguments().getString("fd_id"));
        // After going back, the notification list is looked up again from the fragment shown now
        // instead of reusing the earlier list reference.
        app.current.onBackPressed();
        settle();
        list = app.list(app.fragment(NotificationFrag.class), "notification_recycler");
        // Clicking the profile image on the follow row opens the sender's home, and the member id
        // is passed as the id argument.
        app.click(row(list, 0), "profile");
        assertEquals("erin", app.fragment(MyHomeFrag.class).getArguments().getString("id"));
    }

    @Test
    public void eventsAndPlanning_fromHomeBanners() throws Exception {
        // bob's home page carries the banner pager that the rest of this test starts from.
        app.login("bob", "bob1234");
        // a single banner: the planning banner opens its planning page
        ViewPager banners = (ViewPager) app.current.findViewById(app.id("v_image_scroll"));
        JSONArray held = new JSONObject(get(F + "/api/shop_current_banner_list.php")).getJSONArray("data");
        // plan ends as the index of the last P banner when there are several.
        int plan = -1;
        for (int i = 0; i < held.length(); i++) if (held.getJSONObject(i).getString("bn_type").equals("P")) plan = i;
        // The pager item is the banner index plus one; for example a P banner at index 0 is shown
        // at item 1 and one at index 2 at item 3.
        banners.setCurrentItem(plan + 1, false);
        settle();
        ActivityMainPage home = (ActivityMainPage) app.current;
        // shownPage takes the pager child aligned with its scroll position, which is the page set
        // just above.
        app.click(shownPage(banners), "iv_banner");
        assertTrue(app.current instanceof CommunityAct);
        PlanningDetailFrag detail = app.fragment(PlanningDetailFrag.class);
        // The planning banner's bn_id is passed to the planning page as its sp_id argument.
        assertEquals(held.getJSONObject(plan).getString("bn_id"), detail.getArguments().getString("sp_id"));

        // the banners' "all" button: the event list, an event, the list again, the planning list
        app.current = home;
        // Any page but the planning banner's will do here: plan 0 moves to item 2, any other plan
        // to item 1.
        banners.setCurrentItem(plan == 0 ? 2 : 1, false);
        settle();
        app.tap("banner_all_button");
        settle();
        EventFrag events = app.fragment(EventFrag.class);
        assertNotNull(events);
        JSONArray evs = new JSONObject(get(F + "/api/shop_current_event_list.php")).getJSONArray("data");
        RecyclerView evList = app.list(events, "event_recycler");
        assertEquals(evs.length(), evList.getAdapter().getItemCount());
        // Only the date part of the start time is compared, with dashes as dots: "YYYY-MM-DD
        // hh:mm:ss" becomes "YYYY.MM.DD", and the row's text must start with it.
        String start = evs.getJSONObject(0).getString("ev_start_datetime").substring(0, 10).replace("-", ".");
        assertTrue(app.text(row(evList, 0), "event_date_text").startsWith(start));
        app.click(row(evList, 0), "event_item_img");
        EventDetailFrag event = app.fragment(EventDetailFrag.class);
        assertEquals(evs.getJSONObject(0).getString("ev_id"), event.getArguments().getString("ev_id"));
        // The detail's list button returns to the event list, and its planning tab then opens the
        // planning list.
        app.click(event.getView(), "event_detail_list_button");
        app.click(app.fragment(EventFrag.class).getView(), "event_top_planning");
        PlanningFrag plans = app.fragment(PlanningFrag.class);
        JSONArray sps = new JSONObject(get(F + "/api/shop_current_planning_list.php")).getJSONArray("data");
        RecyclerView spList = app.list(plans, "plan_recycler");
        assertEquals(sps.length(), spList.getAdapter().getItemCount());

        // a planning page: its products, sorted, filtered by design category
        String sp = sps.getJSONObject(0).getString("sp_id");
        app.click(row(spList, 0), "plan_item_img");
        detail = app.fragment(PlanningDetailFrag.class);
        assertEquals(sp, detail.getArguments().getString("sp_id"));
        RecyclerView products = app.list(detail, "plan_detail_recycler");
        // Empty category and sort give the page's unfiltered list for bob, in the server's default
        // order.
        assertEquals(planNames(sp, "", "", "bob"), names(products, "search_result_product_name_text"));
        app.click(detail.getView(), "plan_detail_sort_layout");
        // The chosen sort row must make the page request the same list the server returns for sort
        // 3, and its label must appear on the page.
        app.click(rowWith(app.list(app.fragment(SearchSortFrag.class), "search_sort_recycler"), "가격 높은순"), "textArea");
        assertEquals("가격 높은순", app.text(detail.getView(), "plan_detail_sort_text"));
        assertEquals(planNames(sp, "", "3", "bob"), names(products, "search_result_product_name_text"));
        app.click(detail.getView(), "plan_detail_filter_layout");
        // The chosen category has no products on this page, so the list empties and the no-data
        // layout shows.
        app.click(rowWith(app.list(app.fragment(DesignCategoryFrag.class), "design_category_recycler"), "사진"), "category_item_parent");
        assertEquals(0, products.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.getView().findViewById(app.id("no_data_layout")).getVisibility());
        app.click(detail.getView(), "plan_detail_filter_layout");
        app.click(rowWith(app.list(app.fragment(DesignCategoryFrag.class), "design_category_recycler"), "일러스트"), "category_item_parent");
        // The second category keeps the sort chosen before, so the expected list is read with
        // cate1 20 and sort 3 together.
        assertEquals(planNames(sp, "20", "3", "bob"), names(products, "search_result_product_name_text"));

        // like and unlike a product of the page
        String pd = planIds(sp, "20", "3").get(0);
        // likes wraps every id in commas, so ",12,3," contains ",3," but not ",1,", and a match is
        // always a whole id.
        boolean liked = likes("bob").contains("," + pd + ",");
        // Two clicks on the like area toggle the like twice, so the member's likes end as they
        // started whichever way they began.
        app.click(row(products, 0), "likeArea");
        assertEquals(!liked, likes("bob").contains("," + pd + ","));
        app.click(row(products, 0), "likeArea");
        assertEquals(liked, likes("bob").contains("," + pd + ","));

        // its comments, and the product itself
        CommunityAct community = (CommunityAct) app.current;
        app.click(row(products, 0), "commentArea");
        assertTrue(app.current instanceof ProductCommentAct);
        // current is set back so that click's follow reads the next started activity from the
        // screen that really starts the product detail.
        app.current = community;
        app.click(row(products, 0), "search_result_product_product_img");
        // The failure message names the activity actually reached.
        assertTrue(app.current.toString(), app.current instanceof ActivityProductDetail);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void followingLists_anotherMembersMarksMyOwnDropsTheUnfollowed() throws Exception {
        get(S + "/feed/feed_follow.php?mb_id=alice&follow_mb_id=carol");
        get(S + "/feed/feed_follow.php?mb_id=carol&follow_mb_id=alice");
        // The finally block follows carol again, because this test unfollows her from alice's own
        // list.
        try {
            app.login("alice", "alice1234");
            community();
            // carol's following list is hers: alice is on it, without a follow button
            app.click(feedRow("2"), "mb_img");
            MyHomeFrag carol = app.fragment(MyHomeFrag.class);
            app.click(carol.getView(), "my_home_followings_layout");
            // The following screen reuses the followers_list id for its list, while its row texts
            // have their own ids.
            RecyclerView list = app.list(app.fragment(FollowingFrag.class), "followers_list");
            assertEquals(people(S + "/feed/feed_following_list.php?mb_id=alice&search_id=carol"), names(list, "followings_list_name_text"));
            // On another member's following list, alice's own row hides its follow layout.
            assertEquals(View.GONE, rowWith(list, "앨리스").findViewById(app.id("followingLayout")).getVisibility());

            // alice's own following list, from her own home: unfollowing carol drops her row
            community();
            // Feed 1's avatar opens alice's own home, where her following list can unfollow.
            app.click(feedRow("1"), "mb_img");
            app.click(app.fragment(MyHomeFrag.class).getView(), "my_home_followings_layout");
            list = app.list(app.fragment(FollowingFrag.class), "followers_list");
            int before = list.getAdapter().getItemCount();
            assertEquals(app.current.getString(com.soldelor.makers.R.string.following), app.text(rowWith(list, "캐롤"), "followings_list_follow_button"));
            // Clicking the button of a member alice already follows asks for confirmation, which
            // tapDialog answers.
            app.click(rowWith(list, "캐롤"), "button_follow");
            app.tapDialog("followe_cancel_alert_ok");
            settle();
            assertFalse(follows("alice", "carol"));
            assertEquals(before - 1, list.getAdapter().getItemCount());
            // shown scrolls through every row looking for the nickname and returns false when none
            // has it.
            assertFalse(shown(list, "캐롤"));
        } finally {
            get(S + "/feed/feed_follow.php?mb_id=alice&follow_mb_id=carol");
        }
    }

    @Test
    public void myPage_countsAndListsOpenMyFollowersAndFollowing() throws Exception {
        // The finally block unpauses the Choreographer, which would otherwise stay paused for the
        // tests that run after this one.
        try {
            app.login("alice", "alice1234");
            // my page lays its profile text out again on every layout pass: frames run only as time passes
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            // The my-page activity is checked by its class name as a string, like the login screen
            // in AppRunner.
            app.tap("imageButtonMy");
            assertEquals("module.ActivityMyPage", app.current.getClass().getName());
            android.app.Activity my = app.current;
            JSONObject counts = counts("alice");
            // The counts are read from the activity's window, as the my page is an activity and
            // not a fragment.
            assertEquals(counts.getString("followers"), app.text(my.getWindow().getDecorView(), "my_page_followers_count_text"));
            assertEquals(counts.getString("followings"), app.text(my.getWindow().getDecorView(), "my_page_followings_count_text"));
            app.tap("my_page_followers_layout");
            settle();
            RecyclerView list = app.list(app.fragment(FollowerFrag.class), "followers_list");
            // With the Choreographer paused, rows appear only as the clock moves, so until lets
            // time pass before names reads them.
            until(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(people(S + "/feed/feed_follower_list.php?mb_id=alice&search_id=alice"), names(list, "followers_list_name_text"));
            // current is set back to the my page, so that the next tap finds its view there and
            // not on a screen the last tap moved to.
            app.current = my;
            app.tap("my_page_followings_layout");
            settle();
            RecyclerView following = app.list(app.fragment(FollowingFrag.class), "followers_list");
            until(() -> following.getAdapter().getItemCount() > 0);
            assertEquals(people(S + "/feed/feed_following_list.php?mb_id=alice&search_id=alice"), names(following, "followings_list_name_text"));
        } finally {
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static final String S = "https://www.store.example", F = "https://www.shop.example";

    /**
     * home() runs only when the main page is not already current, so a test that has just logged
     * in does not launch the app again.
     */
    private void community() throws Exception {
        if (!(app.current instanceof ActivityMainPage)) app.home();
        app.tap("imageButtonCommunity");
        // After tap's own follow, the clock is run and follow is called again, to catch a screen
        // started only once those frames have run.
        settle();
        app.follow();
    }

    private void deepLink(String query) throws Exception {
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(F + "/?" + query));
        link.setClassName(app.current, "module.SplashActivity");
        app.start(link);
        settle();
        app.follow();
        settle();
    }

    /** The timeline row of a feed. */
    private View feedRow(String fdId) throws Exception {
        // The row is found by the feed id in the adapter's items, not by position, so a different
        // feed order still finds the same feed.
        RecyclerView list = (RecyclerView) app.current.findViewById(app.id("community_main_feed_list"));
        com.soldelor.makers.community.view.main.adapter.MainRecyclerAdapter adapter = (com.soldelor.makers.community.view.main.adapter.MainRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) if (fdId.equals(adapter.getItem(i).getFd_id())) return row(list, i);
        throw new AssertionError("feed " + fdId + " not listed");
    }

    /**
     * Advances the main looper's clock by 600 ms in three 200 ms steps, running AppRunner.settle
     * after each; it is not AppRunner.settle, which runs no clock.
     */
    private void settle() throws Exception {
        AppRunner.frames();
    }

    /** Lets time pass (frames run) until the condition holds, for at most ten seconds. */
    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        // Allows up to 100 rounds of 100 ms of looper time plus 100 ms of real sleep, and returns
        // without failing, leaving the next assertion to fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * ShadowDialog.getLatestDialog gives the last dialog shown, so this must be called after the
     * click that opens it.
     */
    private View dialogView() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The page of a view pager shown now. */
    private View shownPage(ViewPager pager) throws Exception {
        // The page is read after settling so the scroll position is final; with 360 px pages, item
        // 2 sits at scrollX 720 and the child whose left is 720 is returned.
        settle();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page shown");
    }

    /**
     * Each row is scrolled to and laid out before its text is read, so lists longer than the
     * screen are read whole.
     */
    private List<String> names(RecyclerView list, String name) throws Exception {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) l.add(app.text(row(list, i), name));
        return l;
    }

    // ------------------------------------------------------------------ the server, read back

    private static List<String> people(String url) throws Exception {
        // Reads the mb_nick of each member in data, in the server's order.
        JSONArray a = new JSONObject(get(url)).getJSONArray("data");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("mb_nick"));
        return l;
    }

    /**
     * The data object carries followers and followings as strings, matched as they stand against
     * the screen's text.
     */
    private static JSONObject counts(String mb) throws Exception {
        return new JSONObject(get(S + "/feed/feed_follow_count.php?search_id=" + mb)).getJSONObject("data");
    }

    /**
     * Follow state is read from a's own following list, matched by b's nickname.
     */
    private static boolean follows(String a, String b) throws Exception {
        return people(S + "/feed/feed_following_list.php?mb_id=" + a + "&search_id=" + a).contains(nick(b));
    }

    private static String nick(String mb) {
        // Any id other than bob, carol or erin maps to alice's nickname.
        return mb.equals("bob") ? "밥" : mb.equals("carol") ? "캐롤" : mb.equals("erin") ? "에린" : "앨리스";
    }

    private static JSONArray plan(String sp, String cate, String sort, String mb) throws Exception {
        // Empty cate or sort values are still sent as empty parameters, and a list longer than 100
        // products is cut at 100.
        return new JSONObject(get(F + "/api/shop_planning_product_list.php?sp_id=" + sp + "&mb_id=" + mb + "&start=0&limit=100&cate1=" + cate + "&sort=" + sort))
                .getJSONObject("data").getJSONArray("list");
    }

    private static List<String> planNames(String sp, String cate, String sort, String mb) throws Exception {
        JSONArray a = plan(sp, cate, sort, mb);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("pd_name"));
        return l;
    }

    private static List<String> planIds(String sp, String cate, String sort) throws Exception {
        // The empty mb_id leaves out member-specific data, and only the ids are kept.
        JSONArray a = plan(sp, cate, sort, "");
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("pd_id"));
        return l;
    }

    private static String likes(String mb) throws Exception {
        // Up to 100 liked products, taken from the product array, not from data.
        JSONArray a = new JSONObject(get(S + "/api/shop_like_product_list.php?mb_id=" + mb + "&limit=100")).getJSONArray("product");
        StringBuilder b = new StringBuilder(",");
        for (int i = 0; i < a.length(); i++) b.append(a.getJSONObject(i).getString("pd_id")).append(",");
        return b.toString();
    }

}
