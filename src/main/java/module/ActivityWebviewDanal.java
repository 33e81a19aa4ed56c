package module;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.makers.BaseActivity2;

/**
 * Payment page for card and mobile payments, opened by ActivityWebview's payRequest with the extras
 * orderID and method. A plain stand-in for the payment gateway's billing page: it takes no payment
 * and always answers that the order is unpaid (RESULT_CANCELED); the close button or back returns
 * to the order page.
 */
public class ActivityWebviewDanal extends BaseActivity2 {

    protected String mOrderID;
    protected String mMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrderID = getIntent().getStringExtra("orderID");
        mMethod = getIntent().getStringExtra("method");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("결제가 완료되지 않았습니다.\n주문번호: " + (mOrderID == null ? "" : mOrderID)
                + "\n결제수단: " + (mMethod == null ? "" : mMethod));
        layout.addView(message);

        Button close = new Button(this);
        close.setText("닫기");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);

        setContentView(layout);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void finish() {
        super.finish();
        setSlideOutRight();
    }
}
