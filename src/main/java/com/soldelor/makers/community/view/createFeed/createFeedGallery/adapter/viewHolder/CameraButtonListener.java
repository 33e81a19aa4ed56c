/*
 * Shared, stateless click listener that posts an EventCreateFeedGalleryCallCamera on the
 * RxEventBus, which the gallery presenter relays to the view's callCamera.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter.viewHolder;

import android.view.View;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.EventCreateFeedGalleryCallCamera;

final class CameraButtonListener implements View.OnClickListener {

    /**
     * One instance is enough because the listener keeps no state, so every head holder can reuse
     * it.
     */
    public static final CameraButtonListener INSTANCE = new CameraButtonListener();

    @Override
    public final void onClick(View view) {
        RxEventBus.INSTANCE.send(new EventCreateFeedGalleryCallCamera());
    }

}
