/*
 * Top-level Kotlin functions, each passing its argument unchanged to the helper of the same name
 * in ConstsKt, so Kotlin code can import them directly.
 */
package com.soldelor.makers.data.common

/*
 * Kotlin forms of ConstsKt's URL and text helpers.
 */

fun getMemberImageURL(images: String?): String = ConstsKt.getMemberImageURL(images)

fun getFeedImageURL(images: String?): String = ConstsKt.getFeedImageURL(images)

fun getProductImageURL(images: String?): String = ConstsKt.getProductImageURL(images)

fun getDesginImageURL(images: String?): String = ConstsKt.getDesginImageURL(images)

fun getPlanImageURL(images: String?): String = ConstsKt.getPlanImageURL(images)

fun getCategoryImageURL(images: String?): String = ConstsKt.getCategoryImageURL(images)

fun getDiffTime(date: String): String = ConstsKt.getDiffTime(date)

fun makeHashTag(tags: String?): String = ConstsKt.makeHashTag(tags)

@JvmName("memberImageURL")
fun String?.getMemberImageURL(): String = ConstsKt.getMemberImageURL(this)

@JvmName("hashTag")
fun String?.makeHashTag(): String = ConstsKt.makeHashTag(this)
