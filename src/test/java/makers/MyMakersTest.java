/*
 * Robolectric tests that reach my designs and my made products through my page, with each test
 * using a member name of its own, then act on those screens and check both the views and what the
 * local store server holds afterwards. Navigation, server calls and settling (go, follow, result,
 * calm, get, post, json) come statically from MyPageTest. A screen's result reaches its caller
 * only through result or receiveResult. The design and product helpers seed server rows directly,
 * without going through any screen, so a test can start from an approved or selling item. pick
 * drives the wheel-list screen with synthetic touches, and the row helpers read the swipe rows of
 * the list screens.
 */
package makers;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.soldelor.makers.ActivityComboBox;
import com.soldelor.makers.ActivityMyDesign;
import com.soldelor.makers.ActivityMyDesignRegist;
import com.soldelor.makers.ActivityPopupSelectImage2;
import com.soldelor.makers.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import module.ActivityMyMakers;
import module.ActivityMyMakersDetail;
import module.ActivityMyMakersDetailConfirmed;
import module.ActivityPopupConfirm;
import module.ActivityPopupYesNo;
import module.ActivityWebview;
import module.User;

import static makers.MyPageTest.PW;
import static makers.MyPageTest.STORE;
import static makers.MyPageTest.calm;
import static makers.MyPageTest.click;
import static makers.MyPageTest.go;
import static makers.MyPageTest.goDialog;
import static makers.MyPageTest.enc;
import static makers.MyPageTest.find;
import static makers.MyPageTest.follow;
import static makers.MyPageTest.get;
import static makers.MyPageTest.json;
import static makers.MyPageTest.member;
import static makers.MyPageTest.myPage;
import static makers.MyPageTest.photo;
import static makers.MyPageTest.pickFirst;
import static makers.MyPageTest.post;
import static makers.MyPageTest.result;
import static makers.MyPageTest.text;
import static makers.MyPageTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the program's start (home's "my" button with a member logged in, then my page's
 * links): my designs (list, register, edit, stop display, delete) and my made products (request a
 * sale, cancel it, stop a sale, add to cart, delete); and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyMakersTest {

    @After
    public void tearDown() throws Exception {
        // Closes the screens the MyPageTest helpers opened, so the next test starts from nothing
        // on screen.
        MyPageTest.closeMyPages();
    }

    // ------------------------------------------------------------------ my designs

    @Test
    public void aDesignIsRegisteredListedAndEdited() throws Exception {
        String me = member("mine20");
        AppRunner app = new AppRunner();
        Activity my = myPage(app, me, PW);
        Activity designs = go(app, "imageViewMyDesignNext");
        assertTrue(designs instanceof ActivityMyDesign);
        // The member has no designs yet, so the list is empty before anything is registered.
        assertEquals(0, rows(designs).size());

        Activity regist = go(app, "buttonRegistDesign");
        assertTrue(regist instanceof ActivityMyDesignRegist);
        // step 1: name, a design category (its second level lists the parent's children), a product category
        app.type("et_file_name", "바다 고양이");
        // With zero rows turned, done selects the wheel's first row.
        pick(regist, "comboDesignCategory1", 0, true);
        assertEquals("일러스트", text(regist, "textViewDesignCategory1"));
        // Closing without done selects nothing, but ActivityComboBox.labels still records what the
        // second level listed: the children of the first-level choice.
        pick(regist, "comboDesignCategory2", 0, false);
        assertEquals(List.of("캐릭터", "풍경"), ActivityComboBox.labels);
        click(regist, "buttonDesignCategoryAdd");
        // Turning the wheel two rows down before done selects the third product category.
        pick(regist, "comboProductCategory", 2, true);
        assertEquals("BAG", text(regist, "textViewPrudoctCategory1"));
        click(regist, "buttonProductCategoryAdd");
        click(regist, "buttonNextRegistStep1");
        // Step 1 passes only when it has a name, a design category and a product category, and
        // then the second panel shows.
        assertEquals(View.VISIBLE, find(regist, "layoutDesignRegist2").getVisibility());
        // step 2: explanation and hashtags
        app.type("textviewExplane", "파도 위의 고양이");
        app.type("textviewHashTag", "#바다#고양이");
        click(regist, "buttonNextRegistStep2");
        // step 3: the image, from the gallery screen (request 5000)
        photo("mine20.jpg");
        Activity gallery = go(app, "imageviewThumnail");
        // The thumbnail opens the gallery screen, where pickFirst takes the first image and result
        // hands the choice back to the form.
        assertTrue(gallery instanceof ActivityPopupSelectImage2);
        pickFirst(gallery);
        result(app, regist, gallery);
        // The size label shows the picked image's width and height as "w * h".
        assertEquals("120 * 80", text(regist, "tv_size"));
        click(regist, "buttonNextRegistStep3");
        // step 4: a fixed price of 2,000, agree, then the multipart insert
        click(regist, "textViewFixedPrice");
        app.type("editTextPrice", "2,000");
        click(regist, "imageViewThumAgreeUnchecked4");
        click(regist, "buttonNextRegistStep4");
        assertEquals("판매를 위한 승인 요청이\n완료 되었습니다.", dialogText());
        // The runner is pointed at the form so that goDialog acts on the dialog the form showed.
        app.current = regist;
        goDialog(app, "buttonConfirm");
        assertTrue(regist.isFinishing());

        // the list (request 10009) reloads with it, not on display yet; the server holds it
        result(app, designs, regist);
        JSONObject held = json(get(STORE + "/api/shop_design_list.php?mb_id=" + me)).getJSONArray("design").getJSONObject(0);
        assertEquals("바다 고양이", held.getString("it_name"));
        assertEquals("20", held.getString("ca_id"));
        assertEquals("80", held.getString("it_ca_id"));
        // The hashtags are stored without their # marks and joined by commas, so "#바다#고양이" becomes
        // "바다,고양이".
        assertEquals("바다,고양이", held.getString("dit_tag"));
        // An it_use of "0" means not on display, which matches the nondisplay label on the row
        // below.
        assertEquals("0", held.getString("it_use"));
        assertEquals("2", held.getString("dit_commission_type")); // fixed
        assertEquals("2000", held.getString("dit_commission_num"));
        assertEquals(List.of("바다 고양이"), names(designs));
        assertEquals(designs.getString(R.string.my_design_nondisplay), rowText(row(designs, "바다 고양이"), "textViewState"));
        // textView1 counts the designs not on display, and this new design is the only one.
        assertEquals("1", text(designs, "textView1"));

        // edit: its picture opens the form filled in (extras update, product)
        row(designs, "바다 고양이").findViewById(R.id.imageViewThum).performClick();
        calm();
        // follow returns the screen the picture tap started, which is the same form in edit mode.
        Activity edit = follow(app);
        assertTrue(edit instanceof ActivityMyDesignRegist);
        assertEquals("디자인 수정", text(edit, "textViewTitle"));
        assertEquals("#바다#고양이", text(edit, "textviewHashTag"));
        // The form's category chips are read back from what was saved.
        assertEquals(List.of("일러스트"), chips(edit, "buttonDesignCategoryList"));
        assertEquals(List.of("BAG"), chips(edit, "buttonProductCategoryList"));
        // Only the name changes, and the other steps pass because their fields are already filled
        // in.
        app.type("et_file_name", "바다 고양이 2");
        click(edit, "buttonNextRegistStep1");
        click(edit, "buttonNextRegistStep2");
        click(edit, "buttonNextRegistStep3");
        click(edit, "imageViewThumAgreeUnchecked4");
        click(edit, "buttonNextRegistStep4");
        app.current = edit;
        goDialog(app, "buttonConfirm");
        result(app, designs, edit);
        assertEquals(List.of("바다 고양이 2"), names(designs));
        held = json(get(STORE + "/api/shop_design_list.php?mb_id=" + me)).getJSONArray("design").getJSONObject(0);
        assertEquals("바다 고양이 2", held.getString("it_name"));
        // The explanation saved the first time is kept through the edit.
        assertEquals("파도 위의 고양이", held.getString("it_explan"));
    }

    @Test
    public void stoppingAndDeletingADesignMakeTheCountsFollow() throws Exception {
        String me = member("mine20s");
        String id = design(me, "여름 파도");
        // Setting it_use to 1 on the server puts the design on display without going through the
        // app.
        post(STORE + "/api/shop_design_update.php", "it_id=" + id + "&user_id=" + me + "&it_use=1"); // the shop approves it
        AppRunner app = new AppRunner();
        myPage(app, me, PW);
        Activity designs = go(app, "imageViewMyDesignNext");
        assertEquals(designs.getString(R.string.my_design_startdisplay), rowText(row(designs, "여름 파도"), "textViewState"));
        assertEquals("0", text(designs, "textView1"));
        // The counters swap when the display state changes: textView1 counts designs off display
        // and textViewSelling counts those on display.
        assertEquals("1", text(designs, "textViewSelling"));

        // stop display (status 0): after a yes
        row(designs, "여름 파도").findViewById(R.id.iv_nosell).performClick();
        assertEquals("전시중지\n하시겠습니까?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
        // Stopping happens only after the yes in this dialog, and then the row, both counters and
        // the server all change.
        goDialog(app, "btn_confirm");
        assertEquals(designs.getString(R.string.my_design_nondisplay), rowText(row(designs, "여름 파도"), "textViewState"));
        assertEquals("1", text(designs, "textView1"));
        assertEquals("0", text(designs, "textViewSelling"));
        assertEquals("0", json(get(STORE + "/api/shop_design_list.php?mb_id=" + me)).getJSONArray("design").getJSONObject(0).getString("it_use"));

        // delete: a no keeps it, a yes deletes it
        row(designs, "여름 파도").findViewById(R.id.iv_delete).performClick();
        goDialog(app, "btn_cancel");
        // Cancelling the delete dialog leaves the row in place.
        assertEquals(1, rows(designs).size());
        row(designs, "여름 파도").findViewById(R.id.iv_delete).performClick();
        goDialog(app, "btn_confirm");
        assertEquals(0, rows(designs).size());
        assertEquals("0", text(designs, "textView1"));
        // After the yes, the server's design array for the member is empty.
        assertEquals(0, json(get(STORE + "/api/shop_design_list.php?mb_id=" + me)).getJSONArray("design").length());
    }

    @Test
    public void theDesignFormStopsAtEachMissingField() throws Exception {
        String me = member("mine20e");
        AppRunner app = new AppRunner();
        myPage(app, me, PW);
        go(app, "imageViewMyDesignNext");
        Activity regist = go(app, "buttonRegistDesign");

        // Each next button refuses with a message dialog while one of its step's fields is
        // missing, and the form stays on that step.
        click(regist, "buttonNextRegistStep1");
        assertEquals("이름을 넣어주세요!!", dialogText());
        app.type("et_file_name", "빈 칸");
        click(regist, "buttonNextRegistStep1");
        assertEquals("디자인분류를 선택 후 추가해 주세요!!", dialogText());
        click(regist, "buttonDesignCategoryAdd");
        // Add with no category chosen is refused by a dialog of its own.
        assertEquals("디자인 카테고리를 \n선택해주세요.", dialogText());
        pick(regist, "comboDesignCategory1", 1, true);
        click(regist, "buttonDesignCategoryAdd");
        // Adding the same category a second time is refused as a duplicate.
        click(regist, "buttonDesignCategoryAdd");
        assertEquals("이미 추가된\n카테고리입니다.", dialogText());
        click(regist, "buttonNextRegistStep1");
        assertEquals("적용 제품 카테고리를 선택 후 추가해 주세요!!", dialogText());
        pick(regist, "comboProductCategory", 0, true);
        click(regist, "buttonProductCategoryAdd");
        click(regist, "buttonNextRegistStep1");
        click(regist, "buttonNextRegistStep2");
        assertEquals("상품 설명을 넣어주세요!!", dialogText());
        app.type("textviewExplane", "설명");
        click(regist, "buttonNextRegistStep2");
        assertEquals("해시태그를 입력해 주세요!!", dialogText());
        app.type("textviewHashTag", "#태그");
        click(regist, "buttonNextRegistStep2");
        click(regist, "buttonNextRegistStep3");
        assertEquals("사진을 추가해 주세요!!", dialogText());
        // Without a picture, step 3 keeps its panel showing.
        assertEquals(View.VISIBLE, find(regist, "layoutDesignRegist3").getVisibility());

        // back goes a step back, and from the first step closes the form; nothing was sent
        click(regist, "buttonBack");
        assertEquals(View.VISIBLE, find(regist, "layoutDesignRegist2").getVisibility());
        click(regist, "buttonBack");
        // Two more backs go from step 2 to step 1 and then close the form.
        click(regist, "buttonBack");
        assertTrue(regist.isFinishing());
        // The form closes as cancelled, so the list that opened it has nothing to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(regist).getResultCode());
        assertEquals(0, json(get(STORE + "/api/shop_design_list.php?mb_id=" + me)).getJSONArray("design").length());
    }

    // ------------------------------------------------------------------ my made products

    @Test
    public void aMadeProductIsPutUpForSaleAndTheRequestCancelled() throws Exception {
        String me = member("mine21");
        // Seeds one made product that is not on sale, which makes it the only row of the list.
        String pd = product(me);
        AppRunner app = new AppRunner();
        myPage(app, me, PW);
        Activity makers = go(app, "imageViewMyMakersNext");
        assertTrue(makers instanceof ActivityMyMakers);
        String name = "여름 바다 베이직 반팔 티셔츠";
        assertEquals("미판매", rowText(row(makers, name), "textViewState"));
        // textViewCountEditing counts products not on sale, and textViewCountSelling counts those
        // on sale.
        assertEquals("1", text(makers, "textViewCountEditing"));
        assertEquals("0", text(makers, "textViewCountSelling"));

        // the request form (ActivityMyMakersDetail), filled in and agreed to
        Activity detail = tapRow(app, makers, name, "layoutMyMakers");
        assertTrue(detail instanceof ActivityMyMakersDetail);
        // The request form opens with the product's name already filled in.
        assertEquals(name, text(detail, "editTextName"));
        // the price-mode marks show the mode held (the design's percentage) and follow a tap
        assertEquals(View.VISIBLE, find(detail, "imageViewPercentPriceChecked").getVisibility());
        assertEquals(View.GONE, find(detail, "imageViewFixedPriceChecked").getVisibility());
        click(detail, "textViewFixedPrice");
        assertEquals(View.VISIBLE, find(detail, "imageViewFixedPriceChecked").getVisibility());
        assertEquals(View.GONE, find(detail, "imageViewPercentPriceChecked").getVisibility());
        click(detail, "imageViewPercentPriceUnChecked");
        assertEquals(View.VISIBLE, find(detail, "imageViewPercentPriceChecked").getVisibility());
        app.type("editTextExplane", "바다를 담은 티셔츠");
        app.type("editTextHashTag", "#바다#여름");
        app.type("editTextPrice", "15%");
        click(detail, "imageViewThumAgreeUnchecked");
        // With the agreement ticked, the apply button opens a yes/no screen instead of sending
        // right away.
        Activity yes = go(app, "buttonApplyDisplay");
        assertTrue(yes instanceof ActivityPopupYesNo);
        go(app, "buttonConfirm");
        // yes: the multipart request; the server answers, the confirmation shows (request 4012)
        Activity done = result(app, detail, yes);
        assertTrue(done instanceof ActivityPopupConfirm);
        assertEquals("판매를 위한 승인 요청이\n완료 되었습니다.", text(done, "textViewMessage"));
        go(app, "buttonConfirm");
        // Confirming the done message closes the request form.
        result(app, detail, done);
        assertTrue(detail.isFinishing());
        JSONObject held = productHeld(me, pd);
        // After the request the status is "0", and the row's state label below follows it.
        assertEquals("0", held.getString("pd_status"));
        assertEquals("바다를 담은 티셔츠", held.getString("pd_explan"));
        assertEquals("2250", held.getString("product_item_price_sale")); // 15% of the item's 15,000
        // Beside the typed tags, the stored tags include one built from "닉" and the member id.
        assertTrue(held.getString("pd_hash_tag"), held.getString("pd_hash_tag").contains("닉" + me));
        assertTrue(held.getString("pd_hash_tag").contains("여름"));
        calm();
        assertEquals("승인대기", rowText(row(makers, name), "textViewState"));

        // waiting for approval: its page offers to cancel the request (status -1)
        app.current = makers;
        // Now that the product waits for approval, tapping its row opens the confirmed page
        // instead of the request form.
        Activity confirmed = tapRow(app, makers, name, "layoutMyMakers");
        assertTrue(confirmed instanceof ActivityMyMakersDetailConfirmed);
        assertEquals(confirmed.getString(R.string.admission_cancel), text(confirmed, "tv_stop_sell"));
        yes = go(app, "tv_stop_sell");
        assertEquals("승인 요청을\n취소 할까요?", text(yes, "textViewMessage"));
        go(app, "buttonConfirm");
        result(app, confirmed, yes);
        assertEquals("판매 중지 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed.isFinishing());
        // Cancelling sets the server status back to "-1", and the row reads not on sale again.
        assertEquals("-1", productHeld(me, pd).getString("pd_status"));
        assertEquals("미판매", rowText(row(makers, name), "textViewState"));
    }

    @Test
    public void aSellingProductIsStoppedAnotherGoesToTheCartAndIsDeleted() throws Exception {
        String me = member("mine21b");
        String selling = product(me);
        get(STORE + "/api/shop_product_status.php?pd_id=" + selling + "&pd_status=1"); // the shop approved it
        String other = product(me);
        AppRunner app = new AppRunner();
        Activity my = myPage(app, me, PW);
        String name = "여름 바다 베이직 반팔 티셔츠";

        // my page's makers tab lists products on display; its arrow opens them (extra tab=display)
        click(my, "textViewMyMakersUnSelected");
        Activity display = go(app, "imageViewMyDisplayProductNext");
        assertTrue(display instanceof ActivityMyMakers);
        // The display list is the same ActivityMyMakers screen, opened with tab=display.
        assertEquals("display", display.getIntent().getStringExtra("tab"));
        assertEquals("판매상품목록", text(display, "textViewTitle"));
        assertEquals(1, rows(display).size());
        // Only the selling product shows here, since the other one is not on sale.
        assertEquals("판매중", rowText(rows(display).get(0), "textViewState"));
        // stop the sale (request 4510)
        Activity yes = tapRow(app, display, name, "delete");
        assertTrue(yes instanceof ActivityPopupYesNo);
        go(app, "buttonConfirm");
        result(app, display, yes);
        assertEquals("판매 중지 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", productHeld(me, selling).getString("pd_status"));
        // Once stopped, the product drops out of the display list.
        assertEquals(0, rows(display).size());
        click(display, "buttonBack");

        // all my made products: add one to the cart, which opens the cart page
        app.current = my;
        Activity makers = go(app, "imageViewMyMakersNext");
        // The full list holds both products, the stopped one and the other, and both count as not
        // on sale.
        assertEquals(2, rows(makers).size());
        assertEquals("2", text(makers, "textViewCountEditing"));
        // The row is passed as a view here, not by name, because both rows carry the same name.
        Activity cart = tapRow(app, makers, rows(makers).get(0), "order");
        assertTrue(cart instanceof ActivityWebview);
        assertEquals(User.getURL("MAK04_001"), cart.getIntent().getStringExtra("url"));
        String page = get(STORE + "/app/webview-dist/page/cart?mb_id=" + me);
        // The server's cart page lists the product in a table cell followed by a quantity cell of
        // 1.
        assertTrue(page, page.contains(name + "</td><td>1</td>"));

        // delete one (request 4512): its row goes, and the server no longer has it
        app.current = makers;
        // Records the server's first product before deleting the first row, because the test
        // expects them to be the same product.
        String gone = json(get(STORE + "/api/my_product_list.php?user_id=" + me + "&last_pd_id=0")).getJSONArray("product").getJSONObject(0).getString("pd_id");
        yes = tapRow(app, makers, rows(makers).get(0), "delete");
        assertEquals("내가 만든 상품을\n삭제 하시겠습니까?", text(yes, "textViewMessage"));
        go(app, "buttonConfirm");
        result(app, makers, yes);
        assertEquals(1, rows(makers).size());
        JSONArray left = json(get(STORE + "/api/my_product_list.php?user_id=" + me + "&last_pd_id=0")).getJSONArray("product");
        assertEquals(1, left.length());
        // The product left is not the one recorded, and the recorded one was one of the member's
        // two products.
        assertTrue(!left.getJSONObject(0).getString("pd_id").equals(gone));
        assertTrue(List.of(selling, other).contains(gone));
    }

    @Test
    public void theSaleRequestStopsAtEachMissingFieldAndWithoutAgreement() throws Exception {
        String me = member("mine21e");
        product(me);
        AppRunner app = new AppRunner();
        myPage(app, me, PW);
        Activity makers = go(app, "imageViewMyMakersNext");
        Activity detail = tapRow(app, makers, rows(makers).get(0), "layoutMyMakers");

        // Each missing or malformed field makes the form start a message screen instead of the
        // yes/no screen.
        app.type("editTextName", "");
        assertEquals("이름을 입력해 주세요.", refused(detail));
        app.type("editTextName", "이름");
        app.type("editTextExplane", "");
        assertEquals("설명을 입력해 주세요.", refused(detail));
        app.type("editTextExplane", "설명");
        app.type("editTextHashTag", "");
        assertEquals("해시태그를 입력해 주세요.", refused(detail));
        app.type("editTextHashTag", "태그");
        // A tag without a leading # is refused.
        assertEquals("해시태그는 '#'문자로 \n 시작 해야 합니다.", refused(detail));
        app.type("editTextHashTag", "###");
        // A hashtag text made only of # marks has no tag in it and is refused.
        assertEquals("하나 이상의 해시태그를\n 넣어야 합니다. ", refused(detail));
        app.type("editTextHashTag", "#태그");
        click(detail, "buttonApplyDisplay");
        // Missing agreement is refused by a dialog and starts no screen at all.
        assertEquals("이용약관\n동의를 해야 합니다.", dialogText());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // After every refusal, the product's status on the server is still "-1".
        assertEquals("-1", json(get(STORE + "/api/my_product_list.php?user_id=" + me + "&last_pd_id=0")).getJSONArray("product").getJSONObject(0).getString("pd_status"));
    }

    // ------------------------------------------------------------------ helpers

    /** A design of the member's, as the editor's save sends it (multipart insert). */
    static String design(String me, String name) throws Exception {
        // Sends the insert as form fields, with the name and tag passed through enc, and returns
        // the new design's "id".
        String r = post(STORE + "/api/shop_design_insert.php", "user_id=" + me + "&it_name=" + enc(name) + "&ca_id=20&cate=10&pft_tag=" + enc("#여름") + "&it_use=0");
        return json(r).getString("id");
    }

    /** A made product of the member's, as the editor's save sends it (not on sale: -1). */
    static String product(String me) throws Exception {
        // Returns the new product's "product_id", which later lookups compare against pd_id.
        String r = post(STORE + "/api/shop_product_insert.php", "user_id=" + me + "&product_item_id=1532695513&design_item_id=1541000001");
        return json(r).getString("product_id");
    }

    static JSONObject productHeld(String me, String pd) throws Exception {
        JSONArray l = json(get(STORE + "/api/my_product_list.php?user_id=" + me + "&last_pd_id=0")).getJSONArray("product");
        // Scans the member's products linearly for the matching pd_id, and an AssertionError
        // naming the id fails the test when it is absent.
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("pd_id").equals(pd)) return l.getJSONObject(i);
        throw new AssertionError("no product " + pd);
    }

    /** The wheel list a screen opened for a result (ActivityComboBox): turn it on by some rows, then done or close. */
    static void pick(Activity parent, String opener, int rows, boolean done) throws Exception {
        click(parent, opener);
        // The opener must have started the wheel screen for a result, otherwise the assertion
        // names the opener.
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(opener, asked);
        // The same start is also queued as a plain started activity, so it is drained here and
        // later getNextStartedActivity calls don't see it.
        shadowOf(parent).getNextStartedActivity();
        // the list animates on a handler that posts itself every frame: no looper idling while open
        ActivityController<ActivityComboBox> combo = Robolectric.buildActivity(ActivityComboBox.class, asked.intent).create().start().postCreate(null).resume();
        View area = combo.get().findViewById(R.id.viewEntire);
        // The wheel moves 40 dp per row, so 2 rows at a density of 2.0 is 160 px, and the drag
        // goes from y=1000 up to y=840.
        float dy = rows * 40 * combo.get().getResources().getDisplayMetrics().density;
        if (rows > 0) {
            touch(area, MotionEvent.ACTION_DOWN, 1000);
            touch(area, MotionEvent.ACTION_MOVE, 1000 - dy);
            touch(area, MotionEvent.ACTION_UP, 1000 - dy);
        }
        // done taps the Done button, while otherwise the close view is tapped and the screen
        // finishes with no choice.
        combo.get().findViewById(done ? R.id.btn_Done : R.id.imageview_selectNoTouch).performClick();
        assertTrue(combo.get().isFinishing());
        // The wheel's result code and data are delivered to the opener as if the system had
        // returned them.
        shadowOf(parent).receiveResult(asked.intent, shadowOf(combo.get()).getResultCode(), shadowOf(combo.get()).getResultIntent());
        calm();
    }

    static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event is sent at x=100 with the same down and event time, and only y changes.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must still be showing, so a stale, dismissed dialog is never read.
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.textViewMessage)).getText().toString();
    }

    /** Taps the request button; the form refuses with a message screen: its message. */
    static String refused(Activity detail) throws Exception {
        click(detail, "buttonApplyDisplay");
        // The refusal screen is never launched: its message is read from the extra of the intent
        // it was started with.
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityPopupConfirm.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("message");
    }

    /** The list rows (swipe rows) of a my-designs or my-products screen. */
    static List<SwipeLayout> rows(Activity a) {
        List<SwipeLayout> out = new ArrayList<>();
        LinearLayout l = (LinearLayout) find(a, "myProductList");
        // Only swipe rows count, and any other children of the list are skipped.
        for (int i = 0; i < l.getChildCount(); i++) if (l.getChildAt(i) instanceof SwipeLayout) out.add((SwipeLayout) l.getChildAt(i));
        return out;
    }

    static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        for (SwipeLayout r : rows(a)) out.add(rowText(r, "textViewName"));
        return out;
    }

    static SwipeLayout row(Activity a, String name) {
        for (SwipeLayout r : rows(a)) if (rowText(r, "textViewName").equals(name)) return r;
        // On a miss, the error lists the names that are present, to help with diagnosis.
        throw new AssertionError("no row " + name + " in " + names(a));
    }

    static String rowText(View row, String idName) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName()))).getText().toString();
    }

    /** Clicks a view of a row, then follows where the app goes. */
    static Activity tapRow(AppRunner app, Activity a, Object row, String idName) throws Exception {
        // A row is given either by its name or as the row view itself.
        View r = row instanceof String ? row(a, (String) row) : (View) row;
        r.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName())).performClick();
        calm();
        // The runner is pointed at the list screen so that follow picks up what the tap started
        // from there.
        app.current = a;
        return follow(app);
    }

    static List<String> chips(Activity a, String listId) {
        List<String> out = new ArrayList<>();
        for (View v : views(a, "textCategory")) {
            // A chip belongs to the list whose id matches its grandparent, which tells the design
            // chips and product chips apart.
            if (((View) v.getParent().getParent()).getId() == a.getResources().getIdentifier(listId, "id", a.getPackageName()))
                out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
