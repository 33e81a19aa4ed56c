/*
 * Fills one plan row: bind loads the plan image with Glide, parses the start and end dates, and
 * shows the range as dotted dates plus a day count. onClick then attaches the image and share
 * listeners for the same item. The share handler reuses the date text that bind last wrote, so
 * bind must run before a share click for the shared range to match the item. PlanRecyclerAdapter
 * calls the two in that order on every bind.
 */
package com.soldelor.makers.community.view.event.plan.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.events.EventShareViaFragmentCall;
import com.soldelor.makers.data.share.Link;
import com.soldelor.makers.data.share.via.ShareContent;
import com.soldelor.makers.data.source.event.dto.PlanData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PlanViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView dateDday;
    private final TextView dateText;
    private final ImageView planImage;
    private final ImageView shareButton;
    /**
     * One formatter per holder, used both to parse the plan dates and to format them back for
     * display.
     */
    private final SimpleDateFormat sdf;

    public final Context getContext() {
        return this.context;
    }

    public final TextView getDateDday() {
        return this.dateDday;
    }

    public final TextView getDateText() {
        return this.dateText;
    }

    public final ImageView getPlanImage() {
        return this.planImage;
    }

    public final ImageView getShareButton() {
        return this.shareButton;
    }

    public PlanViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        this.planImage = (ImageView) view.findViewById(R.id.plan_item_img);
        this.dateText = (TextView) view.findViewById(R.id.plan_date_text);
        this.dateDday = (TextView) view.findViewById(R.id.plan_d_day);
        this.shareButton = (ImageView) view.findViewById(R.id.plan_share_ic_img);
        this.sdf = new SimpleDateFormat("yyyy-MM-dd");
    }

    public final void bind(PlanData planData) {
        boolean isPositive;
        // The row shows sp_img2, while the share payload uses sp_img1.
        Glide.with(this.context).load(ConstsKt.getPlanImageURL(planData.getSp_img2())).into(this.planImage);
        Date startDate = null;
        Date endDate = null;
        // Both dates are assigned only after both parse, so if either fails both stay null and the
        // method ends in a NullPointerException after the stack trace is printed. parse(String)
        // reads from the start of the text, so anything after a leading yyyy-MM-dd date is
        // ignored.
        try {
            Date startParsed = this.sdf.parse(planData.getSp_start_datetime());
            Date endParsed = this.sdf.parse(planData.getSp_end_datetime());
            endDate = endParsed;
            startDate = startParsed;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Long endTime = endDate != null ? Long.valueOf(endDate.getTime()) : null;
        if (endTime != null) {
            long endMillis = endTime.longValue();
            Long startTime = startDate != null ? Long.valueOf(startDate.getTime()) : null;
            if (startTime != null) {
                // milliseconds per day
                long dayCount = (endMillis - startTime.longValue()) / 86400000;
                // Same-day or reversed ranges are clamped to 0, so the label never shows a
                // negative count.
                if (dayCount <= 0) {
                    isPositive = false;
                } else {
                    isPositive = true;
                }
                if (!isPositive) {
                    dayCount = 0;
                }
                // Formatting back with the same pattern turns each date into yyyy.MM.dd after the
                // dash replacement.
                String str = this.sdf.format(startDate);
                String startText = str.replace("-", ".");
                String str2 = this.sdf.format(endDate);
                String endText = str2.replace("-", ".");
                TextView textView = this.dateText;
                textView.setText(startText + " - " + endText);
                TextView textView2 = this.dateDday;
                textView2.setText("D- " + dayCount);
                return;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    public final void onClick(final PlanData planData) {
        this.planImage.setOnClickListener(new PlanDetailClickListener(planData));
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RxEventBus bus = RxEventBus.INSTANCE;
                String planImageURL = ConstsKt.getPlanImageURL(planData.getSp_img1());
                String spId = planData.getSp_id();
                String spName = planData.getSp_name();
                TextView textView = PlanViewHolder.this.getDateText();
                // Read when the button is clicked, so it is the range text written by the latest
                // bind.
                String dateString = textView.getText().toString();
                String path = Link.PLANNING.getPath();
                ShareContent content = new ShareContent(planImageURL, spId, spName, "", "0", "0", "", dateString, path);
                bus.send(new EventShareViaFragmentCall(content));
            }
        });
    }
}
