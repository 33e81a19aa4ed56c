/*
 * Lists events in a vertical RecyclerView. initView first builds and attaches the adapter, then
 * asks the presenter for the event list. Results come in through addItem, the contract callback,
 * which forwards them to the adapter, so this order must hold or addItem throws on the unset
 * adapter. The planning label posts a bus event through a shared listener, the back arrow defers
 * to the host activity, and the presenter is cleared along with the view.
 */
package com.soldelor.makers.community.view.event.event;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.event.event.adapter.EventRecyclerAdapter;
import com.soldelor.makers.community.view.event.event.presenter.EventFragContract;
import com.soldelor.makers.community.view.event.event.presenter.EventFragPresenter;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.util.List;

public final class EventFrag extends BaseFragment<EventFragContract.View, EventFragPresenter> implements EventFragContract.View {
    public static final EventFrag.Companion Companion = new EventFrag.Companion((DefaultConstructorMarker)null);
    public static EventFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }
    /**
     * Unset until initRecyclerView runs; each read checks it and throws
     * UninitializedPropertyAccessException while it is still null.
     */
    private EventRecyclerAdapter mAdapter;
    /**
     * Created with the fragment; setMPresenter can replace it and rejects null.
     */
    private EventFragPresenter mPresenter = new EventFragPresenter();

    private final void initRecyclerView() {
        this.mAdapter = new EventRecyclerAdapter();
        RecyclerView recyclerView = (RecyclerView)this.getView().findViewById(R.id.event_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "event_recycler");
        // A LinearLayoutManager given only a context stacks rows vertically.
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this.getContext())));
        recyclerView = (RecyclerView)this.getView().findViewById(R.id.event_recycler);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "event_recycler");
        EventRecyclerAdapter adapter = this.mAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        recyclerView.setAdapter((RecyclerView.Adapter)adapter);
    }

    /**
     * Hands the batch straight to the adapter; calling this before initView has run throws.
     */
    public void addItem(List<EventData> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        EventRecyclerAdapter adapter = this.mAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        adapter.addItem(data);
    }

    protected int bottomVisible() {
        return 8;
    }

    protected EventFragPresenter getMPresenter() {
        return this.mPresenter;
    }

    protected void initView(Bundle savedInstanceState) {
        this.initRecyclerView();
        // Runs after initRecyclerView so the adapter exists before any results can arrive.
        this.getMPresenter().getEventList();
    }

    protected int layoutResID() {
        return R.layout.c_fragment_event;
    }

    /**
     * The planning label uses a shared stateless listener; the back arrow needs this fragment's
     * activity and throws if the fragment is detached.
     */
    protected void onClick() {
        ((TextView)this.getView().findViewById(R.id.event_top_planning)).setOnClickListener((View.OnClickListener)EventPlanClickListener.instance);
        ((ImageView)this.getView().findViewById(R.id.event_top_back_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                FragmentActivity activity = EventFrag.this.getActivity();
                if(activity == null) {
                    Intrinsics.throwNpe();
                }

                activity.onBackPressed();
            }
        }));
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Presenter cleanup follows the view's lifetime, not the fragment's.
        this.getMPresenter().clear();
    }

    protected void setMPresenter(EventFragPresenter presenter) {
        Intrinsics.checkParameterIsNotNull(presenter, "<set-?>");
        this.mPresenter = presenter;
    }

    public static final class Companion {
        public final EventFrag newInstance(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            EventFrag frag = new EventFrag();
            frag.setArguments(bundle);
            return frag;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
