/*
 * Immutable wrapper around one int view-type code, fixed at construction.
 */
package com.soldelor.makers.community.view.notifications.adapter;

public final class ViewType {

    public final int getType() {
        return type;
    }

    private final int type;

    public ViewType(int type) {
        this.type = type;
    }


}
