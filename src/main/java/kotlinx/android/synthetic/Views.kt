// Stands in for the view lookup behind the removed Kotlin synthetic-view plugin's accessors: the
// view with that id, or null when there is no view (a fragment whose view is gone), as they gave.
package kotlinx.android.synthetic

import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T> View?.findViewOrNull(id: Int): T = this?.findViewById<View>(id) as T
