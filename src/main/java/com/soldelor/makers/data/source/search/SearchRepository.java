/*
 * Fronts any SearchDataSource by repeating each of its null checks and then passing the call
 * straight to the wrapped source, whose stream it returns untouched. The wrapped source is fixed
 * at construction and is the only instance state. A process-wide copy is built lazily by
 * Companion.getInstance and kept in the static INSTANCE field, so the first source given decides
 * it and later arguments are ignored. The public constructor still lets code build separate
 * repositories outside that shared one.
 */
package com.soldelor.makers.data.source.search;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.data.Result;
import com.soldelor.makers.data.Success;
import com.soldelor.makers.data.source.search.dto.AutoCompleteWord;
import com.soldelor.makers.data.source.search.dto.CategoryData;
import com.soldelor.makers.data.source.search.dto.FeedSearchData;
import com.soldelor.makers.data.source.search.dto.HitSearchWordArray;
import com.soldelor.makers.data.source.search.dto.NewSearchWordArray;
import com.soldelor.makers.data.source.search.dto.PeopleSearchData;
import com.soldelor.makers.data.source.search.dto.PrimaryCategory;
import com.soldelor.makers.data.source.search.dto.ProductData;
import com.soldelor.makers.data.source.search.dto.ProductDetailResult;
import com.soldelor.makers.data.source.user.dto.Product;

import java.util.HashMap;
import java.util.List;

public final class SearchRepository implements SearchDataSource {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Null until the first getInstance call, then it holds the repository built with the first
     * source given, and the code never replaces it.
     */
    private static SearchRepository INSTANCE;
    /**
     * Every operation goes to this source, and since it is final a repository never switches to
     * another source.
     */
    private final SearchDataSource searchRemote;

    public SearchRepository(SearchDataSource searchRemote) {
        // Rejecting a null source here means no later delegating call can reach a null field.
        Intrinsics.checkParameterIsNotNull(searchRemote, "searchRemote");
        this.searchRemote = searchRemote;
    }

    /**
     * Static entry point that hands off to Companion.getInstance, so it behaves the same way,
     * including keeping the first source.
     */
    public static final SearchRepository getInstance(SearchDataSource searchRemote) {
        return Companion.getInstance(searchRemote);
    }

    @Override
    public Observable<Result> callKeywordDelete(String mb_id, String keyword) {
        // Same checks as the remote source: mb_id is required, while keyword may be null.
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        return this.searchRemote.callKeywordDelete(mb_id, keyword);
    }

    @Override
    public Observable<Result> callKeywordSave(String mb_id, String keyword) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return this.searchRemote.callKeywordSave(mb_id, keyword);
    }

    @Override
    public Flowable<Result> callProductLike(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return this.searchRemote.callProductLike(mb_id, pd_id);
    }

    @Override
    public Flowable<Result> callProductLikeCancel(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return this.searchRemote.callProductLikeCancel(mb_id, pd_id);
    }

    @Override
    public Flowable<AutoCompleteWord> getAutoCompleteWord(String keyword, String mb_id) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return this.searchRemote.getAutoCompleteWord(keyword, mb_id);
    }

    @Override
    public Flowable<Success<List<FeedSearchData>>> getFeedSearch(String keyword, String mb_id, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return this.searchRemote.getFeedSearch(keyword, mb_id, page);
    }

    @Override
    public Observable<HitSearchWordArray> getHitSearchWord() {
        return this.searchRemote.getHitSearchWord();
    }

    @Override
    public Observable<NewSearchWordArray> getNewSearchWord(String mb_id, String count) {
        // No checks here, matching the remote source, so both values go on as given.
        return this.searchRemote.getNewSearchWord(mb_id, count);
    }

    @Override
    public Flowable<Success<List<PeopleSearchData>>> getPeopleSearch(String keyword, String mb_id, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return this.searchRemote.getPeopleSearch(keyword, mb_id, page);
    }

    @Override
    public Flowable<PrimaryCategory<List<CategoryData>>> getPrimaryCategory(String pd_type) {
        Intrinsics.checkParameterIsNotNull(pd_type, "pd_type");
        return this.searchRemote.getPrimaryCategory(pd_type);
    }

    @Override
    public Flowable<ProductDetailResult> getProductDetail(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return this.searchRemote.getProductDetail(mb_id, pd_id);
    }

    @Override
    public Flowable<Product<ProductData>> getProductList(String mb_id, String keyword, String category, String limit, String brand, String sort, String page) {
        // Only limit and sort are checked, matching the source, so the other five parameters may
        // be null.
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        Intrinsics.checkParameterIsNotNull(sort, "sort");
        return this.searchRemote.getProductList(mb_id, keyword, category, limit, brand, sort, page);
    }

    /**
     * Returns the source fixed at construction, and calls made on it directly skip this
     * repository's own checks.
     */
    public final SearchDataSource getSearchRemote() {
        return this.searchRemote;
    }

    @Override
    public Flowable<PrimaryCategory<HashMap<String, List<CategoryData>>>> getSecondCategory(String pd_type) {
        Intrinsics.checkParameterIsNotNull(pd_type, "pd_type");
        return this.searchRemote.getSecondCategory(pd_type);
    }

    /**
     * Holds the lazy singleton logic and has no state of its own. Its constructor that takes a
     * DefaultConstructorMarker is the one used to build the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final SearchRepository getInstance(SearchDataSource searchRemote) {
            // The source must be non-null even when an instance already exists and this argument
            // goes unused.
            Intrinsics.checkParameterIsNotNull(searchRemote, "searchRemote");
            SearchRepository searchRepository = SearchRepository.INSTANCE;
            // Example: getInstance(a) builds and stores a repository over a, and a later
            // getInstance(b) skips this branch and returns that same repository, still over a.
            if (searchRepository == null) {
                searchRepository = new SearchRepository(searchRemote);
                SearchRepository.INSTANCE = searchRepository;
            }
            return searchRepository;
        }
    }
}
