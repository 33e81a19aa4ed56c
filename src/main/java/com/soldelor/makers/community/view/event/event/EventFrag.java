package com.soldelor.makers.community.view.event.event;

import android.os.Bundle;
import android.support.v4.app.i;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c.d.b.g_2;
import c.d.b.j;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.event.event.adapter.EventRecyclerAdapter;
import com.soldelor.makers.community.view.event.event.presenter.EventFragContract;
import com.soldelor.makers.community.view.event.event.presenter.EventFragPresenter;
import com.soldelor.makers.data.source.event.dto.EventData;

import java.util.List;

/**
 * Lists events in a vertical RecyclerView. The plan button and the back arrow are its only
 * actions.
 */
public final class EventFrag extends BaseFragment<EventFragContract.View, EventFragPresenter> implements EventFragContract.View {
    public static final EventFrag.Companion Companion = new EventFrag.Companion((g_2)null);
    private EventRecyclerAdapter mAdapter;
    private EventFragPresenter mPresenter = new EventFragPresenter();

    /**
     * Must run before any data arrives, because addItem uses mAdapter and mAdapter is created only
     * here.
     */
    private final void initRecyclerView() {
        this.mAdapter = new EventRecyclerAdapter();
        RecyclerView recyclerView = (RecyclerView)this.getView().findViewById(R.id.event_recycler);
        j.a(recyclerView, "event_recycler");
        recyclerView.setLayoutManager((RecyclerView.i)(new LinearLayoutManager(this.getContext())));
        recyclerView = (RecyclerView)this.getView().findViewById(R.id.event_recycler);
        j.a(recyclerView, "event_recycler");
        EventRecyclerAdapter adapter = this.mAdapter;
        if(adapter == null) {
            j.b("mAdapter");
        }

        recyclerView.setAdapter((RecyclerView.a_2)adapter);
    }

    /**
     * Valid only after initRecyclerView has run and created the adapter.
     */
    public void addItem(List<EventData> data) {
        j.b(data, "data");
        EventRecyclerAdapter adapter = this.mAdapter;
        if(adapter == null) {
            j.b("mAdapter");
        }

        adapter.addItem(data);
    }

    protected int bottomVisible() {
        // 8 is View.GONE, so the bottom bar is hidden here as well.
        return 8;
    }

    protected EventFragPresenter getMPresenter() {
        return this.mPresenter;
    }

    protected void initView(Bundle savedInstanceState) {
        // The adapter is set up before getEventList, so loaded events have somewhere to go.
        this.initRecyclerView();
        this.getMPresenter().getEventList();
    }

    protected int layoutResID() {
        return R.layout.c_fragment_event;
    }

    protected void onClick() {
        ((TextView)this.getView().findViewById(R.id.event_top_planning)).setOnClickListener((View.OnClickListener)EventPlanClickListener.instance);
        ((ImageView)this.getView().findViewById(R.id.event_top_back_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                i activity = EventFrag.this.getActivity();
                if(activity == null) {
                    j.a();
                }

                activity.onBackPressed();
            }
        }));
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clears the presenter each time the view is destroyed, not only when the fragment is.
        this.getMPresenter().clear();
    }

    protected void setMPresenter(EventFragPresenter presenter) {
        j.b(presenter, "<set-?>");
        this.mPresenter = presenter;
    }

    public static final class Companion {
        public final EventFrag newInstance(Bundle bundle) {
            j.b(bundle, "bundle");
            EventFrag frag = new EventFrag();
            frag.setArguments(bundle);
            return frag;
        }

        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
