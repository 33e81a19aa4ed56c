package com.soldelor.makers.community.view.base;

import b.a.b.a_2;
import b.a.b.b_2;

/**
 * Keeps two subscription groups: one filled in create and handled in destroy, one filled in resume
 * and handled in pause.
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    private V mView;
    private a_2 resumeDispose = new a_2();
    private a_2 createDispose = new a_2();
    @Override
    public void create(V view) {
        this.mView = view;
        // A group set to null via its setter skips that step, including the registerEvents call.
        if (this.createDispose != null) {
            b_2[] disposables = this.registerEventsInCreate();
            this.createDispose.a((b_2[])disposables);
        }

    }

    @Override
    public void pause() {
        if (this.resumeDispose != null) {
            // Paired with resume, which registers into this group again.
            this.resumeDispose.c();
        }

    }

    @Override
    public void resume() {
        if (this.resumeDispose != null) {
            b_2[] disposables = this.registerEventsInResume();
            this.resumeDispose.a((b_2[])disposables);
        }

    }

    @Override
    public void destroy() {
        if (this.createDispose != null) {
            this.createDispose.c();
        }

    }

    protected abstract b_2[] registerEventsInCreate();

    protected abstract b_2[] registerEventsInResume();

    protected final V getMView() {
        return this.mView;
    }

    protected final void setMView(V mView) {
        this.mView = mView;
    }

    protected final a_2 getResumeDispose() {
        return this.resumeDispose;
    }

    protected final void setResumeDispose(a_2 resumeDispose) {
        this.resumeDispose = resumeDispose;
    }

    protected final a_2 getCreateDispose() {
        return this.createDispose;
    }

    protected final void setCreateDispose(a_2 disposable) {
        this.createDispose = disposable;
    }
}
