package com.soldelor.makers;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The side bar panel of the login screens; it holds the listener its host gives it.
 */
public class SideBarSearchView extends LinearLayout {

    public interface SearchEventListener {
    }

    SearchEventListener listener;

    public SideBarSearchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setEventListener(SearchEventListener listener) {
        this.listener = listener;
    }
}
