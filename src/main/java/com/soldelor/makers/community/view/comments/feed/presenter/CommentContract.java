/*
 * Declares the View and Presenter pair for a comment screen. The view shows or hides an empty
 * state and a reply label, fills its list either by appending or by clearing first, and exposes
 * its click subject and argument bundle. The presenter loads comments for an id, sends new ones,
 * manages the reply target and subscribes to the view's clicks.
 */
package com.soldelor.makers.community.view.comments.feed.presenter;

import android.os.Bundle;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventCommentHolderClick;
import com.soldelor.makers.data.source.feed.dto.CommentList;
import com.soldelor.makers.data.source.user.dto.UserProfile;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

public interface CommentContract {
    public interface View extends IBaseView {
        public void showNoData();

        public void hideNoData();

        public void setRepliesText(String name, boolean isReplies);

        public void setView(UserProfile userProfile);

        public void initRecyclerView();

        public void addItem(List<CommentList> list);

        /**
         * Unlike addItem, this swaps in a new list instead of appending to the current one.
         */
        public void clearAddItem(List<CommentList> list);

        public void clearItem();

        public void showToast(String message);

        /**
         * This is the subject that clickSubjectSubscribe on the presenter is expected to listen
         * to.
         */
        public PublishSubject<EventCommentHolderClick> getClickSubject();

        public Bundle getArgument();
    }

    public interface Presenter extends IBasePresenter<View> {
        public void initData(String itID, boolean isReplies);

        public void sendComment(String itID, String content);

        public void repliesTextDelete(long cmt_id);

        public void clearReplies();

        public void clickSubjectSubscribe();

        public void clear();
    }
}
