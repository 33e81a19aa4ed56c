/*
 * Sends each search, keyword, product-like and category request to the remote API through one
 * shared object that keeps no state. Every method follows the same two steps: it rejects null for
 * the parameters it requires, then asks MakersApiManger for a service and passes its arguments on
 * unchanged. The stream that call returns, an Observable or a Flowable depending on the method,
 * goes back to the caller as it is. A SearchRepository can wrap this object as its
 * SearchDataSource.
 */
package com.soldelor.makers.data.source.search;

import io.reactivex.Flowable;
import io.reactivex.Observable;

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
import com.soldelor.makers.data.utils.MakersApiManger;

import java.util.HashMap;
import java.util.List;

/**
 * The class has no fields, so one instance can serve all callers, and the private constructor
 * leaves INSTANCE as the only way to get it.
 */
public final class SearchRemoteDataSource implements SearchDataSource {
    public static final SearchRemoteDataSource INSTANCE = new SearchRemoteDataSource();

    private SearchRemoteDataSource() {
    }

    @Override
    public Observable<Result> callKeywordDelete(String mb_id, String keyword) {
        // Only mb_id is checked and throws at once if null, while keyword is passed to the service
        // as given, null included.
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callKeywordDelete(mb_id, keyword);
    }

    @Override
    public Observable<Result> callKeywordSave(String mb_id, String keyword) {
        // Both arguments must be non-null here, unlike callKeywordDelete, which lets a null
        // keyword through.
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callKeywordSave(mb_id, keyword);
    }

    @Override
    public Flowable<Result> callProductLike(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callProductLike(mb_id, pd_id);
    }

    @Override
    public Flowable<Result> callProductLikeCancel(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        // Forwards to the service method spelled callProductLikeCancle, a name that differs from
        // this method's in that spelling only.
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callProductLikeCancle(mb_id, pd_id);
    }

    @Override
    public Flowable<AutoCompleteWord> getAutoCompleteWord(String keyword, String mb_id) {
        // keyword is required while mb_id goes on unchecked, so a null member id reaches the
        // service as given.
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getAutoCompleteWord(keyword, mb_id);
    }

    @Override
    public Flowable<Success<List<FeedSearchData>>> getFeedSearch(String keyword, String mb_id, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getFeedSearch(keyword, mb_id, page);
    }

    @Override
    public Observable<HitSearchWordArray> getHitSearchWord() {
        // This call takes no arguments, so there is nothing to check before reaching the service.
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getHitSearchWord();
    }

    @Override
    public Observable<NewSearchWordArray> getNewSearchWord(String mb_id, String count) {
        // Neither mb_id nor count is checked, and both reach the service as given, with count
        // still a String.
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getNewSearchWord(mb_id, count);
    }

    @Override
    public Flowable<Success<List<PeopleSearchData>>> getPeopleSearch(String keyword, String mb_id, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getPeopleSearch(keyword, mb_id, page);
    }

    @Override
    public Flowable<PrimaryCategory<List<CategoryData>>> getPrimaryCategory(String pd_type) {
        Intrinsics.checkParameterIsNotNull(pd_type, "pd_type");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getPrimaryCategory(pd_type);
    }

    @Override
    public Flowable<ProductDetailResult> getProductDetail(String mb_id, String pd_id) {
        // Only pd_id is required, and mb_id is forwarded even when null.
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getProductDetail(mb_id, pd_id);
    }

    @Override
    public Flowable<Product<ProductData>> getProductList(String mb_id, String keyword, String category, String limit, String brand, String sort, String page) {
        // Of the seven parameters only limit and sort are checked, so mb_id, keyword, category,
        // brand and page may each be null when forwarded. All seven keep their order in the
        // getProduct call.
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        Intrinsics.checkParameterIsNotNull(sort, "sort");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getProduct(mb_id, keyword, category, limit, brand, sort, page);
    }

    @Override
    public Flowable<PrimaryCategory<HashMap<String, List<CategoryData>>>> getSecondCategory(String pd_type) {
        Intrinsics.checkParameterIsNotNull(pd_type, "pd_type");
        // Unlike every other method here, this one gets its service from the no-argument
        // getService overload instead of passing the base URL string.
        return MakersApiManger.INSTANCE.getService().getSecondCategory(pd_type);
    }
}
