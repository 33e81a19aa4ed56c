/*
 * Defines the view and presenter pair for a detail screen of one planning, addressed by a planning
 * code. The presenter side loads the planning, its first product page and further pages, opens
 * category and sort pages, and shares the planning. The view side shows products in first,
 * appended, replaced or single-position form and toggles a no-data state and a loading-more flag.
 * It also exposes its filter, sort and item count as strings, and a subject of product clicks.
 */
package com.soldelor.makers.community.view.event.plan.presenter;

import io.reactivex.subjects.PublishSubject;

import com.soldelor.makers.community.view.base.IBasePresenter;
import com.soldelor.makers.community.view.base.IBaseView;
import com.soldelor.makers.data.events.EventProductClick;
import com.soldelor.makers.data.source.search.dto.ProductData;

import java.util.List;

public interface PlanningDetailContract {

  interface View extends IBaseView {

    void onBack(boolean isBack);
    void setPlanningImage(String url);

    PublishSubject<EventProductClick> getClickSubject();
    void addProductItemMore(List<ProductData> products);
    void addItem(List<ProductData> products);
    void setMoreLoading(boolean setMore);
    String getFilter();
    String getSort();
    void setProductListClear();
    void setDesignCategory(String designCategoryList);
    void setListSort(String sort);
    String getItemCount();
    void showNoData();
    void hideNoData();
    void replaceProductItem(List<ProductData> products);
    void replacePositionProduct(ProductData product, int position);
  }

  interface Presenter extends IBasePresenter<PlanningDetailContract.View> {

    void init();
    void getPlanningData(String planningCode);
    void getPlanningProduct(String planningCode);
    void getPlanningMoreProduct(String planningCode);
    void showDesignCategoryPage(String planningCode);
    void showSortPage(String planningCode);
    void sharePlanning();
    void clear();
  }
}
