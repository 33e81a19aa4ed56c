/*
 * Pairs the report-a-feed screen with its presenter. The presenter builds the feed image URL from
 * a Bundle and sends the report. The view supplies a Context for the loading dialog and goes back
 * on success.
 */
package com.soldelor.makers.community.view.report.reportFeed.presenter;

import android.content.Context;
import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface ReportFeedContract {

    interface View extends IBaseView {

        public void viewOnBack();

        public Context getViewContext();
    }

    interface Presenter extends IBasePresenter<View> {


        public void clear();

        public String getImageUrl(Bundle bundle);

        public void reportFeed(String feedId, String userId, String content);
    }

}
