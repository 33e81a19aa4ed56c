/*
 * Event callback that opens the product detail stack from the event's activity for its product id,
 * passing null as the third argument, and returns null as its Unit result.
 */
package module.functions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.data.events.EventProductDetailCall;

public class ActivityProductDetailFun implements Function1<EventProductDetailCall, Unit> {

    @Override
    public Unit invoke(EventProductDetailCall eventProductDetailCall) {
        MakersHelper.openProductDetailStack(eventProductDetailCall.getActivity(), eventProductDetailCall.getPd_id(), null);
        return null;
    }
}
