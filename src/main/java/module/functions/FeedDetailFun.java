/*
 * Turns a feed-detail event into a launch of CommunityAct, telling it through the "start" extra to
 * show a feed detail and passing the feed id as "id".
 */
package module.functions;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.events.EventMyPageFeedDetailFragmentCall;

public class FeedDetailFun implements Function1<EventMyPageFeedDetailFragmentCall, Unit> {

    @Override
    public Unit invoke(EventMyPageFeedDetailFragmentCall eventMyPageFeedDetailFragmentCall) {
        showFeedDetail(eventMyPageFeedDetailFragmentCall.getContext(), eventMyPageFeedDetailFragmentCall.getFd_id());
        return null;
    }

    private void showFeedDetail(Context context, String feed_id) {
        // Logs each handled feed id before launching, starting from the event's own Context.
        OSLLogKt.i("EventBus Test FeedDetailFun : ", feed_id);
        Intent intent = new Intent(context, CommunityAct.class);
        intent.putExtra("start", "feedDetail");
        intent.putExtra("id", feed_id);
        context.startActivity(intent);
    }
}
