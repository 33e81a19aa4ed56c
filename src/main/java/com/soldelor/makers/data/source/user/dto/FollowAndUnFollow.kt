/*
 * Carries only one non-null Boolean, success, and no other state.
 */
package com.soldelor.makers.data.source.user.dto

data class FollowAndUnFollow(val success: Boolean)
