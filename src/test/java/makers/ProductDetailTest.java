/*
 * Robolectric tests drive the product detail screen and the screens it opens (option panel, size
 * list, review writer, gallery picker, related designs, sort menu and report menu) against the
 * local server, and check both what the views show and what the server afterwards returns. Most
 * steps go through an AppRunner whose current activity decides where tap and follow act, so tests
 * set it back to the screen they mean to use next. Results between activities are handed back by
 * hand with receiveResult. The static User data and the server's stored carts, reviews and likes
 * carry state from one step to the next. The helpers find views by resource name and walk view
 * trees in layout order.
 */
package makers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.Key;
import com.soldelor.makers.ActivityBuyOption;
import com.soldelor.makers.ActivityComboBox;
import com.soldelor.makers.ActivityCreateReview;
import com.soldelor.makers.ActivityGuideAccessApp;
import com.soldelor.makers.ActivityListSort;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupReportMenu;
import com.soldelor.makers.ActivityPopupSelectImage2;
import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.ActivityRelatedDesign;
import com.soldelor.makers.ActivityReviewImage;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.transform.ImageTransformFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import module.ActivityWebview;
import module.LoginActivity;
import module.User;

import org.cocos2dx.cpp.AppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail with its tabs, options and cart, reviews, Q&A, related designs, report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class ProductDetailTest {

    // ------------------------------------------------------------------ product detail

    @Test
    public void productFromHomeShowsItsDetailTabsAndMoreProducts() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("bob", "bob1234");
        home(app);
        Activity detail = openProduct(app, "여름 바다 티셔츠");
        assertTrue(detail instanceof ActivityProductDetail);
        assertEquals("여름 바다 티셔츠", text(detail, "tv_product_name"));
        assertEquals("캐롤", text(detail, "tv_user_name"));
        assertEquals("#여름 #여행", text(detail, "tv_hash_tag"));
        // the item (shop_item_detail) and the design (shop_design_detail) of the product
        assertEquals("베이직 반팔 티셔츠", text(detail, "tv_title"));
        assertEquals("여름 바다", text(detail, "tv_illustration"));
        assertEquals("20,000 BUY", text(detail, "tv_buy")); // the item's 15,000 and the maker's 5,000
        // the "more" items (shop_item_list) and the related products
        assertEquals(8, views(detail, "iv_pic").size());
        assertTrue(texts(detail, "txt_product_name").contains("바다 쿠션"));

        // the owner's avatar opens the owner's home in the community
        click(detail, "iv_profile");
        // getNextStartedActivity removes the intent it returns, so later checks of this screen's
        // started activities only see newer ones.
        Intent owner = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommunityAct.class.getName(), owner.getComponent().getClassName());
        assertEquals("myhome", owner.getStringExtra("start"));
        assertEquals("carol", owner.getStringExtra("id"));

        // The review and Q&A tabs are checked by one text that their fixture rows carry. Selecting
        // the detail tab again makes the next block start from the same tab each time.
        app.tap("tv_review");
        assertTrue(texts(detail, "tv_desc").contains("색이 정말 예뻐요"));
        app.tap("tv_qna");
        assertTrue(texts(detail, "tv_question").contains("배송은 얼마나 걸리나요?"));
        app.tap("tv_detail");

        // tabs left while their lists still load (the server holding its answers): nothing fails
        List<Throwable> failed = Collections.synchronizedList(new ArrayList<>());
        // The default handler is swapped so an exception thrown on a background thread is recorded
        // instead of lost. The finally block restores it so later tests keep the usual behaviour.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e));
        try {
            // While the lock is held the server can't answer, so each tab's request is still
            // pending when the next tab is selected. Idling only the main looper runs the click
            // handlers but lets no response in.
            synchronized (serverLock()) {
                for (String tab : List.of("tv_review", "tv_qna", "tv_detail")) {
                    find(detail, tab).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // Settling after the lock is released lets the held answers arrive at listeners whose
            // tabs are no longer shown, which is the case under test.
            AppRunner.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with the text "[]" makes a failure print every collected throwable.
        assertEquals("[]", failed.toString());

        // a "more" item asks whether to make this design on it, then opens the editor with it
        views(detail, "iv_pic").get(0).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        more.findViewById(id(detail, "btn_confirm")).performClick();
        // idleFor runs handler posts delayed up to 50 ms before background work is settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AppRunner.settle();
        assertTrue(app.follow() instanceof AppActivity);
        // The editor hand-off is read back from the static User.productDetailInit, with the item
        // and design ids of the fixture product.
        assertEquals("1532695513", User.productDetailInit.it_id);
        assertEquals("1541000001", User.productDetailInit.new_dit_id);
    }

    // ------------------------------------------------------------------ options and cart

    @Test
    public void optionsThenCartAddsToTheServerCartAndBuyOpensTheOrderPage() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("carol", "carol1234");
        Activity home = home(app);
        // The badge is read as text here and compared after the cart step, parsed and increased by
        // one.
        String badgeBefore = text(home, "tv_cart_badge_count");
        Activity detail = openProduct(app, "여름 바다 티셔츠");

        Activity buy = app.tap("tv_buy");
        assertTrue(buy instanceof ActivityBuyOption);
        assertEquals("S Size", text(buy, "tv_size")); // carol's own size
        assertEquals("20,000", text(buy, "tv_price"));

        // the size list (ActivityComboBox): drag two rows up, then done
        click(buy, "tv_size");
        // The size list is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult pick = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(2000, pick.requestCode);
        // startActivityForResult is recorded in both of the shadow's queues. This drains the plain
        // one so later getNextStartedActivity calls don't see the size list.
        shadowOf(buy).getNextStartedActivity();
        // The static label list is filled by the panel before the size list activity is built.
        assertEquals(List.of("S Size", "M Size", "L Size", "XL Size"), ActivityComboBox.labels);
        // the list animates on a handler that posts itself every frame: no looper idling while open
        ActivityController<ActivityComboBox> combo = Robolectric.buildActivity(ActivityComboBox.class, pick.intent).create().start().postCreate(null).resume();
        View area = find(combo.get(), "viewEntire");
        // Two rows of 40 dp in pixels: at the xhdpi qualifier the density is 2.0, so rows is 160
        // and the drag runs from y 1000 up to y 840.
        float rows = 2 * 40 * combo.get().getResources().getDisplayMetrics().density;
        // Down, move and up share the same timestamp and x, so only the vertical distance moves
        // the list.
        touch(area, MotionEvent.ACTION_DOWN, 1000);
        touch(area, MotionEvent.ACTION_MOVE, 1000 - rows);
        touch(area, MotionEvent.ACTION_UP, 1000 - rows);
        click(combo.get(), "btn_Done");
        assertTrue(combo.get().isFinishing());
        // The result goes back to the panel by hand. Starting on S Size at index 0, a drag of two
        // rows up selects index 2, L Size.
        shadowOf(buy).receiveResult(pick.intent, shadowOf(combo.get()).getResultCode(), shadowOf(combo.get()).getResultIntent());
        assertEquals("L Size", text(buy, "tv_size"));

        click(buy, "iv_plus");
        // The price follows the count: 2 × 20,000 gives 40,000.
        assertEquals("2", text(buy, "tv_count"));
        assertEquals("40,000", text(buy, "tv_price"));

        // CART: the server keeps the line; the cart page opens
        Intent web = optionResult(app, detail, buy, "tv_cart");
        assertTrue(web.getStringExtra("url").startsWith("https://www.store.example/app/webview-dist/index.html#/cart?mb_id=carol"));
        String cart = get("https://www.store.example/app/webview-dist/page/cart?mb_id=carol");
        assertTrue(cart, cart.contains("여름 바다 티셔츠</td><td>2</td><td>40000원</td>")); // what the options showed
        // the home's cart badge counts it
        assertEquals(String.valueOf(Integer.parseInt(badgeBefore) + 1), text(home(app), "tv_cart_badge_count"));

        // BUY: the line is added too, and the order page opens with its cart id
        detail = openProduct(app, "여름 바다 티셔츠");
        buy = app.tap("tv_buy");
        web = optionResult(app, detail, buy, "tv_buy");
        String url = web.getStringExtra("url");
        // tkid must be word characters and ct_ids a single number, the cart line that BUY added.
        assertTrue(url, url.matches("https://www\\.store\\.example/app/webview-dist/index\\.html#/orderPayment\\?mb_id=carol&tkid=\\w+&ct_ids=\\d+"));
        // replaceAll drops everything up to and including "ct_ids=", which leaves the cart id to
        // ask the server's order page for.
        String order = get("https://www.store.example/app/webview-dist/page/orderPayment?mb_id=carol&ct_ids=" + url.replaceAll(".*ct_ids=", ""));
        assertTrue(order, order.contains("여름 바다 티셔츠 x 1"));
    }

    @Test
    public void optionPanelClosesOnATouchAboveItAndAGuestMustLogInToBuy() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("bob", "bob1234");
        home(app);
        Activity detail = openProduct(app, "고양이 에코백");
        Activity buy = app.tap("tv_buy");
        // a bag chooses among the bag items (goodsstore's item list), not sizes
        assertEquals("캔버스 에코백", text(buy, "tv_size"));
        click(buy, "iv_minus");
        assertEquals("1", text(buy, "tv_count"));
        // A touch at (100, 100) lies above the panel in the 1600 dp tall window. The panel
        // finishes with RESULT_CANCELED instead of passing an option on.
        long now = SystemClock.uptimeMillis();
        buy.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy).getResultCode());

        // Once the member is cleared, the detail screen that is still open must show the login
        // dialog on BUY. loginAsked then returns that flow's request code, 2.
        guest();
        app.current = detail;
        click(detail, "tv_buy");
        assertEquals(2, loginAsked(detail));
    }

    // ------------------------------------------------------------------ reviews

    @Test
    public void reviewWithPhotosIsPostedAndShownWithItsPhotos() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("alice", "alice1234");
        home(app);
        Activity detail = openProduct(app, "고양이 에코백"); // alice ordered it and has not reviewed it
        app.tap("tv_review");
        int before = views(detail, "tv_desc").size();

        // the gate: ordered (checkOrderedProduct) and no review yet (shop_review_count)
        Activity write = app.tap("tv_create_review");
        assertTrue(write instanceof ActivityCreateReview);
        assertEquals("고양이 에코백", text(write, "tv_product_name"));

        // two photos from the gallery (ActivityPopupSelectImage2)
        Gallery.files.clear();
        // The static list is cleared first so that no rows from an earlier use stay. Each entry is
        // a PNG written under the app's external files dir.
        Gallery.files.add(photo("cat1.png", Color.RED));
        Gallery.files.add(photo("cat2.png", Color.BLUE));
        // Registered under MediaStore's authority, so the picker's image queries reach Gallery
        // instead of an empty store.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The permissions are granted before the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity gallery = app.tap("iv_image_plus");
        assertTrue(gallery instanceof ActivityPopupSelectImage2);
        // The writer started the picker for a result. Its intent is kept so the result can be
        // handed back to the writer.
        Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
        List<View> cells = views(gallery, "buttonGallery");
        assertEquals(2, cells.size());
        cells.get(0).performClick();
        cells.get(1).performClick();
        click(gallery, "tv_confirm");
        // Only the result code is passed back, with null data.
        shadowOf(write).receiveResult(pick, shadowOf(gallery).getResultCode(), null);
        app.current = write;

        app.type("et_review", "가방이 튼튼해요");
        ((SeekBar) find(write, "sb_rating_bar")).setProgress(90);
        app.tap("tv_done");
        assertEquals("리뷰가 등록 되었습니다!", dialogText());
        app.tapDialog("buttonConfirm");
        assertTrue(write.isFinishing());
        // RESULT_OK delivered to the detail screen is what makes it reload the review list.
        shadowOf(detail).receiveResult(new Intent(detail, ActivityCreateReview.class), Activity.RESULT_OK, null);
        AppRunner.settle();
        app.current = detail;

        // the new review is in the list, with its two photos
        List<String> descs = texts(detail, "tv_desc");
        assertEquals(before + 1, descs.size());
        // The new review is listed first.
        assertEquals("가방이 튼튼해요", descs.get(0));
        // The tab shows the count in parentheses: with 3 reviews before, it now reads "(4)".
        assertEquals("(" + (before + 1) + ")", text(detail, "tv_review_count"));
        // find returns the first lnr_review in tree order. Its first child holds the newest
        // review, whose iv_review photos are counted.
        ViewGroup first = (ViewGroup) find(detail, "lnr_review");
        assertEquals(2, views(first.getChildAt(0), id(detail, "iv_review")).size());

        // a photo opens the photo review screen (ActivityReviewImage) paging the product's photos
        views(find(detail, "lnr_image"), id(detail, "iv_review")).get(0).performClick();
        Activity photos = app.follow();
        assertTrue(photos instanceof ActivityReviewImage);
        // The pager holds one page for each of the review's two photos.
        assertEquals(2, ((ViewPager) find(photos, "view")).getAdapter().getCount());
    }

    @Test
    public void reviewGateAndAnEmptyReview() throws Exception {
        AppRunner app = new AppRunner();
        // a guest is asked to log in (request 11)
        guest();
        home(app);
        Activity detail = openProduct(app, "여름 바다 티셔츠");
        app.tap("tv_review");
        click(detail, "tv_create_review");
        assertEquals(11, loginAsked(detail));

        // a member who didn't order it is told that only buyers may review
        app.loginAs("carol", "carol1234");
        home(app);
        detail = openProduct(app, "여름 바다 티셔츠");
        app.tap("tv_review");
        app.tap("tv_create_review");
        assertEquals("구매한 회원만 리뷰를 작성할 수 있습니다", dialogText());
        // After the message nothing is started, so the writer never opens.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // a buyer who already wrote one may write only one
        app.loginAs("alice", "alice1234");
        home(app);
        detail = openProduct(app, "여름 바다 티셔츠");
        app.tap("tv_review");
        app.tap("tv_create_review");
        assertEquals(" 리뷰가 있습니다.\n리뷰는 1번만 작성 할 수 있습니다.", dialogText());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // an empty review text is sent as it is, and the server keeps it
        app.loginAs("bob", "bob1234");
        home(app);
        openProduct(app, "고양이 긴팔 티셔츠");
        // This product is reached through the related list of the first product, which loads it
        // into the same detail screen.
        detail = openRelated(app, "고양이 머그"); // bob paid for it
        app.tap("tv_review");
        Activity write = app.tap("tv_create_review");
        assertTrue(write instanceof ActivityCreateReview);
        // a failed upload is told as such and the screen stays for another try
        System.setProperty("localserver.fail", "shop_review_insert.php");
        try {
            app.tap("tv_done");
        } finally {
            System.clearProperty("localserver.fail");
        }
        assertEquals("리뷰 등록에 실패했습니다.\n다시 시도해 주세요.", dialogText());
        app.tapDialog("buttonConfirm");
        // The writer stays open after the failure notice, so the same screen is tapped again.
        assertFalse(write.isFinishing());
        app.tap("tv_done");
        assertEquals("리뷰가 등록 되었습니다!", dialogText());
        // The server's list shows the new review with an empty content, the review text as it was
        // sent.
        String list = get("https://www.store.example/api/shop_review_list.php?pd_id=104");
        assertTrue(list, list.contains("\"user_id\":\"bob\"") && list.contains("\"content\":\"\""));
    }

    // ------------------------------------------------------------------ Q&A

    @Test
    public void qnaListAndAskingGoesToTheWritePage() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("bob", "bob1234");
        home(app);
        Activity detail = openProduct(app, "여름 바다 티셔츠");
        app.tap("tv_qna");
        List<String> questions = texts(detail, "tv_question");
        assertEquals("배송은 얼마나 걸리나요?", questions.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(detail, "tv_create_qna");
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(20001, ask.requestCode);
        assertEquals(ActivityWebview.class.getName(), ask.intent.getComponent().getClassName());
        // For the ask screen, the url extra carries the product id instead of an address.
        assertEquals("101", ask.intent.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ related designs

    @Test
    public void relatedDesignsListLikeSortAndOpen() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("bob", "bob1234");
        home(app);
        Activity detail = openProduct(app, "고양이 긴팔 티셔츠");
        Activity related = app.tap("iv_related_design_more");
        assertTrue(related instanceof ActivityRelatedDesign);
        // every related product the server lists is shown, in its order
        String listed = "https://www.store.example/api/shop_product_related_list.php?limit=20&start=0&pd_id=110&mb_id=bob&sort=";
        // names reads the server's product array, so the comparison checks both the set of cards
        // and their order.
        assertEquals(names(get(listed + "1")), cards(related, "txt_product_name"));
        assertTrue(cards(related, "txt_product_name").containsAll(List.of("바다 쿠션", "고양이 머그", "고양이 에코백", "여름 바다 티셔츠")));
        assertEquals("캐롤", cards(related, "txt_product_owner").get(0));

        // like: the server holds it and the card shows it
        View card = card(related, "바다 쿠션");
        String likes = ((TextView) card.findViewById(id(related, "txt_like_count"))).getText().toString();
        card.findViewById(id(related, "iv_like_nor")).performClick();
        AppRunner.settle();
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), ((TextView) card.findViewById(id(related, "txt_like_count"))).getText().toString());
        // The server's like list for this member and product must now hold the product.
        assertTrue(get("https://www.store.example/api/shop_like_list.php?mb_id=bob&pd_id=106").contains("\"pd_id\":\"106\""));

        // sort by price, low first
        Activity sort = app.tap("tv_sort");
        assertTrue(sort instanceof ActivityListSort);
        // Only the sort row whose text is "가격 낮은순" is clicked. The click goes to the row, the text
        // view's parent, not the text view itself.
        for (View v : views(sort, "tv_filter_unselected")) if (((TextView) v).getText().toString().equals("가격 낮은순")) ((View) v.getParent()).performClick();
        // The sort menu's code and data go back to the related screen by hand, which then reloads
        // with the new sort.
        shadowOf(related).receiveResult(new Intent(related, ActivityListSort.class), shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        AppRunner.settle();
        assertEquals("가격 낮은순", text(related, "tv_sort"));
        List<String> cheapFirst = cards(related, "txt_product_name");
        assertEquals(names(get(listed + "4")), cheapFirst);
        // Pairwise order checks that hold for any prices the fixture keeps cheap-first.
        assertTrue(cheapFirst.indexOf("고양이 머그") < cheapFirst.indexOf("고양이 에코백") && cheapFirst.indexOf("여름 바다 티셔츠") < cheapFirst.indexOf("바다 쿠션"));

        // a card opens that product in the detail screen
        card(related, "고양이 에코백").findViewById(id(related, "img_product")).performClick();
        AppRunner.settle();
        assertTrue(related.isFinishing());
        assertEquals("고양이 에코백", text(detail, "tv_product_name"));
        assertEquals("캐롤", text(detail, "tv_user_name"));
        assertEquals("#고양이 #캐릭터", text(detail, "tv_hash_tag"));
        // The product id shown is kept in the static User.productDetailInit.
        assertEquals("102", User.productDetailInit.pd_id);
    }

    // ------------------------------------------------------------------ report

    @Test
    public void reportSentOnTheDesignsReportPageIsInTheMembersReportList() throws Exception {
        AppRunner app = new AppRunner();
        app.loginAs("bob", "bob1234");
        home(app);
        openProduct(app, "여름 바다 티셔츠");
        Activity menu = app.tap("imageButtonReport");
        assertTrue(menu instanceof ActivityPopupReportMenu);
        click(menu, "buttonOk");
        // The report menu starts the web screen itself and then finishes.
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The report page's address carries the member, a token and the design id of this product.
        assertTrue(url, url.matches("https://www\\.store\\.example/app/webview-dist/index\\.html#/declaration\\?mb_id=bob&tkid=\\w+&dit_id=1541000001"));
        assertTrue(menu.isFinishing());

        // The page names the design; its form posts back to the page's own address, as a browser sends it.
        assertTrue(get(AccountTest.pageOf(url)).contains("<p id=\"target\">여름 바다</p><form method=\"post\">"));
        // nanoTime makes the reason unique, so the list check can only match this run's report.
        String why = "남의 그림 " + System.nanoTime();
        // Both form values are encoded with AppRunner.enc before posting.
        AccountTest.post(AccountTest.pageOf(url), "rp_category=" + AppRunner.enc("저작권 침해") + "&rp_content=" + AppRunner.enc(why));
        String list = get(AccountTest.pageOf(User.getURL("MAK07_011")));   // my page's report list
        assertTrue(list, list.contains("<li>여름 바다: 저작권 침해 " + why + " ("));
    }

    /**
     * The product pictures' transforms keep their disk cache entries apart: each template's plain
     * crop and overlay, and overlays of another design or anchor on the same template; the same
     * overlay is one entry.
     */
    @Test
    public void pictureTransformsKeepTheirOwnCacheEntries() throws Exception {
        // Two 4×4 bitmaps that differ only in colour, so a key that ignores the design's pixels
        // would collide.
        Bitmap design = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), other = design.copy(Bitmap.Config.ARGB_8888, true);
        design.eraseColor(Color.RED);
        other.eraseColor(Color.BLUE);
        List<String> keys = new ArrayList<>();
        // For each of six templates, four keys are added: the plain crop, the overlay, the overlay
        // of another design and the overlay with another first anchor.
        for (String tag : List.of("_qwe01", "_qwe02", "_qwe03", "_hyu01", "_hyu02", "_hyu03")) {
            String path = "https://www.store.example/data/item/shirt" + tag + ".png";
            keys.add(cacheKey(ImageTransformFactory.createTransformFromPath(path)));
            keys.add(cacheKey(ImageTransformFactory.createConfiguredTransform(path, design, null, "1,1", "2,2", "3,3", "4,4")));
            keys.add(cacheKey(ImageTransformFactory.createConfiguredTransform(path, other, null, "1,1", "2,2", "3,3", "4,4")));
            keys.add(cacheKey(ImageTransformFactory.createConfiguredTransform(path, design, null, "9,9", "2,2", "3,3", "4,4")));
            // keys.size() - 3 points at this round's design overlay. In the first round the four
            // keys sit at indices 0 to 3, and 4 - 3 gives index 1. Rebuilding that overlay must
            // give the same key.
            assertEquals(keys.get(keys.size() - 3), cacheKey(ImageTransformFactory.createConfiguredTransform(path, design, null, "1,1", "2,2", "3,3", "4,4")));
        }
        // All 24 keys must be distinct: the set's size equals the list's size, and a failure
        // prints the keys.
        assertEquals(keys.toString(), keys.size(), new java.util.HashSet<>(keys).size());
    }

    // ------------------------------------------------------------------ helpers

    /** The disk cache key Glide makes of a transform, as text. */
    static String cacheKey(Key key) throws Exception {
        // updateDiskCacheKey feeds the transform's key bytes into a SHA-256 digest. BigInteger
        // with signum 1 reads the digest as positive, so the hex has no sign. Equal inputs always
        // give equal strings.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return new java.math.BigInteger(1, digest.digest()).toString(16);
    }

    /** No member logged in (as after a log-out). */
    static void guest() {
        // Both static user stores are cleared, User and the UserInfo singleton, so every screen
        // sees no member.
        User.resetUserData();
        UserInfo.INSTANCE.setUserID("");
    }

    /** The program's start: the launcher, past the guide on a first run, to home. */
    static Activity home(AppRunner app) throws Exception {
        // The launcher lands on the guide screen on a first run. Its confirm button leads on to
        // home.
        Activity a = app.launch();
        if (a instanceof ActivityGuideAccessApp) a = app.tap("buttonConfirm");
        assertTrue(a instanceof ActivityMainPage);
        return a;
    }

    /** Taps a product's picture in the home's product rows, by its name (scrolling a row along as a user would). */
    static Activity openProduct(AppRunner app, String name) throws Exception {
        // Up to 20 rounds. Each round looks for the name among all shown product names and, if it
        // is not found, scrolls every product row 300 px to the right. After 20 rounds the test
        // fails.
        for (int step = 0; step < 20; step++) {
            for (View v : views(app.current, "txt_product_name")) {
                if (((TextView) v).getText().toString().equals(name)) {
                    ((View) v.getParent()).findViewById(id(app.current, "img_product")).performClick();
                    AppRunner.settle();
                    return app.follow();
                }
            }
            for (View row : views(app.current, "layout_product_recycle")) row.scrollBy(300, 0);
        }
        throw new AssertionError("no product " + name + " on " + app.current);
    }

    /** Taps a related product of the detail screen, which shows it in the same screen. */
    static Activity openRelated(AppRunner app, String name) throws Exception {
        Activity detail = app.current;
        // The search stays inside the related section, so cells with the same name elsewhere on
        // the screen are not taken.
        View related = find(detail, "lnr_related_design");
        for (View v : views(related, id(detail, "txt_product_name"))) {
            if (((TextView) v).getText().toString().equals(name)) {
                ((View) v.getParent()).findViewById(id(detail, "img_product")).performClick();
                AppRunner.settle();
                assertEquals(name, text(detail, "tv_product_name"));
                return detail;
            }
        }
        throw new AssertionError("no related product " + name);
    }

    /** Taps CART or BUY in the option panel and hands its result to the detail screen. */
    static Intent optionResult(AppRunner app, Activity detail, Activity buy, String button) throws Exception {
        // The panel's for-result entry is taken before the click. If none was recorded, a new
        // intent to ActivityBuyOption is passed as the request intent.
        ShadowActivity.IntentForResult opened = shadowOf(detail).getNextStartedActivityForResult();
        click(buy, button);
        assertTrue(buy.isFinishing());
        shadowOf(detail).receiveResult(opened == null ? new Intent(detail, ActivityBuyOption.class) : opened.intent,
                shadowOf(buy).getResultCode(), shadowOf(buy).getResultIntent());
        // waitFor polls until the detail screen has started something, because the web screen only
        // opens after the server answers the option result.
        AppRunner.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), web.getComponent().getClassName());
        // The detail screen becomes current again for the next steps.
        app.current = detail;
        return web;
    }

    /** The related cards in their shown order (the two columns, row by row). */
    static List<String> cards(Activity a, String idName) {
        // The two columns are read row by row, left then right. When one column is longer its
        // extra cards come alone: three on the left and two on the right give L0, R0, L1, R1, L2.
        ViewGroup left = (ViewGroup) find(a, "lnr_left"), right = (ViewGroup) find(a, "lnr_right");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Math.max(left.getChildCount(), right.getChildCount()); i++)
            for (ViewGroup col : List.of(left, right))
                if (i < col.getChildCount()) out.add(((TextView) col.getChildAt(i).findViewById(id(a, idName))).getText().toString());
        return out;
    }

    static List<String> names(String json) throws Exception {
        // Expects a JSON object whose "product" array holds objects with a productName, in list
        // order.
        org.json.JSONArray l = new org.json.JSONObject(json).getJSONArray("product");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.length(); i++) out.add(l.getJSONObject(i).getString("productName"));
        return out;
    }

    static View card(Activity a, String name) {
        // Returns the first card, in tree order, whose name matches. A card is the parent of its
        // name view.
        for (View v : views(a, "txt_product_name")) if (((TextView) v).getText().toString().equals(name)) return (View) v.getParent();
        throw new AssertionError("no card " + name);
    }

    /** The local server's lock: while a test holds it, the server answers nothing. */
    static Object serverLock() throws Exception {
        // The class is loaded through the system class loader so the test gets the LOCK object of
        // the class the server runs in, not a copy under the test's own class loader.
        // setAccessible allows reading the private static field.
        java.lang.reflect.Field lock = ClassLoader.getSystemClassLoader().loadClass("LocalServer").getDeclaredField("LOCK");
        lock.setAccessible(true);
        return lock.get(null);
    }

    /** The login dialog is showing; its OK opens the login screen: returns that request code. */
    static int loginAsked(Activity a) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // OK on the dialog starts the login screen for a result.
        d.findViewById(id(a, "btn_confirm")).performClick();
        AppRunner.settle();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The same start is drained from the plain queue so later started-activity checks don't
        // see the login screen.
        shadowOf(a).getNextStartedActivity();
        return login.requestCode;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The id is looked up through the dialog's own context, which resolves in the app's
        // package like the activities do.
        return ((TextView) d.findViewById(id(d.getContext(), "textViewMessage"))).getText().toString();
    }

    static int id(android.content.Context c, String name) {
        // getIdentifier returns 0 for an unknown name. find then fails through assertNotNull
        // because no view has id 0.
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    static View find(Activity a, String idName) {
        View v = a.findViewById(id(a, idName));
        assertNotNull(idName, v);
        return v;
    }

    static void click(Activity a, String idName) throws InterruptedException {
        find(a, idName).performClick();
        AppRunner.settle();
    }

    static String text(Activity a, String idName) {
        return ((TextView) find(a, idName)).getText().toString();
    }

    static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event has x at 100 and the given y, with down and event times both set to now.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /**
     * Depth-first with the parent before its children, so every list built from it keeps layout
     * order.
     */
    static void all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
    }

    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        all(root, id, out);
        return out;
    }

    static List<View> views(Activity a, String idName) {
        // The decor view is the root of the whole window, so views in every part of the screen are
        // searched.
        return views(a.getWindow().getDecorView(), id(a, idName));
    }

    static List<String> texts(Activity a, String idName) {
        List<String> out = new ArrayList<>();
        for (View v : views(a, idName)) out.add(((TextView) v).getText().toString());
        return out;
    }

    static String get(String url) throws Exception {
        // The whole response body is read and decoded as UTF-8, which the Korean texts need.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A photo file on the device. */
    static String photo(String name, int colour) throws Exception {
        // A solid 64×64 picture saved as PNG. The quality argument of 100 does not affect lossless
        // PNG output.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // The folder is created first because the external files dir may not exist yet in the test
        // environment.
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getAbsolutePath();
    }

    /** The device's photo gallery (MediaStore images) as the gallery screen queries it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test fills the list before Robolectric creates the provider, and query
         * reads it later.
         */
        static final List<String> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row for each file in list order, with DATA as the full path and DISPLAY_NAME as
            // the file name. The projection, selection and sort order are ignored, so every query
            // gets all files.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            for (String f : files) c.addRow(new Object[]{f, new File(f).getName()});
            return c;
        }

        @Override public String getType(Uri uri) { return "image/png"; }

        /**
         * Read-only: insert, delete and update change nothing and report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
