/*
 * Shows the detail image of one event. initView reads the event id stored under ev_id in the
 * fragment arguments and hands it to the presenter. setView, the contract callback that receives
 * an image path, loads it through Glide as a bitmap with disk caching off and scales it to the
 * image view's width before display. The back arrow defers to the host activity, the list button
 * posts a bus event through a shared listener, and the presenter is cleared when the view is
 * destroyed.
 */
package com.soldelor.makers.community.view.event.event;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.event.event.presenter.EventDetailContract;
import com.soldelor.makers.community.view.event.event.presenter.EventDetailPresenter;
import com.soldelor.makers.data.common.ConstsKt;

public final class EventDetailFrag extends BaseFragment<EventDetailContract.View, EventDetailPresenter> implements EventDetailContract.View {
    public static final EventDetailFrag.Companion Companion = new EventDetailFrag.Companion((DefaultConstructorMarker)null);
    /**
     * Static shortcut to Companion.newInstance; the bundle must hold an ev_id string or initView
     * throws.
     */
    public static EventDetailFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }
    private EventDetailPresenter mPresenter;
    /**
     * Built once in the constructor; with disk caching off, loaded images are neither read from
     * nor written to Glide's disk cache.
     */
    private final RequestOptions requestOptions;

    protected int bottomVisible() {
        return 8;
    }

    protected EventDetailPresenter getMPresenter() {
        return this.mPresenter;
    }

    protected void initView(Bundle savedInstanceState) {
        EventDetailPresenter presenter = this.getMPresenter();
        Bundle arguments = this.getArguments();
        // Arguments are required; a fragment created without them throws here.
        if(arguments == null) {
            Intrinsics.throwNpe();
        }

        String eventId = arguments.getString("ev_id");
        // A missing ev_id key makes this check throw before the presenter is called.
        Intrinsics.checkExpressionValueIsNotNull(eventId, "arguments!!.getString(\"ev_id\")");
        presenter.initData(eventId);
    }

    protected int layoutResID() {
        return R.layout.c_fragment_event_detail;
    }

    public void onBack(boolean isOnBack) {
    }

    /**
     * Wires both buttons; the list button reuses one stateless listener instance.
     */
    protected void onClick() {
        ((ImageView)this.getView().findViewById(R.id.event_detail_top_back_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                FragmentActivity activity = EventDetailFrag.this.getActivity();
                if(activity == null) {
                    Intrinsics.throwNpe();
                }

                activity.onBackPressed();
            }
        }));
        ((Button)this.getView().findViewById(R.id.event_detail_list_button)).setOnClickListener((View.OnClickListener)EventDetailListClickListener.instance);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Presenter cleanup follows the view's lifetime, not the fragment's.
        this.getMPresenter().clear();
    }

    protected void setMPresenter(EventDetailPresenter presenter) {
        Intrinsics.checkParameterIsNotNull(presenter, "<set-?>");
        this.mPresenter = presenter;
    }

    public void setView(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        com.bumptech.glide.Glide.with(this.getContext()).asBitmap().load(ConstsKt.getEventImageURL(url)).apply(this.requestOptions).into((com.bumptech.glide.request.target.Target)(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if(resource != null) {
                    // The load can finish after the view is destroyed; in that case the bitmap is
                    // dropped.
                    View rootView = EventDetailFrag.this.getView();
                    if(rootView == null) {
                        return;
                    }
                    ImageView imageView = (ImageView)rootView.findViewById(R.id.event_detail_item_image);
                    Intrinsics.checkExpressionValueIsNotNull(imageView, "event_detail_item_image");
                    // Scale the image to the view's width, keeping its aspect ratio.
                    int deviceWidth = imageView.getMeasuredWidth();
                    // Example: a 1000x500 bitmap in a 720-pixel-wide view gives height
                    // 500*720/1000 = 360; multiplying first keeps integer division from losing
                    // precision early.
                    Bitmap deviceResource = Bitmap.createScaledBitmap(resource, deviceWidth, resource.getHeight() * deviceWidth / resource.getWidth(), true);
                    rootView = EventDetailFrag.this.getView();
                    ImageView itemImage = (ImageView)rootView.findViewById(R.id.event_detail_item_image);
                    itemImage.setImageBitmap(deviceResource);
                }

            }
        }));
    }

    public EventDetailFrag() {
        this.mPresenter = new EventDetailPresenter();
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        this.requestOptions = options;
    }

    public static final class Companion {
        public final EventDetailFrag newInstance(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            EventDetailFrag frag = new EventDetailFrag();
            frag.setArguments(bundle);
            return frag;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
