/*
 * Immutable value that carries one Android Bundle and nothing else.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventCommentFragmentCall(val bundle:Bundle)
