/*
 * Pairs the product search-result screen with its presenter. Presenter is bound to this View type
 * through IBasePresenter. The View supplies the keyword, filter, sort and product-count strings
 * and the PublishSubjects that carry category and product clicks to the presenter.
 */
package com.soldelor.makers.community.view.search.result.product.presenter;

import android.content.Intent;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventCategoryClick;
import com.soldelor.makers.data.events.EventProductClick;
import com.soldelor.makers.data.source.search.dto.CategoryData;
import com.soldelor.makers.data.source.search.dto.ProductData;

import java.util.List;

public interface SearchProductContract {
    interface Presenter extends IBasePresenter<SearchProductContract.View> {
        void getProductMoreData(String productid);

        void initProduct(String searchWord);

        void initCategory();

        void showSortPage(String sort);

        void showDesignCategoryPage(String designCategory);

        void init();

        void clear();

        /**
         * Uses the same signature as Activity.onActivityResult, so a host can forward its results
         * unchanged.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends IBaseView {
        void addProductItem(List<ProductData> products);

        void addCategoryItem(List<CategoryData> categories);

        void replaceCategoryItem(List<CategoryData> categories);

        void revertPrimaryCategory(CategoryData data);
        void revertPrimaryCategoryStartanimation(CategoryData data);

        /**
         * These subjects are hot: events emitted before the presenter subscribes are not replayed
         * to it.
         */
        PublishSubject<EventCategoryClick> getClickSubject();

        PublishSubject<EventProductClick> getProductClickSubject();

        String getKeyword();

        String getFilter();

        String getProductCount();

        String getSort();

        void showNoData();

        void hideNoData();

        void addProductItemMore(List<ProductData> products);

        void replaceProductItem(List<ProductData> products);

        void replacePositionProduct(ProductData data, int pos);

        void setMoreLoading(boolean isMoreLoading);

        void setProductListClear();

        /**
         * The like state and like count arrive as strings together with two flags. The product is
         * found by pdId, whereas replacePositionProduct addresses a list position.
         */
        void updateByPdId(String pdId, String like_heart, String like_count, boolean isAlert, boolean comentCountUpdate);

        void setListSort(String listSort);
       void setDesignCategory(String design_category);
    }
}
