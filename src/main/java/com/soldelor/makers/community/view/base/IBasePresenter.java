/*
 * Lifecycle calls a presenter receives, starting with create, which binds its view.
 */
package com.soldelor.makers.community.view.base;

public interface IBasePresenter<V extends IBaseView> {

    void create(V view);

    void pause();

    void resume();

    void destroy();
}
