package module;

/**
 * Payment page for INIpay, opened by ActivityWebview's payRequest with the extras orderID and
 * method. Like ActivityWebviewDanal, a plain stand-in for the gateway's billing page that always
 * answers unpaid.
 */
public class WebviewInisis extends ActivityWebviewDanal {
}
