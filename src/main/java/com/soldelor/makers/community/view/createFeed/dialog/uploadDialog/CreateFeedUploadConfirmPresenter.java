/*
 * Drives the upload confirmation dialog from one boolean. initViews picks the edit or upload
 * message from string resources through the attached view and pushes it back with setText. sendOK
 * posts the matching confirmation event on RxEventBus. No events are registered on create or
 * resume, so the presenter acts only when the fragment calls it.
 */
package com.soldelor.makers.community.view.createFeed.dialog.uploadDialog;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventFeedEditOkCall;
import com.soldelor.makers.data.events.EventFeedUploadOkCall;

/**
 *업로드 Alert Dialog 기능들입니다.
 */
public final class CreateFeedUploadConfirmPresenter extends BasePresenter<CreateFeedUploadConfirmContract.View> implements CreateFeedUploadConfirmContract.Presenter {

    /**
     * Needs an attached view; a null getMView throws a NullPointerException. The two branches
     * differ only in the string id: true uses R.string.upload_edit and false uses
     * R.string.upload_confirm.
     */
    public void initViews(boolean isEdit) {
        CreateFeedUploadConfirmContract.View textView;
        String string;
        IBaseView mView;
        if (isEdit) {
            mView = this.getMView();
            if(mView == null) {
                Intrinsics.throwNpe();
            }

            textView = (CreateFeedUploadConfirmContract.View) mView;
            mView = this.getMView();
            if(mView == null) {
                Intrinsics.throwNpe();
            }

            string = ((CreateFeedUploadConfirmContract.View) mView).getResourceString(R.string.upload_edit);
            textView.setText(string);
        } else {
            mView = this.getMView();
            if(mView == null) {
                Intrinsics.throwNpe();
            }

            textView = (CreateFeedUploadConfirmContract.View) mView;
            mView = this.getMView();
            if(mView == null) {
                Intrinsics.throwNpe();
            }

            string = ((CreateFeedUploadConfirmContract.View) mView).getResourceString(R.string.upload_confirm);
            textView.setText(string);
        }

    }

    /**
     * Returns an empty array, so this presenter subscribes to no bus events at create or resume.
     */
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }

    /**
     * True sends EventFeedEditOkCall and false sends EventFeedUploadOkCall; the receivers on
     * RxEventBus decide what happens next.
     */
    public void sendOK(boolean isEdit) {
        if (isEdit) {
            RxEventBus.INSTANCE.send(new EventFeedEditOkCall());
        } else {
            RxEventBus.INSTANCE.send(new EventFeedUploadOkCall());
        }

    }
}
