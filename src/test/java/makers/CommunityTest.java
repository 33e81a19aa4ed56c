/*
 * Drives the community feature from the home screen: the timeline, feed details, comments, hashtag
 * and member pages, and deep links. Each screen is checked against what the local server answers
 * for the same ids. The private helpers carry the flow: community() or deepLink() reach a screen,
 * click() taps a view and follows any activity it starts, and row(), rowWith() and fragment() find
 * what a test asserts on. app.current is state shared between all of them, and tests set it back
 * by hand when returning to an earlier activity. The server readers at the end reread state after
 * each action, so assertions compare the screen with the server rather than with fixed values.
 */
package makers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.community.view.comments.feed.CommentFrag;
import com.soldelor.makers.community.view.comments.product.ProductCommentAct;
import com.soldelor.makers.community.view.error.etc.EtcErrorActivity;
import com.soldelor.makers.community.view.event.event.EventDetailFrag;
import com.soldelor.makers.community.view.event.event.EventFrag;
import com.soldelor.makers.community.view.event.plan.PlanningDetailFrag;
import com.soldelor.makers.community.view.event.plan.PlanningFrag;
import com.soldelor.makers.community.view.feedDetail.FeedDetailFrag;
import com.soldelor.makers.community.view.feedhashtag.HashTagFeedFrag;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.community.view.main.adapter.MainRecyclerAdapter;
import com.soldelor.makers.community.view.main.adapter.viewHolder.DesignHolder;
import com.soldelor.makers.community.view.main.adapter.viewHolder.GalleryHolder;
import com.soldelor.makers.community.view.main.adapter.viewHolder.ShopHolder;
import com.soldelor.makers.community.view.myhome.MyHomeFrag;
import com.soldelor.makers.data.share.DeepLinker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static makers.AppRunner.get;
import static makers.AppRunner.post;
import static makers.AppRunner.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community and its deep links, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {

    /**
     * JUnit creates the test object once per method, so each test starts with a new runner.
     */
    private final AppRunner app = new AppRunner();

    // ------------------------------------------------------------------ jobs

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void homeBottomBarOpensTheTimeline_likeFollowAndCartBadge() throws Exception {
        // The tall qualifier gives a screen 1600dp high, so the size check below sees several rows
        // laid out at once.
        app.login("alice", "alice1234");
        community();
        RecyclerView list = view("community_main_feed_list");
        assertTrue(list.getAdapter().getItemCount() > 0);
        // holders by category
        assertTrue(row(list, "1") instanceof GalleryHolder);
        assertTrue(row(list, "3") instanceof DesignHolder);
        assertTrue(row(list, "2") instanceof ShopHolder);
        // each row wraps its content: several feeds show on one screen
        for (String fd : new String[]{"1", "3", "2"}) assertTrue(fd, row(list, fd).itemView.getHeight() < list.getHeight() / 2);

        // like or unlike carol's shop feed: the row and the server follow
        JSONObject before = feed("2", "alice");
        click(row(list, "2").itemView, "fd_like");
        JSONObject after = feed("2", "alice");
        // One tap must flip is_like between "Y" and "N", whichever value it had before.
        assertEquals(before.getString("is_like").equals("Y") ? "N" : "Y", after.getString("is_like"));
        assertEquals(after.getString("lk_cnt"), app.text(row(list, "2").itemView, "fd_like_count"));

        // follow bob from his feed
        if (feed("4", "alice").getString("is_following").equals("N")) {
            click(row(list, "4").itemView, "fd_follow");
            assertEquals("Y", feed("4", "alice").getString("is_following"));
        }
        assertEquals(app.current.getString(com.soldelor.makers.R.string.following), app.text(row(list, "4").itemView, "fd_follow"));

        // cart badge
        String count = new JSONObject(get("https://www.store.example/api/shop_cart_count.php?mb_id=alice")).getString("count");
        // The badge must show the server's count as its exact text.
        assertEquals(count, ((TextView) view("tv_cart_badge_count")).getText().toString());
    }

    @Test
    public void feedDetail_galleryOtherFeedsLikeAndNext() throws Exception {
        app.login("alice", "alice1234");
        community();
        // alice's gallery feed: its two images, no follow button on her own feed, her other feeds
        click(row(view("community_main_feed_list"), "1").itemView, "fd_thumb");
        FeedDetailFrag detail = fragment(FeedDetailFrag.class);
        assertEquals("주말 여행", app.text(detail.getView(), "feed_detail_product_name"));
        assertEquals(2, ((ViewPager) detail.getView().findViewById(app.id("viewPage"))).getAdapter().getCount());
        assertEquals(View.GONE, detail.getView().findViewById(app.id("feed_detail_profile_follow_text")).getVisibility());
        // The other-feeds list must hold every feed of the author except the one opened, that is
        // the server's list minus fd 1.
        int others = 0;
        JSONArray hers = new JSONObject(get("https://www.shop.example/feed/feed_list.php?search_id=alice")).getJSONArray("data");
        for (int i = 0; i < hers.length(); i++) if (!hers.getJSONObject(i).getString("fd_id").equals("1")) others++;
        assertEquals(others, ((RecyclerView) detail.getView().findViewById(app.id("feed_detail_recycler"))).getAdapter().getItemCount());

        // like: the count shown is the server's
        String liked = feed("1", "alice").getString("is_like");
        click(detail.getView(), "feed_detail_like_ic_img");
        // The fragment is looked up again after the tap before its like total is read.
        detail = fragment(FeedDetailFrag.class);
        JSONObject now = feed("1", "alice");
        assertFalse(liked.equals(now.getString("is_like")));
        assertEquals(now.getString("lk_cnt"), app.text(detail.getView(), "feed_detail_like_total_text"));

        // a shop feed's "next" opens its product
        click(detail.getView(), "feed_detail_back");
        click(row(view("community_main_feed_list"), "2").itemView, "fd_thumb");
        detail = fragment(FeedDetailFrag.class);
        assertEquals("신상 티셔츠", app.text(detail.getView(), "feed_detail_product_name"));
        // The community activity is kept because app.current moves on to the product screen, and
        // the test returns to it afterwards.
        Activity community = app.current;
        click(detail.getView(), "feed_detail_bottom_next");
        assertTrue(app.current.toString(), app.current instanceof ActivityProductDetail);

        // a design feed's "next" opens the editor
        app.current = community;
        click(fragment(FeedDetailFrag.class).getView(), "feed_detail_back");
        click(row(view("community_main_feed_list"), "3").itemView, "fd_thumb");
        click(fragment(FeedDetailFrag.class).getView(), "feed_detail_bottom_next");
        // The editor activity is checked by class name only.
        assertEquals("org.cocos2dx.cpp.AppActivity", app.current.getClass().getName());
    }

    @Test
    public void feedComments_writeReplyDeleteReportAndCountsFollow() throws Exception {
        app.login("bob", "bob1234");
        community();
        click(row(view("community_main_feed_list"), "1").itemView, "community_main_comment_ic_img");
        // The comment icon opens the comment list as a fragment of the community activity.
        CommentFrag comments = fragment(CommentFrag.class);
        RecyclerView list = (RecyclerView) comments.getView().findViewById(app.id("comment_list"));
        assertTrue(shown(list, "멋져요"));
        assertTrue(shown(list, "고마워요"));

        // write
        String mine = "좋은 사진 " + System.nanoTime();
        app.type("input_text", mine);
        click(comments.getView(), "send_area");
        JSONObject c = comment("1", mine);
        assertNotNull(c);
        assertTrue(shown(list, mine));

        // reply to it
        click(rowWith(list, mine), "comment_add");
        // Replying prefills the reply target with the commenter's nickname after an @.
        assertEquals("@밥", app.text(comments.getView(), "input_replies"));
        String reply = "답글 " + System.nanoTime();
        app.type("input_text", reply);
        click(comments.getView(), "send_area");
        JSONObject parent = comment("1", mine);
        // The reply is stored under its parent's replies array, as its first entry.
        assertEquals(reply, parent.getJSONArray("replies").getJSONObject(0).getString("cm_comment"));
        assertTrue(shown(list, reply));

        // the timeline's count follows
        String count = feed("1", "bob").getString("comment_cnt");
        click(comments.getView(), "ic_back");
        assertEquals(count, app.text(row(view("community_main_feed_list"), "1").itemView, "fd_comment_count"));

        // delete it again
        click(row(view("community_main_feed_list"), "1").itemView, "community_main_comment_ic_img");
        list = (RecyclerView) fragment(CommentFrag.class).getView().findViewById(app.id("comment_list"));
        click(rowWith(list, mine), "btn_delete");
        // comment() returns null once no top-level comment has exactly this text.
        assertEquals(null, comment("1", mine));
        assertFalse(shown(list, mine));

        // report another member's comment
        click(fragment(CommentFrag.class).getView(), "ic_back");
        click(row(view("community_main_feed_list"), "3").itemView, "community_main_comment_ic_img");
        list = (RecyclerView) fragment(CommentFrag.class).getView().findViewById(app.id("comment_list"));
        click(rowWith(list, "귀여워요"), "btn_report");
        Fragment report = fragment(com.soldelor.makers.community.view.report.reportComment.ReportCommentFrag.class);
        android.widget.RadioGroup reasons = (android.widget.RadioGroup) report.getView().findViewById(app.id("report_radio_button_group"));
        // The first reason in the group is checked before going on.
        reasons.check(reasons.getChildAt(0).getId());
        click(report.getView(), "report_next_button");
        // the server took the report: the page goes back to the comments
        assertFalse(report.isAdded());
        assertNotNull(fragment(CommentFrag.class));
    }

    @Test
    public void productComments_fromProductDetail_resultGoesBack() throws Exception {
        app.login("bob", "bob1234");
        community();
        click(row(view("community_main_feed_list"), "2").itemView, "community_main_product_layout");
        Activity product = app.current;
        assertTrue(product.toString(), product instanceof ActivityProductDetail);
        app.tap("product_detail_comment_ic_img");
        assertTrue(app.current.toString(), app.current instanceof ProductCommentAct);
        RecyclerView list = view("comment_list");
        assertTrue(shown(list, "색감이 예뻐요"));

        String mine = "사고 싶어요 " + System.nanoTime();
        app.type("input_text", mine);
        app.tap("send_area");
        JSONObject c = productComment("101", mine);
        assertNotNull(c);
        assertTrue(shown(list, mine));
        click(rowWith(list, mine), "btn_delete");
        assertEquals(null, productComment("101", mine));
        assertFalse(shown(list, mine));

        Activity comments = app.current;
        comments.onBackPressed();
        // Back on the comment screen finishes it and hands the count back in its result intent.
        assertTrue(comments.isFinishing());
        Intent result = shadowOf(comments).getResultIntent();
        int total = 0;
        JSONArray all = new JSONObject(get("https://www.shop.example/api/product_comment_list.php?pd_id=101")).getJSONArray("data");
        // The expected count adds each comment and its replies: two comments with one and zero
        // replies give 1+1 + 1+0 = 3.
        for (int i = 0; i < all.length(); i++) total += 1 + all.getJSONObject(i).getJSONArray("replies").length();
        assertEquals("" + total, result.getStringExtra("count_comment"));

        // a planning page's product row opens the same screen for its product
        app.current = product;
        deepLink("type=promotion&fd_id=1");
        RecyclerView rows = view("plan_detail_recycler");
        click(rows.findViewHolderForAdapterPosition(0).itemView, "commentArea");
        assertTrue(app.current.toString(), app.current instanceof ProductCommentAct);
        // The product id comes from the "feed" bundle the comment screen was started with, so the
        // count check follows whatever product the planning row carried.
        String pdId = app.current.getIntent().getBundleExtra("feed").getString("pd_id");
        int held = new JSONObject(get("https://www.shop.example/api/product_comment_list.php?pd_id=" + pdId)).getJSONArray("data").length();
        assertEquals(held, ((RecyclerView) view("comment_list")).getAdapter().getItemCount());
    }

    @Test
    public void hashTagFeed_listsTheTagsFeeds() throws Exception {
        app.login("alice", "alice1234");
        community();
        android.os.Bundle tag = new android.os.Bundle();
        tag.putString("tag", "고양이");
        // The hashtag page is opened by sending its event on the app's event bus, with the tag in
        // the bundle.
        com.soldelor.makers.common.eventbus.RxEventBus.INSTANCE.send(new com.soldelor.makers.data.events.EventHashTagFeedFragmentCall(tag));
        settle();
        HashTagFeedFrag frag = fragment(HashTagFeedFrag.class);
        assertEquals("#고양이", app.text(frag.getView(), "text_title"));
        RecyclerView list = (RecyclerView) frag.getView().findViewById(app.id("recycler"));
        // The list is compared with the first page (start=0) that the server answers for the tag.
        JSONArray feeds = new JSONObject(get("https://www.shop.example/feed/feed_list_tag.php?mb_id=alice&start=0&tag=" + enc("고양이"))).getJSONArray("data");
        assertEquals(feeds.length(), list.getAdapter().getItemCount());
        assertTrue(row(list, "3") instanceof DesignHolder);
    }

    @Test
    public void memberHome_profileCountsAndFeeds() throws Exception {
        app.login("alice", "alice1234");
        community();
        // The avatar on feed 4 opens its author's member home.
        click(row(view("community_main_feed_list"), "4").itemView, "mb_img");
        MyHomeFrag home = fragment(MyHomeFrag.class);
        assertEquals("밥", app.text(home.getView(), "my_home_followers_nic_name_text"));
        // Follower and following counts must match the server's strings exactly.
        JSONObject counts = new JSONObject(get("https://www.store.example/feed/feed_follow_count.php?search_id=bob")).getJSONObject("data");
        assertEquals(counts.getString("followers"), app.text(home.getView(), "my_home_followers_count_text"));
        assertEquals(counts.getString("followings"), app.text(home.getView(), "my_home_followings_count_text"));
        int feeds = new JSONObject(get("https://www.shop.example/feed/feed_list.php?search_id=bob")).getJSONArray("data").length();
        assertEquals(feeds, ((RecyclerView) home.getView().findViewById(app.id("my_home_recycler"))).getAdapter().getItemCount());

        // a product owner's avatar opens the owner's home
        click(home.getView(), "my_home_back");
        click(row(view("community_main_feed_list"), "2").itemView, "community_main_product_layout");
        // On product detail, the owner's avatar starts the community activity with that member's
        // home.
        app.tap("iv_profile");
        assertTrue(app.current instanceof CommunityAct);
        home = fragment(MyHomeFrag.class);
        assertEquals("캐롤", app.text(home.getView(), "my_home_followers_nic_name_text"));
    }

    @Test
    public void deepLinks_openTheFeedEventPlanningPageOrProduct() throws Exception {
        // Deep links are tried without a login, starting from the home screen.
        app.home();
        deepLink("type=feed&fd_id=3");
        assertTrue(app.current instanceof CommunityAct);
        assertEquals("고양이 디자인", app.text(fragment(FeedDetailFrag.class).getView(), "feed_detail_product_name"));

        deepLink("type=event&fd_id=1");
        // The event id reaches the detail fragment as its ev_id argument; a promotion link below
        // puts its id in sp_id instead.
        assertEquals("1", fragment(EventDetailFrag.class).getArguments().getString("ev_id"));

        deepLink("type=promotion&fd_id=2");
        assertEquals("2", fragment(PlanningDetailFrag.class).getArguments().getString("sp_id"));

        deepLink("type=prod&fd_id=103");
        assertTrue(app.current instanceof ActivityProductDetail);

        // the link is used up: the home screen made again (a rotation) opens nothing more, and a
        // link handed to the running home screen opens its own page
        Activity linked = app.reached.get(app.reached.size() - 2);
        assertTrue(linked instanceof ActivityMainPage);
        // Rebuilding that screen from its own intent acts as a rotation: the intent still carries
        // the link, so no started activity shows that a used link is not opened twice.
        ActivityController<ActivityMainPage> again = Robolectric.buildActivity(ActivityMainPage.class, linked.getIntent());
        AppRunner.open.add(again.get());
        again.setup();
        settle();
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        // buildBundle turns a view intent into the extras the home screen reads; delivered through
        // newIntent, it must start the product detail.
        again.newIntent(new Intent(again.get(), ActivityMainPage.class).putExtras(DeepLinker.Companion.buildBundle(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/?type=prod&fd_id=103")))));
        settle();
        Intent opened = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void deepLinkWithoutAnId_startsOnTheHomeScreenAsAPlainStart() throws Exception {
        app.home();
        Activity plain = app.current;
        deepLink("type=feed");
        assertTrue(app.current.toString(), app.current instanceof ActivityMainPage);
        assertTrue(app.current != plain);
        // The banner pager being found shows the new home screen was laid out as on a plain start.
        assertNotNull(view("v_image_scroll"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void banners_openPlanningAndEventPages() throws Exception {
        app.home();
        Activity home = app.current;
        // the shown banner opens its planning page or event
        ViewPager banners = view("v_image_scroll");
        // The first pager child that holds a banner image is the one tapped.
        View page = null;
        for (int i = 0; i < banners.getChildCount() && page == null; i++)
            if (banners.getChildAt(i).findViewById(app.id("iv_banner")) != null) page = banners.getChildAt(i);
        click(page, "iv_banner");
        assertTrue(app.current instanceof CommunityAct);
        // The "start" extra says which detail page the community opened with, and "id" says which
        // item.
        String start = app.current.getIntent().getStringExtra("start"), bnId = app.current.getIntent().getStringExtra("id");
        if (start.equals("planning")) assertEquals(bnId, fragment(PlanningDetailFrag.class).getArguments().getString("sp_id"));
        else assertEquals(bnId, fragment(EventDetailFrag.class).getArguments().getString("ev_id"));

        // the "all" button opens the planning or event list, by the banner shown
        app.current = home;
        app.tap("banner_all_button");
        assertTrue(app.current instanceof CommunityAct);
        // Which list opens depends on the banner shown, so either fragment is accepted.
        assertTrue(fragment(PlanningFrag.class) != null || fragment(EventFrag.class) != null);
    }

    @Test
    public void myPage_opensFollowersAndItsFeeds() throws Exception {
        app.login("alice", "alice1234");
        // my page lays itself out on every frame: frames run here only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        try {
            app.tap("imageButtonMy");
            frames();
            Activity myPage = app.current;
            assertTrue(myPage.toString(), myPage instanceof module.ActivityMyPage);
            app.tap("my_page_followers_layout");
            frames();
            assertTrue(app.current instanceof CommunityAct);
            assertNotNull(fragment(com.soldelor.makers.community.view.follow.follower.FollowerFrag.class));

            app.current = myPage;
            app.tap("my_feed_button_text");
            RecyclerView grid = view("my_page_my_feed_recycler");
            // The grid fills after the tab switch, so up to 20 rounds of frames are run until its
            // adapter and first row exist; after that the asserts fail rather than wait longer.
            for (int i = 0; i < 20 && (grid.getAdapter() == null || grid.findViewHolderForAdapterPosition(0) == null); i++) frames();
            assertTrue(grid.getAdapter().getItemCount() > 0);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(app.id("my_home_feed_item_layout")).performClick();
            frames();
            // The tap starts the community activity, and follow() moves the runner onto it.
            app.follow();
            frames();
            assertTrue(app.current instanceof CommunityAct);
            // The community intent's "start" extra names the page it opened with.
            assertEquals("feedDetail", app.current.getIntent().getStringExtra("start"));
            assertNotNull(fragment(FeedDetailFrag.class));
            // my page leaves the window manager, so its layout-every-frame ends
            myPage.getWindowManager().removeViewImmediate(myPage.getWindow().getDecorView());
        } finally {
            // The finally block lets a second of frames run, unpauses, then drains the looper, so
            // the static paused state of the choreographer does not carry into later tests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowChoreographer.setPaused(false);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void frames() throws Exception {
        // Each of the 60 steps moves the main looper's clock 16 ms, about one frame, and sleeps 10
        // ms of real time, so one call advances the clock by 960 ms.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
    }

    @Test
    public void timelinePagesOnScroll() throws Exception {
        // more feeds than one page holds
        for (int i = 0; i < 10; i++)
            post("https://www.shop.example/feed/feed_update.php?mb_id=carol&fd_category=SHOP&pd_id=101&fd_subject=page" + i + "&fd_content=x&fd_hash_tag=x");
        app.login("alice", "alice1234");
        community();
        RecyclerView list = view("community_main_feed_list");
        int first = list.getAdapter().getItemCount();
        // Scrolling to the last row and then 100 px further asks the list for its next page, and
        // the item count must then grow.
        list.scrollToPosition(first - 1);
        settle();
        list.scrollBy(0, 100);
        settle();
        assertTrue(list.getAdapter().getItemCount() > first);
        // row() loads further pages on its own if feed 1 is not among the rows loaded so far.
        assertNotNull(row(list, "1"));
    }

    @Test
    public void serverErrorShowsTheErrorScreen() throws Exception {
        // System properties are JVM-wide, so the property is cleared in finally to keep it from
        // reaching later tests.
        System.setProperty("localserver.fail", "feed_timeline.php");
        try {
            app.login("alice", "alice1234");
            community();
            assertTrue(app.current.toString(), app.current instanceof EtcErrorActivity);
        } finally {
            System.clearProperty("localserver.fail");
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Home's bottom bar: the community button. */
    private void community() throws Exception {
        // The runner goes home only when it is not already on the main page, so a call right after
        // login does not start that page again.
        if (!(app.current instanceof ActivityMainPage)) app.home();
        app.tap("imageButtonCommunity");
        settle();
        app.follow();
    }

    private void deepLink(String query) throws Exception {
        // The query is appended to the site root, and setClassName aims the link at the splash
        // activity in the package of app.current.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/?" + query));
        link.setClassName(app.current, "module.SplashActivity");
        app.start(link);
        settle();
        app.follow();
        // the community screen opens a linked feed 100 ms after it starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        settle();
    }

    private void settle() throws Exception {
        AppRunner.settle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        // The whole hierarchy of the current activity is searched by resource name; a missing view
        // fails with its name and the screen.
        View v = app.current.findViewById(app.id(name));
        assertNotNull("no view " + name + " on " + app.current, v);
        return (T) v;
    }

    private void click(View root, String name) throws Exception {
        View v = root.findViewById(app.id(name));
        assertNotNull("no view " + name, v);
        // performClick returns true only when a click listener ran, so a view without one fails
        // here instead of doing nothing.
        assertTrue(name + " has no click listener", v.performClick());
        settle();
        Activity was = app.current;
        // follow() returns the activity the runner is on afterwards; when that differs from before
        // the tap, the new screen gets its own settle before the caller reads it.
        if (app.follow() != was) settle();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> cls) {
        // Only added fragments count, so one already removed is skipped; the first match is
        // returned, or null, and the current activity must be a FragmentActivity for the cast.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded()) return (T) f;
        return null;
    }

    /** The row of a feed list that shows the feed fd_id. */
    private RecyclerView.ViewHolder row(RecyclerView list, String fdId) throws Exception {
        MainRecyclerAdapter adapter = (MainRecyclerAdapter) list.getAdapter();
        // seen holds the item count at which a page load was last asked for. Example: with 10
        // items, i reaches 10, seen becomes 10, the list scrolls past its end, and i-- followed by
        // i++ revisits 10. If the load added rows, scanning continues from 10; if not, i equals
        // seen and the feed is reported missing.
        for (int i = 0, seen = -1; ; i++) {
            if (i == adapter.getItemCount()) {
                // scroll to the end: the list loads its next page
                if (seen == i) throw new AssertionError("feed " + fdId + " not listed");
                seen = i;
                list.scrollToPosition(i - 1);
                settle();
                list.scrollBy(0, 50);
                settle();
                i--;
                continue;
            }
            if (fdId.equals(adapter.getItem(i).getFd_id())) {
                // The row is scrolled into view and settled because
                // findViewHolderForAdapterPosition returns null for rows that are not laid out.
                list.scrollToPosition(i);
                settle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                assertNotNull("row " + i + " not laid out", h);
                return h;
            }
        }
    }

    /** The row of a comment list that shows a text. */
    private View rowWith(RecyclerView list, String text) throws Exception {
        // Each position is scrolled to and settled before its holder is read. The first row whose
        // views contain the text as a substring wins, so a longer text that includes it also
        // matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && contains(h.itemView, text)) return h.itemView;
        }
        throw new AssertionError("no row shows " + text);
    }

    private boolean shown(RecyclerView list, String text) throws Exception {
        try {
            // A missing row becomes false, while any other error still propagates.
            rowWith(list, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static boolean contains(View v, String text) {
        // The view tree is walked depth first, and any TextView whose text contains the string
        // matches, an EditText included.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    // ------------------------------------------------------------------ the server, read back

    private static JSONObject feed(String fdId, String viewer) throws Exception {
        // The viewer id makes is_like and is_following answer for that member.
        return new JSONObject(get("https://www.shop.example/feed/feed_detail.php?fd_id=" + fdId + "&mb_id=" + viewer)).getJSONObject("data");
    }

    private static JSONObject comment(String fdId, String text) throws Exception {
        // Only top-level comments are searched; texts inside replies are not.
        return find(new JSONObject(get("https://www.shop.example/feed/feed_comment_list.php?fd_id=" + fdId)).getJSONArray("data"), text);
    }

    private static JSONObject productComment(String pdId, String text) throws Exception {
        return find(new JSONObject(get("https://www.shop.example/api/product_comment_list.php?pd_id=" + pdId)).getJSONArray("data"), text);
    }

    private static JSONObject find(JSONArray list, String text) throws Exception {
        // The match on cm_comment is exact, and the first match is returned, or null when none
        // matches.
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getString("cm_comment").equals(text)) return list.getJSONObject(i);
        return null;
    }

}
