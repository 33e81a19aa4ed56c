/*
 * Asks the user to confirm uploading or editing a post. The caller passes an "isEdit" flag in the
 * Bundle, and initView hands it to the presenter. The presenter picks the message and calls back
 * getResourceString and setText on this fragment. Cancel only dismisses. OK reads the flag again,
 * lets the presenter send the matching event, then dismisses.
 */
package com.soldelor.makers.community.view.createFeed.dialog.uploadDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseDialogFragment;

/**
 *업로드 Alert Dialog를 생성하는 Fragment입니다.
 */

public final class CreateFeedUploadConfirmDialogFrag extends BaseDialogFragment<CreateFeedUploadConfirmContract.View, CreateFeedUploadConfirmPresenter> implements CreateFeedUploadConfirmContract.View {

    /**
     * Shared factory; the static newInstance below forwards to it, so Java callers need no
     * Companion reference.
     */
    public static final CreateFeedUploadConfirmDialogFrag.Companion Companion = new CreateFeedUploadConfirmDialogFrag.Companion((DefaultConstructorMarker)null);
    public static CreateFeedUploadConfirmDialogFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }

    private CreateFeedUploadConfirmPresenter mPresenter = new CreateFeedUploadConfirmPresenter();

    protected CreateFeedUploadConfirmPresenter getMPresenter() {
        return this.mPresenter;
    }

    /**
     * The presenter calls this to turn a string id into text; an unknown id makes getString throw.
     */
    public String getResourceString(int resID) {
        String string = this.getResources().getString(resID);
        Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(resID)");
        return string;
    }

    /**
     * Arguments must be set, or a NullPointerException is thrown. getBoolean defaults to false, so
     * a bundle without "isEdit" shows the upload message; for example, {isEdit=true} selects
     * upload_edit instead.
     */
    protected void initView() {
        CreateFeedUploadConfirmPresenter presenter = this.getMPresenter();
        Bundle arguments = this.getArguments();
        if(arguments == null) {
            Intrinsics.throwNpe();
        }

        presenter.initViews(arguments.getBoolean("isEdit"));
    }

    protected int layoutResID() {
        return R.layout.c_fragment_feed_upload_confirm_alert;
    }

    /**
     * Both buttons are looked up in the inflated layout, so getView() must be non-null when this
     * runs.
     */
    protected void onClick() {
        ((TextView)this.getView().findViewById(R.id.feed_upload_confirm_cancel)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                CreateFeedUploadConfirmDialogFrag.this.dismiss();
            }
        }));
        ((TextView)this.getView().findViewById(R.id.feed_upload_confirm_ok)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            // The flag is read again at click time instead of being stored, so it matches what
            // initView used while the arguments stay the same. sendOK runs before dismiss, so the
            // event goes out while the dialog is still shown.
            public final void onClick(View it) {
                CreateFeedUploadConfirmPresenter presenter = CreateFeedUploadConfirmDialogFrag.this.getMPresenter();
                Bundle arguments = CreateFeedUploadConfirmDialogFrag.this.getArguments();
                if(arguments == null) {
                    Intrinsics.throwNpe();
                }

                presenter.sendOK(arguments.getBoolean("isEdit"));
                CreateFeedUploadConfirmDialogFrag.this.dismiss();
            }
        }));
    }

    protected void setMPresenter(CreateFeedUploadConfirmPresenter presenter) {
        Intrinsics.checkParameterIsNotNull(presenter, "<set-?>");
        this.mPresenter = presenter;
    }

    /**
     * A null text throws, and the lookup needs the layout already inflated.
     */
    public void setText(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        TextView confirmText = (TextView)this.getView().findViewById(R.id.feed_upload_confirm_text);
        Intrinsics.checkExpressionValueIsNotNull(confirmText, "feed_upload_confirm_text");
        confirmText.setText((CharSequence)text);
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
         * A null bundle throws; callers should put "isEdit" in it, because a missing flag reads as
         * false.
         */
        public final CreateFeedUploadConfirmDialogFrag newInstance(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            CreateFeedUploadConfirmDialogFrag fragment = new CreateFeedUploadConfirmDialogFrag();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
