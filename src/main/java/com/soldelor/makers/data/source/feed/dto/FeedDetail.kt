/*
 * Carries a feed's details, all as nullable strings except the list of image names, and makes them
 * Parcelable so they can travel between Android components in a Bundle or Intent. writeToParcel
 * writes the 20 fields in declaration order. The Parcel constructor reads them back in that same
 * order, and CREATOR is what Android calls to rebuild an instance.
 */
package com.soldelor.makers.data.source.feed.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * One feed as feed/feed_detail.php answers it: the feed fields and, for a GALLERY feed, the names
 * of all its images in order.
 */
data class FeedDetail(
    val fd_id: String?,
    val fd_subject: String?,
    val fd_content: String?,
    val fd_category: String?,
    val fd_hash_tag: String?,
    val fd_create_date: String?,
    val fd_thumb1: String?,
    val fd_images: List<String>?,
    val mb_id: String?,
    val mb_nick: String?,
    val mb_img: String?,
    val lk_cnt: String?,
    val comment_cnt: String?,
    val pd_id: String?,
    val pd_img: String?,
    val design_it_id: String?,
    val design_it_img: String?,
    val is_like: String?,
    val is_comment: String?,
    val is_following: String?
) : Parcelable {

    /**
     * Reads must follow writeToParcel exactly. Adding a field only to writeToParcel, say after
     * fd_id, would hand its value to fd_subject and shift every later field. A null fd_images is
     * written as a length of -1, and createStringArrayList turns that back into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fd_id)
        parcel.writeString(fd_subject)
        parcel.writeString(fd_content)
        parcel.writeString(fd_category)
        parcel.writeString(fd_hash_tag)
        parcel.writeString(fd_create_date)
        parcel.writeString(fd_thumb1)
        parcel.writeStringList(fd_images)
        parcel.writeString(mb_id)
        parcel.writeString(mb_nick)
        parcel.writeString(mb_img)
        parcel.writeString(lk_cnt)
        parcel.writeString(comment_cnt)
        parcel.writeString(pd_id)
        parcel.writeString(pd_img)
        parcel.writeString(design_it_id)
        parcel.writeString(design_it_img)
        parcel.writeString(is_like)
        parcel.writeString(is_comment)
        parcel.writeString(is_following)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<FeedDetail> {
        override fun createFromParcel(parcel: Parcel): FeedDetail {
            return FeedDetail(parcel)
        }

        override fun newArray(size: Int): Array<FeedDetail?> {
            return arrayOfNulls(size)
        }
    }
}
