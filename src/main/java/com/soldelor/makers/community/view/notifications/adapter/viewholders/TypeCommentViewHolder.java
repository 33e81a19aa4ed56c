/*
 * Binds one comment notification row. bind stores the item, then initView loads the commenter's
 * image, builds the styled content text and picks the feed image URL by feed category, and onClick
 * installs the two tap handlers. Tapping the profile sends a home-screen event carrying the sender
 * id on the shared RxEventBus; tapping the text sends a feed-detail event with the feed id.
 * setContentText joins three styled pieces into one TextView: the formatted sentence with the
 * nickname, the comment, and the time text.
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

import java.util.Arrays;

public final class TypeCommentViewHolder extends BaseHolder {

    private final Context context;
    private final Resources resources;
    private final CircleImageView profile;
    private final TextView content;
    private final ImageView contentImg;

    /**
     * Written by each bind; the click handlers read this field when tapped, so a recycled holder
     * acts on the item it shows now.
     */
    private NotiItem notiItem;
    /**
     * Set in initView from the feed category and fd_img, then loaded into contentImg.
     */
    private String feedImageUri;




    public TypeCommentViewHolder(View itemView, Resources resources, Context context) {
        super(itemView);
        this.resources = resources;
        this.context = context;
        // Child views are looked up once here and reused across every bind of this recycled
        // holder.
        this.profile = itemView.findViewById(R.id.profile);
        this.content = itemView.findViewById(R.id.content);
        this.contentImg = itemView.findViewById(R.id.content_img);
    }

    private void initView() {
        com.bumptech.glide.RequestManager requestManager = Glide.with(this.context);
        NotiItem notiItem = this.notiItem;
        // A null item gives a null image url here, but the nickname check below then throws.
        String url  = notiItem != null ? notiItem.getFrom_mb_img() : null;
        requestManager.load(ConstsKt.getMemberImageURL(url)).into((ImageView)this.profile);
        String[] formatArg = new String[1];

        String formatArg1 = notiItem != null ? notiItem.getFrom_mb_nick() : null;
        // A missing nickname throws after the profile image request has already started, so the
        // content text and feed image are never set.
        if (formatArg1 == null) {
            throw new NullPointerException();
        }

        formatArg[0] = formatArg1;
        this.setContentText(formatArg);
        // feed_img
        notiItem = this.notiItem;
        // Example: category "GALLERY" uses getFeedImageURL, "DESIGN" uses getDesginImageURL, and
        // any other value, including null, falls to getProductImageURL.
        if (notiItem != null ? "GALLERY".equals(notiItem.getFd_category()) : false) {
            notiItem = this.notiItem;
            url  = notiItem != null ? notiItem.getFd_img() : null;
            this.feedImageUri =  ConstsKt.getFeedImageURL(url);
        } else {
            notiItem = this.notiItem;

            if (notiItem != null ? "DESIGN".equals(notiItem.getFd_category()) : false) {
                notiItem = this.notiItem;
                url  = notiItem != null ? notiItem.getFd_img() : null;
                this.feedImageUri = ConstsKt.getDesginImageURL(url);
            } else {
                notiItem = this.notiItem;
                url = notiItem != null ? notiItem.getFd_img() : null;
                this.feedImageUri = ConstsKt.getProductImageURL(url);
            }
        }



        Glide.with(this.context).load(this.feedImageUri).into(this.contentImg );
    }

    private void onClick() {
        // Each bind installs new listener objects that replace the old ones; they capture the
        // holder, not the item.
        this.profile.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Bundle bundle = new Bundle();
                // Reads the item at tap time with no null check, unlike the content handler below.
                bundle.putString("id", TypeCommentViewHolder.this.notiItem.getNt_from_mb_id());
                EventMyHomeFragmentCall event = new EventMyHomeFragmentCall(bundle, true, "N");

                RxEventBus bus=RxEventBus.INSTANCE;

                bus.send(event);
            }
        }));
        this.content.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                RxEventBus bus=RxEventBus.INSTANCE;
                String s;
                // A missing feed id throws when tapped, so no event is sent.
                s= TypeCommentViewHolder.this.notiItem!=null?TypeCommentViewHolder.this.notiItem.getFd_id():null;
                if (s == null) {
                    throw new NullPointerException();
                }
                bus.send(new EventFeedDetailFragmentCall(s, true, false));
            }
        }));
    }


    @Override
    public void bind(NotiItem item) {
        // The item must be stored first, because initView, setContentText and the handlers all
        // read the field.
        this.notiItem = item;
        this.initView();
        this.onClick();
    }

    /**
     * The strings serve twice: as format arguments for the resource sentence and as extra
     * arguments to getSpanText for the name span.
     */
    public final void setContentText(String... str) {

        SpannableUtil util = new SpannableUtil();
        String format = this.resources.getString(R.string.notification_feed_content_text);
        // The String[] is copied into an Object[] so it can be passed as String.format's varargs;
        // each placeholder in the resource string takes the nickname in order.
        Object[] args = Arrays.copyOf(str, str.length);
        format = String.format(format, Arrays.copyOf(args, args.length));
        int textSize2 = this.resources.getDimensionPixelSize(R.dimen.name_font_14sp);
        Typeface medium = Typeface.create(ResourcesCompat.getFont(this.context,R.font.margem_medium_), Typeface.NORMAL);
        // The formatted sentence is styled at the 14sp dimension in the medium font.
        SpannableString nameText = util.getSpanText(format, textSize2, medium, Arrays.copyOf(str, str.length));
        // A ": " prefix and trailing space set the comment apart from the sentence before it and
        // the time after it.
        format = ": " + (this.notiItem!=null?this.notiItem.getCm_comment():null) + " ";
        textSize2 = this.resources.getDimensionPixelSize(R.dimen.name_font_12sp);
        Typeface regular = Typeface.create(ResourcesCompat.getFont(this.context,R.font.notokr_regular), Typeface.NORMAL);

        SpannableString commentText = util.getSpanText(format, textSize2, regular);

        // A missing nt_datetime throws before the TextView is touched.
        String datetime = this.notiItem!=null?this.notiItem.getNt_datetime():null;

        if (datetime == null) {
            throw new NullPointerException();
        }

        // The time text comes from getDiffTime and is styled at 12sp in the medium font, like the
        // name.
        String diffTime = ConstsKt.getDiffTime(datetime);
        textSize2 = this.resources.getDimensionPixelSize(R.dimen.name_font_12sp);
        Typeface timeTypeface = Typeface.create(ResourcesCompat.getFont(this.context,R.font.margem_medium_), Typeface.NORMAL);
        SpannableString timeText = util.getSpanText(diffTime, textSize2, timeTypeface);

        TextView contentv = this.content;
        // TextUtils.concat keeps each piece's spans, giving one text in the order sentence,
        // comment, time.
        contentv.setText((CharSequence)TextUtils.concat(new CharSequence[]{(CharSequence)nameText, (CharSequence)commentText, (CharSequence)timeText}));

    }

    public final Context getContext() {
        return this.context;
    }

    public final Resources getResources() {
        return this.resources;
    }

    public final CircleImageView getProfile() {
        return this.profile;
    }

    public final TextView getContent() {
        return this.content;
    }

    public final ImageView getContentImg() {
        return this.contentImg;
    }
}
