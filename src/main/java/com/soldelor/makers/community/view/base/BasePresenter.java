/*
 * Base presenter that holds its view and ties event subscriptions to lifecycle calls. Subclasses
 * return disposables from two hooks. Those from registerEventsInCreate live until destroy, and
 * those from registerEventsInResume live until the next pause. create stores the view before the
 * create hook runs, so the hooks can reach it through getMView.
 */
package com.soldelor.makers.community.view.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    private V mView;
    private CompositeDisposable resumeDispose = new CompositeDisposable();
    private CompositeDisposable createDispose = new CompositeDisposable();
    @Override
    public void create(V view) {
        this.mView = view;
        // A null container, which the setter allows, skips registration, so the hook is never
        // called.
        if (this.createDispose != null) {
            Disposable[] disposables = this.registerEventsInCreate();
            this.createDispose.addAll((Disposable[])disposables);
        }

    }

    @Override
    public void pause() {
        if (this.resumeDispose != null) {
            // clear disposes every subscription added on resume but keeps the container usable, so
            // the next resume can add fresh ones.
            this.resumeDispose.clear();
        }

    }

    @Override
    public void resume() {
        if (this.resumeDispose != null) {
            Disposable[] disposables = this.registerEventsInResume();
            this.resumeDispose.addAll((Disposable[])disposables);
        }

    }

    @Override
    public void destroy() {
        if (this.createDispose != null) {
            this.createDispose.clear();
        }

    }

    protected abstract Disposable[] registerEventsInCreate();

    protected abstract Disposable[] registerEventsInResume();

    protected final V getMView() {
        return this.mView;
    }

    protected final void setMView(V mView) {
        this.mView = mView;
    }

    protected final CompositeDisposable getResumeDispose() {
        return this.resumeDispose;
    }

    protected final void setResumeDispose(CompositeDisposable resumeDispose) {
        this.resumeDispose = resumeDispose;
    }

    protected final CompositeDisposable getCreateDispose() {
        return this.createDispose;
    }

    protected final void setCreateDispose(CompositeDisposable disposable) {
        this.createDispose = disposable;
    }
}
