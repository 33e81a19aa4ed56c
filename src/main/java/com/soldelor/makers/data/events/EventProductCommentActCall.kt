/*
 * Wraps one Bundle with no default, so every instance needs one passed in.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventProductCommentActCall(val bundle:Bundle)
