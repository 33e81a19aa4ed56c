/*
 * Holds a Context together with the fd_id string, and both must be given at construction.
 */
package com.soldelor.makers.data.events

import android.content.Context

data class EventMyPageFeedDetailFragmentCall(val context: Context, val fd_id: String)
