/*
 * A plain stand-in for DiscreteScrollView
 * (com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer): position is the
 * item's distance from the center in item sizes (0 = centered, -1/1 = one item before/after).
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
