/*
 * Wraps a single image string as one immutable gallery entry.
 */
package com.soldelor.makers.community.view.createFeed.createFeedGallery.adapter

data class GalleryItem(
    val GalleryImg: String,
)
