/*
 * Shows one follow notification and turns its taps into event-bus messages. bind stores the item
 * in notiItem, loads the sender's avatar with Glide, builds the styled text, sets the follow
 * button from is_following and then attaches the listeners. Nothing carries over between binds
 * except notiItem, which each listener reads at click time, so a recycled holder acts on the item
 * it was last bound to. A tap on the follow button only sends an event; the button's look changes
 * only when the row is bound again.
 */
package com.soldelor.makers.community.view.notifications.adapter.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.utils.SpannableUtil;
import com.soldelor.makers.community.view.notifications.adapter.BaseHolder;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.events.EventCallNotiFollowApi;
import com.soldelor.makers.data.events.EventMyHomeFragmentCall;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for a follow notification: the follower's avatar, one styled line with the nickname and the
 * relative time, and a follow button showing whether the user follows back ("Y"). The button sends
 * EventCallNotiFollowApi with this row's position; NotificationPresenter follows or asks to
 * unfollow.
 */
public final class TypeFollowViewHolder extends BaseHolder {

    /**
     * Used for Glide, the font and the colors; resources supplies the string and the two text
     * sizes.
     */
    private final Context context;
    private final Resources resources;
    private final CircleImageView profile;
    private final TextView content;
    private final TextView followButton;

    /**
     * Null until the first bind; the listeners dereference it, and they are only attached by bind
     * after it is set.
     */
    private NotiItem notiItem;

    public TypeFollowViewHolder(View itemView, Resources resources, Context context) {
        super(itemView);
        this.resources = resources;
        this.context = context;
        this.profile = itemView.findViewById(R.id.profile);
        this.content = itemView.findViewById(R.id.content);
        this.followButton = itemView.findViewById(R.id.button_follow);
    }

    @Override
    public void bind(NotiItem item) {
        this.notiItem = item;
        // Loading into the same view again replaces Glide's earlier request for it, so a recycled
        // row doesn't end up with the previous sender's avatar.
        Glide.with(this.context).load(ConstsKt.getMemberImageURL(item.getFrom_mb_img())).into((ImageView) this.profile);
        this.setContentText();
        // Only the exact string "Y" counts as following; null, "N" or any other value shows the
        // follow state. Calling equals on the literal keeps a null field from throwing.
        this.setFollowButton("Y".equals(item.is_following()));
        this.onClick();
    }

    /**
     * The nickname part at 14sp medium, then the relative time at 12sp medium.
     */
    private void setContentText() {
        SpannableUtil util = new SpannableUtil();
        // A null nickname becomes empty, so the format and the span helper both get a non-null
        // string.
        String nick = this.notiItem.getFrom_mb_nick() != null ? this.notiItem.getFrom_mb_nick() : "";
        String format = this.resources.getString(R.string.notification_follow_content_text, nick);
        Typeface medium = Typeface.create(ResourcesCompat.getFont(this.context, R.font.margem_medium_), Typeface.NORMAL);
        SpannableString nameText = util.getSpanText(format, this.resources.getDimensionPixelSize(R.dimen.name_font_14sp), medium, nick);
        String datetime = this.notiItem.getNt_datetime();
        // The leading space keeps the time apart from the name; with a null datetime the second
        // span is just that space.
        String diffTime = " " + (datetime != null ? ConstsKt.getDiffTime(datetime) : "");
        SpannableString timeText = util.getSpanText(diffTime, this.resources.getDimensionPixelSize(R.dimen.name_font_12sp), medium);
        // TextUtils.concat keeps the spans of both parts, so the name and the time keep their own
        // sizes in one TextView.
        this.content.setText(TextUtils.concat(nameText, timeText));
    }

    // Following shows "following" in black; otherwise "follow" in orange.
    private void setFollowButton(boolean following) {
        this.followButton.setText(following ? R.string.following : R.string.follow);
        this.followButton.setTextColor(ContextCompat.getColor(this.context, following ? R.color.black : R.color.bright_orange));
    }

    // Listeners are set again on every bind and read notiItem when clicked.
    private void onClick() {
        this.profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The sender's member id goes under the "id" key of the bundle.
                bundle.putString("id", TypeFollowViewHolder.this.notiItem.getNt_from_mb_id());
                RxEventBus.INSTANCE.send(new EventMyHomeFragmentCall(bundle, true, "N"));
            }
        });
        this.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it gives the row's current position;
                // while adapter changes are pending it can be RecyclerView.NO_POSITION (-1), which
                // is sent as is.
                RxEventBus.INSTANCE.send(new EventCallNotiFollowApi(getAdapterPosition(), TypeFollowViewHolder.this.notiItem));
            }
        });
    }
}
