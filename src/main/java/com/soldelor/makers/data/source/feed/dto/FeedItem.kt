/*
 * Holds one feed entry as nineteen nullable strings, covering the post, its author, counts, linked
 * items and viewer flags. Parcelable lets it move between Android components: writeToParcel writes
 * each field in declaration order, and CREATOR rebuilds the item through the Parcel constructor,
 * which reads the fields back in that same order. Cloneable gives a shallow copy, and compareTo
 * only tells equal items from unequal ones.
 */
package com.soldelor.makers.data.source.feed.dto

import android.os.Parcel
import android.os.Parcelable

data class FeedItem(
    val fd_id: String?,
    val fd_subject: String?,
    val fd_content: String?,
    val fd_category: String?,
    val fd_hash_tag: String?,
    val fd_create_date: String?,
    val fd_thumb1: String?,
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
) : Parcelable, Cloneable, Comparable<FeedItem> {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving a read or a write on
     * either side shifts values into the wrong fields. A null written by writeString comes back as
     * null, which matches the nullable fields.
     */
    constructor(parcel: Parcel) : this(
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Object.clone succeeds only because the class implements Cloneable. It copies field
     * references, and every field here is an immutable String.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): FeedItem {
        return super.clone() as FeedItem
    }

    // Returns 0 only when every field holds an equal string, 1 otherwise.
    override fun compareTo(other: FeedItem): Int = if (fd_id == other.fd_id
        && fd_subject == other.fd_subject
        && fd_content == other.fd_content
        && fd_category == other.fd_category
        && fd_hash_tag == other.fd_hash_tag
        && fd_create_date == other.fd_create_date
        && fd_thumb1 == other.fd_thumb1
        && mb_id == other.mb_id
        && mb_nick == other.mb_nick
        && mb_img == other.mb_img
        && lk_cnt == other.lk_cnt
        && comment_cnt == other.comment_cnt
        && pd_id == other.pd_id
        && pd_img == other.pd_img
        && design_it_id == other.design_it_id
        && design_it_img == other.design_it_img
        && is_like == other.is_like
        && is_comment == other.is_comment
        && is_following == other.is_following
    ) 0 else 1

    /**
     * Zero tells the framework that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is not used, and each field is written as a plain string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fd_id)
        parcel.writeString(fd_subject)
        parcel.writeString(fd_content)
        parcel.writeString(fd_category)
        parcel.writeString(fd_hash_tag)
        parcel.writeString(fd_create_date)
        parcel.writeString(fd_thumb1)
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
     * The object is named CREATOR so that the framework finds the Parcelable creator as a static
     * field.
     */
    companion object CREATOR : Parcelable.Creator<FeedItem> {
        override fun createFromParcel(parcel: Parcel): FeedItem {
            return FeedItem(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<FeedItem?> {
            return arrayOfNulls(size)
        }
    }

}
