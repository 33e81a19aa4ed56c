/*
 * Declares the two sides of the comment-report screen: a view that supplies a context and can
 * close itself, and a presenter that sends the report and works out a preview image address.
 */
package com.soldelor.makers.community.view.report.reportComment.presenter;

import android.content.Context;
import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface ReportCommentContract {

    interface View extends IBaseView {

        Context getViewContext();

        /**
         * The presenter calls this only after the server reports success.
         */
        void viewOnBack();
    }

    interface Presenter extends IBasePresenter<View> {

        void clear();

        void reportComment(String cmId, String category, String content);

        String getImageUrl(Bundle bundle);
    }
}
