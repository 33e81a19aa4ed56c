package com.soldelor.makers.data.source.search;

import b.a.d_2;
import b.a.k;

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
 * Single shared instance; the private constructor means all callers go through INSTANCE. Each
 * method checks its required arguments, then asks MakersApiManger for a service bound to the fixed
 * base address and returns that call unchanged.
 */
public final class SearchRemoteDataSource implements SearchDataSource {
    public static final SearchRemoteDataSource INSTANCE = new SearchRemoteDataSource();

    private SearchRemoteDataSource() {
    }

    @Override
    public k<Result> callKeywordDelete(String mb_id, String keyword) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callKeywordDelete(mb_id, keyword);
    }

    @Override
    public k<Result> callKeywordSave(String mb_id, String keyword) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callKeywordSave(mb_id, keyword);
    }

    @Override
    public d_2<Result> callProductLike(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callProductLike(mb_id, pd_id);
    }

    @Override
    public d_2<Result> callProductLikeCancel(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(mb_id, "mb_id");
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").callProductLikeCancle(mb_id, pd_id);
    }

    @Override
    public d_2<AutoCompleteWord> getAutoCompleteWord(String keyword, String mb_id) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getAutoCompleteWord(keyword, mb_id);
    }

    @Override
    public d_2<Success<List<FeedSearchData>>> getFeedSearch(String keyword, String mb_id, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getFeedSearch(keyword, mb_id, page);
    }

    @Override
    public k<HitSearchWordArray> getHitSearchWord() {
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getHitSearchWord();
    }

    @Override
    public k<NewSearchWordArray> getNewSearchWord(String mb_id, String count) {
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getNewSearchWord(mb_id, count);
    }

    @Override
    public d_2<Success<List<PeopleSearchData>>> getPeopleSearch(String keyword, String mb_id, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getPeopleSearch(keyword, mb_id, page);
    }

    @Override
    public d_2<PrimaryCategory<List<CategoryData>>> getPrimaryCategory(String pd_type) {
        Intrinsics.checkParameterIsNotNull(pd_type, "pd_type");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getPrimaryCategory(pd_type);
    }

    @Override
    public d_2<ProductDetailResult> getProductDetail(String mb_id, String pd_id) {
        Intrinsics.checkParameterIsNotNull(pd_id, "pd_id");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getProductDetail(mb_id, pd_id);
    }

    @Override
    public d_2<Product<ProductData>> getProductList(String mb_id, String keyword, String category, String limit, String brand, String sort, String page) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        Intrinsics.checkParameterIsNotNull(limit, "limit");
        Intrinsics.checkParameterIsNotNull(sort, "sort");
        return MakersApiManger.INSTANCE.getService("https://www.store.example").getProduct(mb_id, keyword, category, limit, brand, sort, page);
    }

    @Override
    public d_2<PrimaryCategory<HashMap<String, List<CategoryData>>>> getSecondCategory(String pd_type) {
        Intrinsics.checkParameterIsNotNull(pd_type, "pd_type");
        return MakersApiManger.INSTANCE.getService().getSecondCategory(pd_type);
    }
}
