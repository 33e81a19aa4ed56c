/*
 * Shows a message dialog with one OK button. The caller puts a string resource id under
 * "dialogName" in a Bundle, and newInstance attaches that Bundle as arguments. initView reads the
 * id and shows its text, and OK only dismisses. The presenter registers no events, so the dialog
 * only displays.
 */
package com.soldelor.makers.community.view.createFeed.dialog.confirmDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseDialogFragment;

/**
 * 게시물 작성, 수정에 성공하거나, 실패했을 때 사용자에게 Dialog로  알려주는 Fragment입니다.
 */

public final class CreateFeedConfirmDialogFrag extends BaseDialogFragment<CreateFeedConfirmContract.View, CreateFeedConfirmPresenter> implements CreateFeedConfirmContract.View {

    /**
     * Shared factory; the static newInstance below just forwards to it.
     */
    public static final CreateFeedConfirmDialogFrag.Companion Companion = new CreateFeedConfirmDialogFrag.Companion((DefaultConstructorMarker)null);
    public static CreateFeedConfirmDialogFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }

    private CreateFeedConfirmPresenter mPresenter = new CreateFeedConfirmPresenter();

    protected CreateFeedConfirmPresenter getMPresenter() {
        return this.mPresenter;
    }

    /**
     * Arguments must have been set through newInstance, or a NullPointerException is thrown.
     * getInt returns 0 when "dialogName" is missing, and getString(0) then throws
     * Resources.NotFoundException, so callers must always put a real string id. getView() must
     * already return the inflated layout.
     */
    protected void initView() {
        Bundle arguments = this.getArguments();
        if(arguments == null) {
            Intrinsics.throwNpe();
        }

        int resID = arguments.getInt("dialogName");
        TextView confirmText = (TextView)this.getView().findViewById(R.id.feed_confirm_text);
        Intrinsics.checkExpressionValueIsNotNull(confirmText, "feed_confirm_text");
        android.content.res.Resources resources = this.getResources();
        confirmText.setText((CharSequence)resources.getString(resID));
    }

    protected int layoutResID() {
        return R.layout.c_fragment_feed_confirm_dialog;
    }

    /**
     * The listener only dismisses and calls nothing on the presenter, so closing the dialog has no
     * other effect.
     */
    protected void onClick() {
        ((TextView)this.getView().findViewById(R.id.feed_confirm_ok)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                CreateFeedConfirmDialogFrag.this.dismiss();
            }
        }));
    }

    protected void setMPresenter(CreateFeedConfirmPresenter presenter) {
        Intrinsics.checkParameterIsNotNull(presenter, "<set-?>");
        this.mPresenter = presenter;
    }

    /**
     * Initial Fragment Method
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null bundle throws, and the bundle becomes the fragment's arguments unchanged.
         */
        public final CreateFeedConfirmDialogFrag newInstance(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            CreateFeedConfirmDialogFrag fragment = new CreateFeedConfirmDialogFrag();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
