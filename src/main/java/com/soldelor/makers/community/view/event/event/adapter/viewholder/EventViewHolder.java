/*
 * Holds one event row. bind loads the event image with Glide, parses the start and end dates with
 * a yyyy-MM-dd pattern, and writes a dotted date range and a day count. onClick attaches listeners
 * that post either a detail request or a share request on the Rx event bus. Each bind should be
 * paired with onClick for the same EventData, as the adapter does, so the views and listeners
 * match one event.
 */
package com.soldelor.makers.community.view.event.event.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.bumptech.glide.Glide;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.data.events.EventShareViaFragmentCall;
import com.soldelor.makers.data.share.Link;
import com.soldelor.makers.data.share.via.ShareContent;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class EventViewHolder
  extends RecyclerView.ViewHolder
{
  private final Context context;
  private ImageView eventImageButton;
  private TextView eventDateText;
  private TextView eventDday;
  private ImageView eventShareButton;
  /**
   * Used for both parsing and formatting, so both ends of the range share one pattern; parse reads
   * from the start of the string and ignores any text after the date.
   */
  private final SimpleDateFormat sdf;
  
  public EventViewHolder(View itemView, Context context)
  {
    super(itemView);
    this.context = context;
    eventImageButton = ((ImageView)itemView.findViewById(R.id.event_item_img));
    eventDateText = ((TextView)itemView.findViewById(R.id.event_date_text));
    eventDday = ((TextView)itemView.findViewById(R.id.event_d_day));
    eventShareButton = ((ImageView)itemView.findViewById(R.id.event_share_ic_img));
    sdf = new SimpleDateFormat("yyyy-MM-dd");
  }
  
  public final void bind(EventData data)
  {
    Intrinsics.checkParameterIsNotNull(data, "data");
    Glide.with(context).load(ConstsKt.getEventImageURL(data.getEv_img1())).into(eventImageButton);
    Date startDate = null;
    Date endDate = null;
    // If start fails to parse, end is never parsed. A ParseException is only printed, and the null
    // date it leaves makes throwNpe below throw.
    try
    {
      startDate = sdf.parse(data.getEv_start_datetime());
      endDate = sdf.parse(data.getEv_end_datetime());
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    Long endTime = endDate != null ? Long.valueOf(endDate.getTime()) : null;
    if (endTime == null) {
      Intrinsics.throwNpe();
    }
    long endMillis = endTime.longValue();
    Long startTime = startDate != null ? Long.valueOf(startDate.getTime()) : null;
    if (startTime == null) {
      Intrinsics.throwNpe();
    }
    // whole days from start to end, never below zero
    long days = (endMillis - startTime.longValue()) / 86400000L;
    // The count runs from start to end, not from today.
    long dDay = days > 0L ? days : 0L;
    String startText = sdf.format(startDate);
    Intrinsics.checkExpressionValueIsNotNull(startText, "sdf.format(startDate)");
    // Turns the hyphenated date into a dotted one; false means the match is case-sensitive.
    startText = StringsKt.replace(startText, "-", ".", false);
    String endText = sdf.format(endDate);
    Intrinsics.checkExpressionValueIsNotNull(endText, "sdf.format(endDate)");
    endText = StringsKt.replace(endText, "-", ".", false);
    TextView dateText = eventDateText;
    Intrinsics.checkExpressionValueIsNotNull(dateText, "eventDateText");
    dateText.setText((CharSequence)(startText + " - " + endText));
    TextView dDayText = eventDday;
    Intrinsics.checkExpressionValueIsNotNull(dDayText, "eventDday");
    // Example: an end ten days after the start gives 864000000 / 86400000 = 10, shown as "D- 10".
    // An end before the start is shown as "D- 0".
    dDayText.setText((CharSequence)("D- " + dDay));
  }
  
  public final Context getContext()
  {
    return context;
  }
  
  public final void onClick(final EventData data)
  {
    Intrinsics.checkParameterIsNotNull(data, "data");
    // Tapping the image opens the event's detail screen.
    eventImageButton.setOnClickListener((View.OnClickListener)new EventClickListener(data));
    eventShareButton.setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        String eventImageURL = ConstsKt.getEventImageURL(data.getEv_img1());
        // The date range is read from the TextView at click time, so it carries whatever bind last
        // wrote there.
        RxEventBus.INSTANCE.send(new EventShareViaFragmentCall(new ShareContent(eventImageURL, data.getEv_id(), data.getEv_name(), "", "0", "0", "", eventDateText.getText().toString(), Link.EVENT.getPath())));
      }
    });
  }
}
