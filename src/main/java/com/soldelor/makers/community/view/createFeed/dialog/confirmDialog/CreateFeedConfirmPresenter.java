package com.soldelor.makers.community.view.createFeed.dialog.confirmDialog;

import io.reactivex.disposables.Disposable;

import com.soldelor.makers.community.view.base.BasePresenter;

/**
 * 게시물 정보에 대한 서버 전송 성공 여부를 사용자에게 알려줄 때 사용하는 기능들입니다.
 */
public final class CreateFeedConfirmPresenter extends BasePresenter<CreateFeedConfirmContract.View> implements CreateFeedConfirmContract.Presenter {

    /**
     * This presenter subscribes to no events in create or resume.
     */
    protected Disposable[] registerEventsInCreate() {
        return new Disposable[0];
    }

    protected Disposable[] registerEventsInResume() {
        return new Disposable[0];
    }
}
