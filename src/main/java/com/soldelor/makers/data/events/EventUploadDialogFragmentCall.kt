/*
 * Holds one Bundle and adds nothing beyond data-class equality and copy.
 */
package com.soldelor.makers.data.events

import android.os.Bundle

data class EventUploadDialogFragmentCall(
    val bundle: Bundle
)
