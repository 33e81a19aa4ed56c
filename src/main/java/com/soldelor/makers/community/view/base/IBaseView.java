/*
 * Contract for a view, giving its presenter the hosting Activity.
 */
package com.soldelor.makers.community.view.base;

import android.app.Activity;

public interface IBaseView {
    Activity getViewActivity();
}
