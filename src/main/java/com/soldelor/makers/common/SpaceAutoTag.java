package com.soldelor.makers.common;

import android.widget.EditText;

import com.soldelor.makers.community.utils.AutoHashTag;

/**
 * Hashtag input on an EditText of the shop screens: keeps it in "#tag#tag" form, a leading "#"
 * on focus and a "#" for each space (community.utils.AutoHashTag does the work).
 */
public class SpaceAutoTag {

    private AutoHashTag autoHashTag;

    public SpaceAutoTag(EditText editText) {
        autoHashTag = new AutoHashTag(editText);
    }
}
