/*
 * Lists the feed results of a search for the "keyword" argument in a RecyclerView that loads more
 * pages on scroll. initView builds the adapter with the keyword and this fragment as load-more
 * listener, attaches the scroll-end listener, and requests the first page at offset "0".
 * onLoadMore requests the next page using the current item count as offset. The presenter calls
 * back through SearchFeedContract.View to add, append, change or remove rows and to toggle the
 * no-data layout. onStart also requests keyword data each time the fragment starts.
 */
package com.soldelor.makers.community.view.search.result.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.ScrollEndListener;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.search.result.feed.adapter.FeedRecyclerAdapter;
import com.soldelor.makers.community.view.search.result.feed.presenter.SearchFeedContract;
import com.soldelor.makers.community.view.search.result.feed.presenter.SearchFeedPresenter;
import com.soldelor.makers.data.events.EventHashTagFeedClick;
import com.soldelor.makers.data.source.search.dto.FeedSearchData;

import java.util.List;

public final class SearchFeedFrag extends BaseFragment<SearchFeedContract.View, SearchFeedPresenter>
        implements SearchFeedContract.View, ScrollEndListener.OnLoadMoreListener {

    public static final Companion Companion = new Companion(null);
    /**
     * Created in initView; every access before that throws UninitializedPropertyAccessException.
     */
    private FeedRecyclerAdapter mAdapter;
    private SearchFeedPresenter mPresenter = new SearchFeedPresenter();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The Bundle must carry "keyword": initView, onStart and onLoadMore each read it and throw
         * if it is absent.
         */
        public final SearchFeedFrag newInstance(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            SearchFeedFrag fragment = new SearchFeedFrag();
            fragment.setArguments(bundle);
            return fragment;
        }
    }


    @Override
    public void addItem(List<FeedSearchData> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        feedRecyclerAdapter.addItem(list);
    }

    @Override
    public void addItemMore(List<FeedSearchData> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        feedRecyclerAdapter.addItemMore(list);
        FeedRecyclerAdapter feedRecyclerAdapter2 = this.mAdapter;
        if (feedRecyclerAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // The adapter's more-loading flag is turned off once the page is appended; the first-page
        // path through addItem leaves the flag untouched.
        feedRecyclerAdapter2.setMoreLoading(false);
    }

    @Override
    protected int bottomVisible() {
        return 0;
    }

    @Override
    public void changeItem(List<FeedSearchData> list, int position) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // The adapter takes the position first and the list second, the reverse of this method's
        // parameters.
        feedRecyclerAdapter.changeItem(position, list);
    }

    /**
     * Returns the adapter's own click subject, so calling this before initView throws.
     */
    @Override
    public io.reactivex.subjects.PublishSubject<EventHashTagFeedClick> getClickSubject() {
        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        io.reactivex.subjects.PublishSubject<EventHashTagFeedClick> clickSubject = feedRecyclerAdapter.getClickSubject();
        Intrinsics.checkExpressionValueIsNotNull(clickSubject, "mAdapter.getClickSubject()");
        return clickSubject;
    }

    @Override
    protected SearchFeedPresenter getMPresenter() {
        return this.mPresenter;
    }

    @Override
    public void hideNoData() {
        getView().findViewById(R.id.no_data_layout).setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        final Context context = getContext();
        // This one LinearLayoutManager is given both to the RecyclerView and to
        // addScrollEndListener.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        Bundle arguments = getArguments();
        if (arguments == null) {
            Intrinsics.throwNpe();
        }
        String str = "keyword";
        String keyword = arguments.getString(str);
        Intrinsics.checkExpressionValueIsNotNull(keyword, "arguments!!.getString(\"keyword\")");
        // Passing this fragment as OnLoadMoreListener connects the adapter's scroll-end detection
        // to onLoadMore.
        this.mAdapter = new FeedRecyclerAdapter(keyword, (ScrollEndListener.OnLoadMoreListener) this);

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.search_result_feed_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "search_result_feed_recycler");
        recyclerView.setLayoutManager(linearLayoutManager);

        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        RecyclerView recyclerView2 = (RecyclerView) getView().findViewById(R.id.search_result_feed_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "search_result_feed_recycler");
        feedRecyclerAdapter.addScrollEndListener(recyclerView2, linearLayoutManager);

        RecyclerView recyclerView3 = (RecyclerView) getView().findViewById(R.id.search_result_feed_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView3, "search_result_feed_recycler");
        FeedRecyclerAdapter feedRecyclerAdapter2 = this.mAdapter;
        if (feedRecyclerAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView3.setAdapter(feedRecyclerAdapter2);

        getMPresenter().init();
        SearchFeedPresenter mPresenter = getMPresenter();
        Bundle bundle = getArguments();
        if (bundle == null) {
            Intrinsics.throwNpe();
        }
        String string = bundle.getString(str);
        Intrinsics.checkExpressionValueIsNotNull(string, "arguments!!.getString(\"keyword\")");
        // Offset "0" requests the first page; onLoadMore supplies later offsets.
        mPresenter.initData(string, "0");
    }

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_search_result_feed;
    }

    @Override
    protected void onClick() {
    }

    @Override
    public void onLoadMore() {
        SearchFeedPresenter mPresenter = getMPresenter();
        Bundle bundle = getArguments();
        if (bundle == null) {
            Intrinsics.throwNpe();
        }
        String str = "keyword";
        String string = bundle.getString(str);
        Intrinsics.checkExpressionValueIsNotNull(string, "arguments!!.getString(\"keyword\")");
        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // The offset is the adapter's current item count as text. With 20 rows shown, the call
        // becomes initData(keyword, "20").
        mPresenter.initData(string, String.valueOf(feedRecyclerAdapter.getItemCount()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // getKeywordData is requested on every onStart, separate from the page requests, so it
        // repeats whenever the fragment starts again.
        SearchFeedPresenter mPresenter = getMPresenter();
        Bundle bundle = getArguments();
        if (bundle == null) {
            Intrinsics.throwNpe();
        }
        String string = bundle.getString("keyword");
        Intrinsics.checkExpressionValueIsNotNull(string, "arguments!!.getString(\"keyword\")");
        mPresenter.getKeywordData(string);
    }

    @Override
    public void removeItem(int position) {
        FeedRecyclerAdapter feedRecyclerAdapter = this.mAdapter;
        if (feedRecyclerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        feedRecyclerAdapter.removeItem(position);
    }

    @Override
    protected void setMPresenter(SearchFeedPresenter searchFeedPresenter) {
        Intrinsics.checkParameterIsNotNull(searchFeedPresenter, "<set-?>");
        this.mPresenter = searchFeedPresenter;
    }

    @Override
    public void showNoData() {
        // The message text is set before the layout is shown; hideNoData only hides the layout and
        // leaves the text in place.
        TextView textView = (TextView) getView().findViewById(R.id.no_data_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "no_data_text");
        textView.setText((CharSequence) getResources().getString(R.string.search_no_data));
        getView().findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
    }
}
