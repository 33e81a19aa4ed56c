/*
 * A plain stand-in for com.library.core.ContextManager, a library the app calls only as
 * ContextManager.get(context).reset() before it reloads a product list. The library is not known
 * and this stand-in keeps no state per context, so reset() has nothing to clear.
 */
package com.library.core;

import android.content.Context;

public final class ContextManager {
    private static final ContextManager instance = new ContextManager();

    private ContextManager() {
    }

    public static ContextManager get(Context context) {
        return instance;
    }

    public void reset() {
    }
}
