/*
 * Holds followers and followings as nullable Strings, so either value may be null.
 */
package com.soldelor.makers.data.source.user.dto

data class FollowCount(val followers: String?, val followings: String?)
