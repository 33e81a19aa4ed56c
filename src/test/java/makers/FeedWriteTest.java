/*
 * Robolectric tests that drive the app from launch through its screens, writing, editing,
 * deleting, reporting and sharing community feeds and checking what the timeline, the member's
 * home and the server then show. community() must run first in each test: it grants permissions,
 * installs Photos as the MediaStore provider, points external storage at DCIM's parent, clears
 * FileProvider's cache, then launches, logs in and opens the community screen, storing the runner
 * in app, which every view helper reads. photo() must come after community(), because community()
 * empties the photo list. Feeds needed as preconditions are created through server() before
 * community(), so the first timeline load already contains them, and the same call reads results
 * back afterwards.
 */
package makers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldelor.makers.ActivityGuideAccessApp;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.community.view.myhome.adapter.MyHomeAdapter;
import com.soldelor.makers.data.source.feed.dto.FeedItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the program's start (home → community → write): write a gallery, shop or design
 * feed and see it on the timeline and the member's home; edit, delete and report a feed from its
 * menu; share a feed; and the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedWriteTest {

    // ------------------------------------------------------------------ the phone

    /** The device's photos as MediaStore lists them: file paths in _data, newest first. */
    public static class Photos extends ContentProvider {
        /**
         * Shared by every test in the process; community() empties it and photo() appends to it,
         * so entries run oldest first.
         */
        static final List<String> paths = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order: every call returns both columns for every path,
         * last added first. With paths [sea, sun] the rows are sun, then sea.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            for (int i = paths.size() - 1; i >= 0; i--) c.addRow(new Object[]{paths.get(i), new File(paths.get(i)).getName()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A photo taken on the phone: a JPEG under DCIM/folder, listed in MediaStore. */
    static String photo(String folder, String name, int color) throws Exception {
        // mkdirs returns false when the folder already exists; that result is ignored, so repeated
        // photos in one folder work.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        // A 64x48 bitmap in one colour, compressed at quality 90, gives a real JPEG that the app
        // can decode and resize.
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) { bm.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        // The path is listed only after the file is fully written, so a query never returns a path
        // with no file behind it.
        Photos.paths.add(f.getPath());
        return f.getPath();
    }

    /**
     * Set by community(); view(), click(), row() and the dialog helpers all read it and fail with
     * a NullPointerException before then.
     */
    AppRunner app;

    /** Storage and camera granted, MediaStore answering; the app started, alice logged in, community open. */
    AppRunner community(String id, String pw) throws Exception {
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Drops photos from an earlier test, so a grid holds only the photos this test adds after
        // calling community().
        Photos.paths.clear();
        // Registering Photos under MediaStore's authority sends the app's media queries to it
        // instead of to an empty resolver.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(Photos.class).create(info);
        // One shared storage as on a phone: DCIM under the external storage root, which the app's
        // FileProvider (external-path) maps; FileProvider's per-process cache starts empty.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // FileProvider keeps its path roots in a private static map, reached here by reflection;
        // roots cached by an earlier test would still resolve against that test's storage
        // directory.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        app = new AppRunner();
        app.shots = new File("target/shots-feed");
        // A first run may open the guide screen, which must be confirmed before home appears;
        // otherwise launch lands on home directly.
        if (app.launch() instanceof ActivityGuideAccessApp) app.tap("buttonConfirm");
        Activity home = app.current;
        app.loginAs(id, pw);
        // Resetting current to the saved home activity means the community button below is looked
        // up on the home screen whatever screen the login left current on.
        app.current = home;
        app.tap("imageButtonCommunity");
        assertTrue(app.current instanceof CommunityAct);
        return app;
    }

    // ------------------------------------------------------------------ small helpers

    /** Runs the main looper with the clock moving (the app's delayed posts and animations). */
    static void idle(int ms) throws Exception {
        // idleFor moves the fake clock forward and runs every main-looper task due within ms, so
        // postDelayed work and animations finish before settle() runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppRunner.settle();
    }

    <T extends View> T view(String name) {
        // T is inferred at the call site; asking for the wrong view type throws ClassCastException
        // there, not here.
        T v = app.current.findViewById(app.id(name));
        assertNotNull("no view " + name, v);
        return v;
    }

    void click(View v, String name) throws Exception {
        // Looks up the name inside v, so a button is found in one list row, not in the first row
        // of the screen.
        View b = v.findViewById(app.id(name));
        assertNotNull("no view " + name, b);
        b.performClick();
        idle(400);
    }

    /** Scrolls a list until a row satisfies the test; null when none does. */
    RecyclerView.ViewHolder row(String list, Predicate<View> test) throws Exception {
        // Each position is scrolled to and laid out before its holder is read, because
        // findViewHolderForAdapterPosition returns null for rows not bound yet. The first matching
        // row wins, and an empty adapter returns null at once.
        RecyclerView rv = view(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && test.test(h.itemView)) return h;
        }
        return null;
    }

    RecyclerView.ViewHolder feedRow(String subject) throws Exception {
        // An exact subject match; the unique() suffix keeps feeds from earlier runs on the same
        // server from matching.
        return row("community_main_feed_list", v -> subject.equals(app.text(v, "fd_subject")));
    }

    /**
     * Throws ClassCastException when the current activity is not a FragmentActivity.
     */
    List<Fragment> fragments() { return ((FragmentActivity) app.current).getSupportFragmentManager().getFragments(); }

    boolean showing(Class<?> frag) {
        // Hidden fragments stay in the manager, so visibility and not mere presence decides which
        // screen is showing.
        for (Fragment f : fragments()) if (frag.isInstance(f) && f.isVisible()) return true;
        return false;
    }

    String dialogText(String name) {
        // Reads whichever dialog opened last; fails with a NullPointerException when no dialog has
        // opened or the view is missing.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(app.id(name))).getText().toString();
    }

    /** Writes the upload screen's fields and confirms the upload dialog. */
    void writeAndUpload(String subject, String content, String tags) throws Exception {
        app.type("upload_title", subject);
        app.type("upload_content", content);
        app.type("upload_hashTag", tags);
        app.tap("upload_done");
        // Upload confirmation for a new feed; the edit flow shows upload_edit in the same view.
        assertEquals(app.current.getString(com.soldelor.makers.community.R.string.upload_confirm), dialogText("feed_upload_confirm_text"));
        app.tapDialog("feed_upload_confirm_ok");
        // Upload returns to the community fragment asynchronously; the extra idle lets the
        // timeline reload before rows are searched.
        AppRunner.waitFor(() -> showing(com.soldelor.makers.community.view.main.CommunityFrag.class));
        idle(300);
    }

    /** GET or POST to the local server (preconditions and read-backs). */
    static JSONObject server(String method, String url) throws Exception {
        // No timeout and no status check: getInputStream throws for 4xx and 5xx replies, so a
        // failed precondition fails the test here.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Form encoding: spaces become "+" and non-ASCII text becomes UTF-8 percent escapes.
     */
    static String enc(String s) throws Exception { return URLEncoder.encode(s, "UTF-8"); }

    /** A shop feed a member has written (a precondition made through the server). */
    static String shopFeed(String mb, String pd, String subject) throws Exception {
        // Only subject, content and tags are encoded; mb and pd go in raw and must already be
        // URL-safe. The content "내용 " + subject and the comma tags "여름,고양이" are what the edit and
        // report tests later expect, the tags shown as "#여름 #고양이".
        return server("POST", "https://www.shop.example/feed/feed_update.php?mb_id=" + mb + "&fd_category=SHOP&pd_id=" + pd
                + "&fd_subject=" + enc(subject) + "&fd_content=" + enc("내용 " + subject) + "&fd_hash_tag=" + enc("여름,고양이"))
                .getJSONObject("data").getString("fd_id");
    }

    /**
     * Appends nanoTime mod 1,000,000 in base 36, at most four digits since 36^4 is 1,679,616;
     * 123456 gives "2n9c". A negative nanoTime yields a leading minus sign.
     */
    static String unique(String s) { return s + " " + Long.toString(System.nanoTime() % 1000000, 36); }

    // ------------------------------------------------------------------ write

    @Test
    public void galleryFeedIsWrittenFromPhonePhotosAndShowsOnTimelineAndMemberHome() throws Exception {
        community("alice", "alice1234");
        // Added after community() so the cleared list holds exactly these two.
        photo("Camera", "sea.jpg", Color.BLUE);
        photo("Camera", "sun.jpg", Color.YELLOW);
        app.tap("community_main_new_feed_write_text");
        idle(400);

        // The grid: the camera button, then the phone's photos, newest first.
        RecyclerView grid = view("create_feed_gallery_gellery_recycler");
        // One camera cell plus two photos; position 1 is the newest photo, sun.jpg.
        assertEquals(3, grid.getAdapter().getItemCount());
        click(grid.findViewHolderForAdapterPosition(1).itemView, "photo");
        // The first pick is numbered 1.
        assertEquals("1", app.text(grid.findViewHolderForAdapterPosition(1).itemView, "textCount"));
        app.tap("create_feed_top_next_button");
        assertTrue(showing(com.soldelor.makers.community.view.upload.FeedUploadFrag.class));

        String subject = unique("해변 사진");
        writeAndUpload(subject, "노란 해가 떴어요", "#바다#여름");

        RecyclerView.ViewHolder row = feedRow(subject);
        assertNotNull("new feed on the timeline", row);
        assertEquals("GalleryHolder", row.getClass().getSimpleName());
        // Tags typed with no spaces come back separated by one space.
        assertEquals("#바다 #여름", app.text(row.itemView, "fd_hashtag"));

        // The member's home lists it too.
        click(row.itemView, "mb_img");
        RecyclerView home = view("my_home_recycler");
        // The home list loads asynchronously; it is read only once it has rows.
        AppRunner.waitFor(() -> home.getAdapter().getItemCount() > 0);
        boolean found = false;
        for (FeedItem f : ((MyHomeAdapter) home.getAdapter()).getMyHomeList()) found |= subject.equals(f.getFd_subject());
        assertTrue("new feed on the member's home", found);
    }

    @Test
    public void aPhotoTakenWithTheCameraButtonIsWritten() throws Exception {
        community("alice", "alice1234");
        // A camera activity with ACTION_IMAGE_CAPTURE and CATEGORY_DEFAULT is registered, because
        // implicit intents resolve only to filters that carry the default category.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        shadowOf(app.current.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.current.getPackageManager()).addIntentFilterForActivity(camera, capture);
        app.tap("community_main_new_feed_write_text");
        idle(400);

        // The camera button heads the grid; the camera app gets a file of DCIM/makers to write to.
        RecyclerView grid = view("create_feed_gallery_gellery_recycler");
        click(grid.findViewHolderForAdapterPosition(0).itemView, "create_feed_gallery_layout");
        // Robolectric records the started intent without running any camera, so the test plays the
        // camera's part.
        ShadowActivity.IntentForResult shot = shadowOf(app.current).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider Uri path is "/external/" followed by the path below external storage,
        // so removing that prefix recovers the file.
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", ""));
        // The app must create the output file before launching the camera.
        assertTrue(file.getPath(), file.getParent().endsWith("DCIM/makers") && file.exists());
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.GREEN);
        try (FileOutputStream o = new FileOutputStream(file)) { bm.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        // Camera apps given EXTRA_OUTPUT may return no data, so the result carries null and the
        // app has to read the file it chose.
        shadowOf(app.current).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle(400);

        assertTrue(showing(com.soldelor.makers.community.view.upload.FeedUploadFrag.class));
        String subject = unique("찍은 사진");
        writeAndUpload(subject, "방금 찍었어요", "#사진");
        assertNotNull("camera photo feed on the timeline", feedRow(subject));
    }

    @Test
    public void shopAndDesignFeedsAreWrittenFromTheMembersProductsAndDesigns() throws Exception {
        community("alice", "alice1234");
        app.tap("community_main_new_feed_write_text");
        idle(400);

        // SHOP: alice's products on sale; pick one.
        app.tap("create_feed_shop_button");
        idle(400);
        RecyclerView products = view("create_feed_shop_gellery_recycler");
        // The product list comes from the server for the logged-in member; an empty list would
        // leave nothing to pick.
        assertTrue(products.getAdapter().getItemCount() > 0);
        click(products.findViewHolderForAdapterPosition(0).itemView, "shop_product_layout");
        // Picking a product shows its selection mark.
        assertEquals(View.VISIBLE, view("create_feed_shop_select_img").getVisibility());
        app.tap("create_feed_top_next_button");
        String shop = unique("내 폰케이스");
        writeAndUpload(shop, "상품 소개", "#캘리");
        RecyclerView.ViewHolder row = feedRow(shop);
        assertNotNull("shop feed on the timeline", row);
        assertEquals("ShopHolder", row.getClass().getSimpleName());

        // DESIGN: alice's designs in use; pick one.
        app.tap("community_main_new_feed_write_text");
        idle(400);
        app.tap("create_feed_design_button");
        idle(400);
        RecyclerView designs = view("create_feed_design_gellery_recycler");
        assertTrue(designs.getAdapter().getItemCount() > 0);
        click(designs.findViewHolderForAdapterPosition(0).itemView, "shop_design_layout");
        app.tap("create_feed_top_next_button");
        String design = unique("내 디자인");
        writeAndUpload(design, "디자인 소개", "#레터링");
        row = feedRow(design);
        assertNotNull("design feed on the timeline", row);
        assertEquals("DesignHolder", row.getClass().getSimpleName());
    }

    @Test
    public void writingNeedsAPickAndEveryField() throws Exception {
        community("alice", "alice1234");
        photo("Camera", "one.jpg", Color.RED);
        app.tap("community_main_new_feed_write_text");
        idle(400);

        // Next with no photo picked: a dialog says so and the screen stays.
        app.tap("create_feed_top_next_button");
        assertEquals(app.current.getString(com.soldelor.makers.community.R.string.gallery_no_select), dialogText("feed_confirm_text"));
        app.tapDialog("feed_confirm_ok");
        assertTrue(showing(com.soldelor.makers.community.view.createFeed.CreateFeedFrag.class));

        // A picked photo but an empty subject: the upload asks for every field and sends nothing.
        RecyclerView grid = view("create_feed_gallery_gellery_recycler");
        // Position 1 is the only photo, since position 0 is the camera cell.
        click(grid.findViewHolderForAdapterPosition(1).itemView, "photo");
        app.tap("create_feed_top_next_button");
        app.type("upload_content", "내용만");
        app.type("upload_hashTag", "#태그");
        app.tap("upload_done");
        // The subject is empty, so the upload fragment stays and nothing is sent.
        assertEquals(app.current.getString(com.soldelor.makers.community.R.string.upload_all_check), dialogText("feed_confirm_text"));
        assertTrue(showing(com.soldelor.makers.community.view.upload.FeedUploadFrag.class));

        // Back to the picker (it starts anew) and on again with the same photo: its smaller copy is
        // made again and nothing fails.
        List<Throwable> failed = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
        try {
            app.tapDialog("feed_confirm_ok");
            app.tap("ic_back");
            idle(400);
            grid = view("create_feed_gallery_gellery_recycler");
            click(grid.findViewHolderForAdapterPosition(1).itemView, "photo");
            app.tap("create_feed_top_next_button");
            // A full second of clock time lets the copy work finish before the check.
            idle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(showing(com.soldelor.makers.community.view.upload.FeedUploadFrag.class));
        // Comparing the list's text puts any collected exceptions in the failure message.
        assertEquals("[]", failed.toString());
    }

    // ------------------------------------------------------------------ feed menu, edit

    @Test
    public void ownFeedIsEditedFromItsMenu() throws Exception {
        String old = unique("고칠 피드");
        // Created before community(), so the first timeline load contains it.
        shopFeed("alice", "103", old);
        community("alice", "alice1234");
        RecyclerView.ViewHolder row = feedRow(old);
        click(row.itemView, "community_main_profile_more_button");
        // An own feed: edit and delete, no report.
        assertEquals(View.GONE, view("buttonReport").getVisibility());
        assertEquals(View.VISIBLE, view("buttonEdit").getVisibility());

        app.tap("buttonEdit");
        idle(300);
        assertEquals(old, ((TextView) view("upload_title")).getText().toString());
        // The comma-separated tags stored on the server reach the editor as "#" tags separated by
        // spaces.
        assertEquals("#여름 #고양이", ((TextView) view("upload_hashTag")).getText().toString());
        String edited = unique("고친 피드");
        app.type("upload_title", edited);
        app.tap("upload_done");
        assertEquals(app.current.getString(com.soldelor.makers.community.R.string.upload_edit), dialogText("feed_upload_confirm_text"));
        app.tapDialog("feed_upload_confirm_ok");
        AppRunner.waitFor(() -> showing(com.soldelor.makers.community.view.main.CommunityFrag.class));
        idle(300);

        assertNotNull("edited feed on the timeline", feedRow(edited));
        // The edit replaces the feed's subject rather than adding a second feed.
        assertNull(feedRow(old));
    }

    @Test
    public void ownFeedIsDeletedFromItsMenu() throws Exception {
        String subject = unique("지울 피드");
        String fd = shopFeed("alice", "103", subject);
        community("alice", "alice1234");
        click(feedRow(subject).itemView, "community_main_profile_more_button");
        app.tap("buttonDelete");
        // Delete has no confirmation step here; the wait covers the server call and the timeline
        // reload.
        idle(600);

        assertTrue(showing(com.soldelor.makers.community.view.main.CommunityFrag.class));
        assertNull("gone from the timeline", feedRow(subject));
        // optString gives "" when the key is absent, so either a missing flag or a false one
        // counts as deleted.
        assertNotEquals("true", server("GET", "https://www.shop.example/feed/feed_detail.php?fd_id=" + fd).optString("success"));
    }

    @Test
    public void othersFeedIsReportedFromItsMenu() throws Exception {
        String subject = unique("밥의 피드");
        shopFeed("bob", "105", subject);
        community("alice", "alice1234");
        click(feedRow(subject).itemView, "community_main_profile_more_button");
        // Another member's feed: report only.
        assertEquals(View.VISIBLE, view("buttonReport").getVisibility());
        assertEquals(View.GONE, view("buttonEdit").getVisibility());
        assertEquals(View.GONE, view("buttonDelete").getVisibility());

        app.tap("buttonReport");
        idle(300);
        // The report screen shows the feed's content, not its subject.
        assertEquals("내용 " + subject, ((TextView) view("report_feed_title")).getText().toString());
        assertEquals("밥", ((TextView) view("report_feed_nick")).getText().toString());
        // Reason 3 needs no text.
        pickReason(3);
        app.type("report_content", "같은 글이 반복돼요");
        app.tap("report_next_button");
        idle(300);
        // Sending closes the report fragment.
        assertFalse(showing(com.soldelor.makers.community.view.report.reportFeed.ReportFeedFrag.class));
    }

    void pickReason(int category) {
        RadioGroup g = view("report_radio_button_group");
        ((RadioButton) g.getChildAt(category - 1)).setChecked(true);
    }

    @Test
    public void anEmptyReportReasonBlocksOnlyReasonsOneAndSeven() throws Exception {
        String subject = unique("캐롤의 피드");
        shopFeed("carol", "101", subject);
        community("alice", "alice1234");
        click(feedRow(subject).itemView, "community_main_profile_more_button");
        app.tap("buttonReport");
        idle(300);
        TextView next = view("report_next_button");

        // No reason picked: Next does nothing.
        app.tap("report_next_button");
        // With no reason checked, the tap leaves the report screen open.
        assertTrue(showing(com.soldelor.makers.community.view.report.reportFeed.ReportFeedFrag.class));

        // Reasons 1 and 7 need text.
        pickReason(1);
        assertFalse(next.isEnabled());
        app.type("report_content", "설명");
        assertTrue(next.isEnabled());
        // Whitespace-only text counts as empty.
        app.type("report_content", "  ");
        assertFalse(next.isEnabled());
        // Switching to 7 disables the button again even though text was typed before.
        pickReason(7);
        assertFalse(next.isEnabled());

        // Any other reason is sent without text.
        pickReason(5);
        // Reason 5 enables the button with the blank text still in the field.
        assertTrue(next.isEnabled());
        app.tap("report_next_button");
        idle(300);
        assertFalse(showing(com.soldelor.makers.community.view.report.reportFeed.ReportFeedFrag.class));
    }

    // ------------------------------------------------------------------ share

    @Test
    public void feedIsSharedThroughAnAppThatTakesText() throws Exception {
        String subject = unique("나눌 피드");
        String fd = shopFeed("bob", "105", subject);
        community("alice", "alice1234");

        // No app takes shared text: a toast, and the dialog closes.
        click(feedRow(subject).itemView, "community_main_share_ic_img");
        // No activity takes text yet, so a toast appears instead of a list.
        assertEquals(app.current.getString(com.soldelor.makers.community.R.string.no_share_app), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A chat app that takes text/plain.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        shadowOf(app.current.getPackageManager()).addActivityIfNotPresent(chat);
        // No category is added to this filter, unlike the camera's; the share list found it
        // without one.
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addDataType("text/plain");
        shadowOf(app.current.getPackageManager()).addIntentFilterForActivity(chat, f);

        click(feedRow(subject).itemView, "community_main_share_ic_img");
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView apps = d.findViewById(app.id("share_via_recyclerview"));
        // Exactly one app, the chat app registered above.
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(200);

        Intent sent = shadowOf(app.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The sent intent names the chosen app explicitly.
        assertEquals(chat, sent.getComponent());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(subject));
        // The shared text carries the subject and a link with type=feed and the server's fd_id.
        assertTrue(text, text.contains("type=feed&fd_id=" + fd));
        // Choosing an app closes the share dialog.
        assertFalse(d.isShowing());
    }
}
