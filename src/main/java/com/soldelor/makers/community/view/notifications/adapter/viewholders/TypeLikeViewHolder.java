/*
 * Shows one like notification and turns its taps into event-bus messages. bind stores the item in
 * notiItem, loads the sender's avatar and builds the text line. It then loads the liked feed's
 * image from a URL chosen by category and attaches the listeners. Every listener reads notiItem
 * when tapped rather than when attached, so a recycled holder acts on its latest item. The text
 * line and the feed image share a single listener object.
 */
package com.soldelor.makers.community.view.notifications.adapter.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.soldelor.makers.data.events.EventFeedDetailFragmentCall;
import com.soldelor.makers.data.events.EventMyHomeFragmentCall;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row for a like notification: the sender's avatar, one styled line with the nickname and the
 * relative time, and the liked feed's image. The avatar opens the sender's home; the line and the
 * image open the feed.
 */
public final class TypeLikeViewHolder extends BaseHolder {

    private final Context context;
    private final Resources resources;
    private final CircleImageView profile;
    private final TextView content;
    private final ImageView contentImg;

    /**
     * Set by bind and read by setContentText and by every listener.
     */
    private NotiItem notiItem;

    public TypeLikeViewHolder(View itemView, Resources resources, Context context) {
        super(itemView);
        this.resources = resources;
        this.context = context;
        this.profile = itemView.findViewById(R.id.profile);
        this.content = itemView.findViewById(R.id.content);
        this.contentImg = itemView.findViewById(R.id.content_img);
    }

    @Override
    public void bind(NotiItem item) {
        this.notiItem = item;
        Glide.with(this.context).load(ConstsKt.getMemberImageURL(item.getFrom_mb_img())).into((ImageView) this.profile);
        this.setContentText();
        // The feed image is loaded again on each bind, so a recycled row shows this item's feed
        // and not the previous one's.
        Glide.with(this.context).load(feedImageUrl(item)).into(this.contentImg);
        this.onClick();
    }

    // The feed image URL follows fd_category, as in the comment row.
    private String feedImageUrl(NotiItem item) {
        // Both checks tolerate a null category. "GALLERY" picks the feed URL and "DESIGN" picks
        // the design URL; null or any other value falls through to the product URL.
        if ("GALLERY".equals(item.getFd_category())) {
            return ConstsKt.getFeedImageURL(item.getFd_img());
        } else if ("DESIGN".equals(item.getFd_category())) {
            return ConstsKt.getDesginImageURL(item.getFd_img());
        }
        return ConstsKt.getProductImageURL(item.getFd_img());
    }

    /**
     * The nickname part at 14sp medium, then the relative time at 12sp medium.
     */
    private void setContentText() {
        SpannableUtil util = new SpannableUtil();
        // A null nickname becomes empty, so getString and the span helper always receive a string.
        String nick = this.notiItem.getFrom_mb_nick() != null ? this.notiItem.getFrom_mb_nick() : "";
        String format = this.resources.getString(R.string.notification_like_content_text, nick);
        Typeface medium = Typeface.create(ResourcesCompat.getFont(this.context, R.font.margem_medium_), Typeface.NORMAL);
        SpannableString nameText = util.getSpanText(format, this.resources.getDimensionPixelSize(R.dimen.name_font_14sp), medium, nick);
        String datetime = this.notiItem.getNt_datetime();
        // A null datetime leaves only the separating space, so the line ends right after the name.
        String diffTime = " " + (datetime != null ? ConstsKt.getDiffTime(datetime) : "");
        SpannableString timeText = util.getSpanText(diffTime, this.resources.getDimensionPixelSize(R.dimen.name_font_12sp), medium);
        // concat keeps both spans, giving the name and the time their own sizes in one TextView.
        this.content.setText(TextUtils.concat(nameText, timeText));
    }

    // Listeners are set again on every bind and read notiItem when clicked.
    private void onClick() {
        this.profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "id" key holds the sender's member id, taken from nt_from_mb_id.
                bundle.putString("id", TypeLikeViewHolder.this.notiItem.getNt_from_mb_id());
                RxEventBus.INSTANCE.send(new EventMyHomeFragmentCall(bundle, true, "N"));
            }
        });
        // One listener serves both the text and the image, so a change to how the feed opens
        // applies to both taps.
        View.OnClickListener showFeed = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fdId = TypeLikeViewHolder.this.notiItem.getFd_id();
                // Without a feed id the tap is ignored and no event is sent.
                if (fdId != null) {
                    RxEventBus.INSTANCE.send(new EventFeedDetailFragmentCall(fdId, true, false));
                }
            }
        };
        this.content.setOnClickListener(showFeed);
        this.contentImg.setOnClickListener(showFeed);
    }
}
