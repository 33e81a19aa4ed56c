package com.soldelor.makers.community.view.createFeed.dialog.confirmDialog;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

/**
 * 게시물 정보에 대한 서버 전송 성공 여부를 사용자에게 알려줄 때 사용하는 기능들입니다.
 */

public interface CreateFeedConfirmContract {

    /**
     * 확인(View)
     *
     */
    interface View extends IBaseView {


    }
    /**
     * 확인(Presenter)
     *
     */
    interface Presenter extends IBasePresenter<View> {


    }
}
