/*
 * A plain stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview.Orientation).
 */
package com.yarolegovich.discretescrollview;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
