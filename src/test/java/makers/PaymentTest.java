package makers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.soldelor.makers.ActivityBuyOption;
import com.soldelor.makers.ActivityHashTag;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.LoginConfirmDialog;
import com.soldelor.makers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.ActivityWebview;
import module.ActivityWebviewDanal;
import module.User;
import module.WebviewInisis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart, order and payment pages (ActivityWebview and its JS bridge HybridApp). The
 * WebView here runs no JavaScript: the test reads the page the WebView loads from the local server
 * (as the page's index script would route it) and calls the bridge the way the page's buttons do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class PaymentTest {

    /**
     * A member opens the cart from home, goes to a product from the page, puts it in the cart from
     * its options, sees it on the cart page, orders it and pays by card: the gateway answers unpaid,
     * the payment screen says so and the order stays unpaid.
     */
    @Test
    public void memberCartsOrdersAndPaymentEndsUnpaid() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = start(app, "bob", "bob1234");

        Activity cart = tapOn(app, home, "imageButtonCart");
        assertEquals(ActivityWebview.class, cart.getClass());
        String cartUrl = cart.getIntent().getStringExtra("url");
        assertTrue(cartUrl, cartUrl.startsWith("https://www.store.example/app/webview-dist/index.html#/cart?mb_id=bob&tkid="));
        int before = count(page(cartUrl));

        // the page's product link: HybridApp.gotoItemDetail(pd_id)
        bridge(cart).getClass().getMethod("gotoItemDetail", String.class).invoke(bridge(cart), "101");
        AppRunner.settle();
        Activity detail = app.follow();
        assertEquals(ActivityProductDetail.class, detail.getClass());
        assertTrue(cart.isFinishing());

        Activity buy = app.tap("tv_buy");
        assertEquals(ActivityBuyOption.class, buy.getClass());
        buy.findViewById(R.id.tv_cart).performClick();
        returnResult(detail, buy);
        Activity cartAgain = app.follow();
        assertEquals(ActivityWebview.class, cartAgain.getClass());
        String cartPage = page(cartAgain.getIntent().getStringExtra("url"));
        assertEquals(before + 1, count(cartPage));
        assertTrue(cartPage, cartPage.contains("<td>여름 바다 티셔츠</td><td>1</td><td>20000원</td>"));

        // the page's order link: the WebView follows it and the server opens an unpaid order
        WebView web = cartAgain.findViewById(R.id.webview);
        Matcher href = Pattern.compile("id=\"order\" href=\"([^\"]+)\"").matcher(cartPage);
        assertTrue(href.find());
        String orderUrl = new URL(new URL(toPage(cartAgain.getIntent().getStringExtra("url"))), href.group(1).replace("&amp;", "&")).toString();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, orderUrl);
        assertEquals(orderUrl, shadowOf(web).getLastLoadedUrl());
        String orderPage = page(orderUrl);
        Matcher od = Pattern.compile("주문번호 (\\d+)").matcher(orderPage);
        assertTrue(orderPage, od.find());
        assertTrue(orderPage, orderPage.contains("결제 상태: unpaid"));

        // the page's card button: HybridApp.payRequest(orderID, "card")
        bridge(cartAgain).getClass().getMethod("payRequest", String.class, String.class).invoke(bridge(cartAgain), od.group(1), "card");
        AppRunner.settle();
        Activity pay = app.follow();
        assertEquals(ActivityWebviewDanal.class, pay.getClass());
        assertEquals(od.group(1), pay.getIntent().getStringExtra("orderID"));
        String shown = ((TextView) pay.findViewById(R.id.tv_pay_message)).getText().toString();
        assertTrue(shown, shown.startsWith("결제가 완료되지 않았습니다.\n결제가 승인되지 않았습니다 (unpaid)."));
        pay.findViewById(R.id.btn_pay_close).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        String orders = page("https://www.store.example/app/webview-dist/page/orderList?mb_id=bob");
        assertTrue(orders, orders.contains("<li data-od-id=\"" + od.group(1) + "\">주문 " + od.group(1) + " unpaid</li>"));
    }

    /**
     * The gateways by method: inipay opens INIpay's page (also unpaid), an unknown method opens
     * nothing; runISP opens the ISP app's URL when that app is installed, else its market page.
     */
    @Test
    public void payMethodsAndIspApp() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = start(app, "alice", "alice1234");
        Activity cart = tapOn(app, home, "imageButtonCart");
        Object js = bridge(cart);

        js.getClass().getMethod("payRequest", String.class, String.class).invoke(js, "1", "inipay");
        Activity ini = app.follow();
        assertEquals(WebviewInisis.class, ini.getClass());
        assertTrue(((TextView) ini.findViewById(R.id.tv_pay_message)).getText().toString().startsWith("결제가 완료되지 않았습니다."));

        app.current = cart;
        js.getClass().getMethod("payRequest", String.class, String.class).invoke(js, "1", "bank");
        assertNull(shadowOf(cart).getNextStartedActivity());

        js.getClass().getMethod("runISP", String.class, String.class).invoke(js, "ispmobile://pay?id=1", "kvp.jjy.MispAndroid320");
        AppRunner.settle();
        Intent market = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", market.getDataString());

        PackageInfo isp = new PackageInfo();
        isp.packageName = "kvp.jjy.MispAndroid320";
        isp.applicationInfo = new android.content.pm.ApplicationInfo();
        isp.applicationInfo.packageName = isp.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(isp);
        js.getClass().getMethod("runISP", String.class, String.class).invoke(js, "ispmobile://pay?id=1", "kvp.jjy.MispAndroid320");
        AppRunner.settle();
        assertEquals("ispmobile://pay?id=1", shadowOf(cart).getNextStartedActivity().getDataString());
    }

    /**
     * The page's other bridge calls move the app: home, the login prompt (cancelling it closes
     * the page), the taste tags, and a product the server doesn't have (nothing opens).
     */
    @Test
    public void pageBridgeCallsStartTheirScreens() throws Exception {
        AppRunner app = new AppRunner();
        Activity home = start(app, "alice", "alice1234");
        Activity page = tapOn(app, home, "imageButtonCart");
        Object js = bridge(page);

        js.getClass().getMethod("gotoItemDetail", String.class).invoke(js, "99999");
        AppRunner.settle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        js.getClass().getMethod("gotoSelectHashtag").invoke(js);
        assertEquals(ActivityHashTag.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        page = tapOn(app, home, "imageButtonCart");
        js = bridge(page);
        js.getClass().getMethod("gotoMakersMain").invoke(js);
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityMainPage.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(page.isFinishing());

        page = tapOn(app, home, "imageButtonCart");
        js = bridge(page);
        js.getClass().getMethod("gotoLogin").invoke(js);
        AppRunner.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginConfirmDialog);
        // the member goes to the login screen and cancels it: a notice, and then the page closes
        app.current = page;
        Activity login = app.tapDialog("btn_confirm");
        assertEquals(module.LoginActivity.class, login.getClass());
        app.tap("imageButtonCancel");
        returnResult(page, login);
        app.current = page;
        Activity notice = app.follow();
        assertEquals(module.ActivityPopupConfirm.class, notice.getClass());
        assertEquals("로그인을 하셔야 이용 가능한\n 서비스 입니다.", ((TextView) notice.findViewById(R.id.textViewMessage)).getText().toString());
        app.tap("buttonConfirm");
        returnResult(page, notice);
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** From the program's start: guide, then home; logs the member in and returns home. */
    static Activity start(AppRunner app, String id, String pw) throws Exception {
        User.resetUserData();
        app.launch();
        Activity home = app.tap("buttonConfirm");
        assertEquals(ActivityMainPage.class, home.getClass());
        app.loginAs(id, pw);
        assertEquals(id, User.getUserID());
        app.current = home;
        return home;
    }

    static Activity tapOn(AppRunner app, Activity screen, String id) throws Exception {
        app.current = screen;
        return app.tap(id);
    }

    /** The page's JavaScript interface object, as the page sees it (window.HybridApp). */
    static Object bridge(Activity page) {
        WebView web = page.findViewById(R.id.webview);
        return shadowOf(web).getJavascriptInterface("HybridApp");
    }

    static void returnResult(Activity caller, Activity called) throws Exception {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        AppRunner.settle();
    }

    /** Where the page's index script sends index.html#/ROUTE?QUERY: webview-dist/page/ROUTE?QUERY. */
    static String toPage(String url) {
        return url.replace("index.html#/", "page/");
    }

    /** The page as the WebView gets it from the server. */
    static String page(String url) throws Exception {
        try (InputStream in = new URL(toPage(url)).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }

    /** The number of lines the cart page lists. */
    static int count(String cartPage) {
        Matcher m = Pattern.compile("<p id=\"count\">(\\d+)개</p>").matcher(cartPage);
        assertTrue(cartPage, m.find());
        return Integer.parseInt(m.group(1));
    }
}
