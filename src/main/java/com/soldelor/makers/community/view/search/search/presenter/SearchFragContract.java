/*
 * Declares the two sides of the search screen. The presenter handles requests for new, hit and
 * autocomplete words and for the results page. The view fills word lists, deletes items, shows or
 * hides layouts and exposes adapter click streams.
 */
package com.soldelor.makers.community.view.search.search.presenter;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.source.search.dto.AutoCompleteList;
import com.soldelor.makers.data.source.search.dto.HitSerachWord;
import com.soldelor.makers.data.source.search.dto.NewSerachWord;

import java.util.ArrayList;
import java.util.List;

public interface SearchFragContract {
    interface Presenter extends IBasePresenter<View> {
        void clear();
        void init();
        void getNewSearchWord();
        void getHitSearchWord();
        void getAutoCompleteWord(String keyword);
        void showSearchResultPage(String keyword);
    }
    interface View extends IBaseView {
        String getDeviceUuid();
        void onBack();
        void setSearchText(String keyword);
        void addWord(ArrayList<HitSerachWord> wordList);
        void addNewWord(ArrayList<NewSerachWord> wordList);
        void itemDelete(int position);
        void itemAllDelete();
        void addAutoWord(List<AutoCompleteList> list, String keyword);
        void showSearchLayout();
        void hideSearchLayout();
        void showNullLayout();
        void initScrollViewX();
        /**
         * Adapter clicks are exposed as PublishSubjects, so a subscriber gets only the words
         * clicked after it subscribes.
         */
        PublishSubject<String> getHitAdapterClickObserver();
        PublishSubject<String> getNewAdapterClickObserver();
        PublishSubject<String> getAutoAdapterClickObserver();
    }
}
