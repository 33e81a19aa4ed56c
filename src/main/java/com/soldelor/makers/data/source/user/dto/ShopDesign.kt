/*
 * Three non-null String fields, where it_use is a String rather than a Boolean.
 */
package com.soldelor.makers.data.source.user.dto

data class ShopDesign(val it_id: String, val dit_thumb_img: String, val it_use:String)
