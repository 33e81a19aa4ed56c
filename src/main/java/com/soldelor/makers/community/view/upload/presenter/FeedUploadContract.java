/*
 * Declares the presenter and view pair for a feed upload screen. The presenter takes its starting
 * Bundle in initViews and the post fields in upload. The view supplies text fields, a Context and
 * its arguments, and receives toasts, edit-mode labels, an image refresh, a clear request and the
 * upload-done event.
 */
package com.soldelor.makers.community.view.upload.presenter;

import android.content.Context;
import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventFeedUploadOkCall;

/**
 * Interface for the upload feed
 */

public interface FeedUploadContract {

    interface Presenter extends IBasePresenter<FeedUploadContract.View> {
        void initViews(Bundle arg);
        void upload(String hash_tag,String content,String ac_hash,String img_path,String eventUploadWebFinish);
        void clear();

    }

    interface View extends IBaseView {

        void showToast(String message);

        Context getViewContext();

        String getHashTag();

        String getContent();

        String getSubject();

        /**
         * The three set...IsEdit methods share one shape: a display name, then item, shop and
         * source-specific ids.
         */
        void setDesignIsEdit(String artWorkName,String itemId,String shopId,String design_id);

        void setGalleryIsEdit(String artWorkName,String itemId,String shopId,String gallery_id);

        void setShopIsEdit(String storeName,String itemId,String shopId,String shop_id);

        Bundle getArgument();

        void fragmentClear();

        void setImageFile();

        void uploadOkCall(EventFeedUploadOkCall event);
    }
}
