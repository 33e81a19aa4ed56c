/*
 * Reacts to network error events by logging the error code and opening EtcErrorActivity from the
 * event's activity for any code other than a connection error or a timeout.
 */
package module.functions;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.common.utils.EventRetrofitError;
import com.soldelor.makers.community.view.error.etc.EtcErrorActivity;

public class ErrorActivityFun implements Function1<EventRetrofitError, Unit> {

    @Override
    public Unit invoke(EventRetrofitError eventRetrofitError) {
        OSLLogKt.w("network errorCode", eventRetrofitError.getError_code());
        Activity activity = eventRetrofitError.getActivity();
        // Connection errors and timeouts are only logged; other codes start the error screen with
        // request code 301, which the activity sees in onActivityResult.
        switch (eventRetrofitError.getError_code()) {
            case CONNECT_ERROR:
                break;
            case TIMEOUT:
                break;
            default:
                Intent i = new Intent(activity, EtcErrorActivity.class);
                activity.startActivityForResult(i, 301);
                break;
        }
        return null;
    }
}
