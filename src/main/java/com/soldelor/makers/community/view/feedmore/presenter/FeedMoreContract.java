package com.soldelor.makers.community.view.feedmore.presenter;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;

public interface FeedMoreContract {
    interface View extends IBaseView {
        void onBack();
        void showToast(String message);
    }
    interface Presenter extends IBasePresenter<View> {
        void showFeedEditPage(Bundle bundle);
        void showReportFeedPage(Bundle bundle);
        /**
         * The position is not used to find the feed. It is only echoed back in the refresh event
         * after a delete.
         */
        void feedDelete(String fd_id, int position);
        void clear();


        /**
         * Holds a static body for showReportFeedPage that takes the presenter as $this. It passes
         * the bundle to Intrinsics.b and does nothing else.
         */
        final class DefaultImpls {
            public static void showReportFeedPage(Presenter $this, Bundle bundle) {
                Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            }
        }
    }
}
