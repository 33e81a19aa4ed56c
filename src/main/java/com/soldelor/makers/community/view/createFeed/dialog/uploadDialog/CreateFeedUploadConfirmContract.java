package com.soldelor.makers.community.view.createFeed.dialog.uploadDialog;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

/**
 * 게시물 수정, 생성하기 위해 버튼을 눌렀을 때 사용자에게 의사를 물을 때 사용하는 기능들입니다.
 */

public interface CreateFeedUploadConfirmContract {

    /**
     * 업로드 확인(View)
     *
     */
    interface View extends IBaseView {

        String getResourceString(int resID);
        void setText(String text);

    }

    /**
     * 업로드 확인(Presenter)
     *
     */
    interface Presenter extends IBasePresenter<View> {


        /**
         * When isEdit is true, the edit wording is shown; otherwise the new-upload wording.
         */
        void initViews(boolean isEdit);

        /**
         * Sends an edit or an upload confirmation event, chosen by isEdit.
         */
        void sendOK(boolean isEdit);
    }
}
