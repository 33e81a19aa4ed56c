package module;

/**
 * Payment page for INIpay, opened by ActivityWebview's payRequest with the extras orderID and
 * method. Like ActivityWebviewDanal, it asks the billing stand-in (here at /pg/inicis), which
 * always answers unpaid.
 */
public class WebviewInisis extends ActivityWebviewDanal {

    @Override
    protected String getGateway() {
        return "inicis";
    }
}
