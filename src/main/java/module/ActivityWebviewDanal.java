package module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.CommonUtil;
import com.soldelor.makers.R;

import org.json.JSONObject;

/**
 * Payment page for card and mobile payments, opened by ActivityWebview's payRequest with the extras
 * orderID and method. It asks the payment gateway (billing stand-in at /pg/GATEWAY on the shop's
 * server, which never takes payment) and shows its answer: the order stays unpaid, the result is
 * RESULT_CANCELED, and the close button or back returns to the order page.
 */
public class ActivityWebviewDanal extends BaseActivity2 {

    protected String mOrderID;
    protected String mMethod;

    TextView mMessage;

    /** The gateway's path under /pg/. */
    protected String getGateway() {
        return "danal";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_danal);

        mOrderID = getIntent().getStringExtra("orderID");
        mMethod = getIntent().getStringExtra("method");
        if (mOrderID == null) mOrderID = "";
        if (mMethod == null) mMethod = "";

        mMessage = findViewById(R.id.tv_pay_message);
        mMessage.setText("결제 요청 중입니다.\n주문번호: " + mOrderID);

        findViewById(R.id.btn_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setResult(RESULT_CANCELED);

        new Thread() {
            @Override
            public void run() {
                String url = "https://www.store.example/pg/" + getGateway() + "?orderID=" + CommonUtil.urlEncode(mOrderID)
                        + "&method=" + CommonUtil.urlEncode(mMethod) + "&format=json";
                String data = CommonUtil.fetchPage(url);

                String reason = "";
                try {
                    JSONObject json = new JSONObject(data);
                    reason = json.optString("error_message");
                } catch (Exception e) {
                }

                final String text = "결제가 완료되지 않았습니다.\n" + (reason.length() > 0 ? reason + "\n" : "")
                        + "주문번호: " + mOrderID + "\n결제수단: " + mMethod;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMessage.setText(text);
                    }
                });
            }
        }.start();
    }

    @Override
    public void finish() {
        super.finish();
        setSlideOutRight();
    }
}
