/*
 * Shows a list of plans in a RecyclerView and wires the top bar's two buttons, acting as the view
 * side of a presenter pair managed by BaseFragment. The base class takes the layout id, the
 * presenter accessors and the initView hook from here. initView builds the adapter first and only
 * then asks the presenter to load data, which later arrives through addItem and is appended to the
 * adapter. Destroying the view also clears the presenter. The back button hands control to the
 * activity, while the planning label posts an event on the app bus instead of navigating here.
 */
package com.soldelor.makers.community.view.event.plan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.event.plan.adapter.PlanRecyclerAdapter;
import com.soldelor.makers.community.view.event.plan.presenter.PlanningContract;
import com.soldelor.makers.community.view.event.plan.presenter.PlanningPresenter;
import com.soldelor.makers.data.source.event.dto.PlanData;

import java.util.List;

public final class PlanningFrag extends BaseFragment<PlanningContract.View, PlanningPresenter> implements PlanningContract.View {

    /**
     * Static holder for the factory, reachable both as PlanningFrag.Companion and through the
     * static newInstance shortcut below.
     */
    public static final Companion Companion = new Companion();
    public static PlanningFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }

    private PlanRecyclerAdapter mAdapter;
    /**
     * Created with the fragment; setMPresenter can replace it.
     */
    private PlanningPresenter mPresenter = new PlanningPresenter();

    /**
     * Must run before any addItem call, since mAdapter stays null until this assigns it.
     */
    private final void initRecyclerView() {
        this.mAdapter = new PlanRecyclerAdapter();
        RecyclerView plan_recycler = (RecyclerView) getView().findViewById(R.id.plan_recycler);
        plan_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView plan_recycler2 = (RecyclerView) getView().findViewById(R.id.plan_recycler);
        PlanRecyclerAdapter planRecyclerAdapter = this.mAdapter;
        plan_recycler2.setAdapter(planRecyclerAdapter);
    }

    @Override // com.soldelor.makers.community.view.event.plan.presenter.PlanningContract.View
    public void addItem(List<PlanData> list) {
        PlanRecyclerAdapter planRecyclerAdapter = this.mAdapter;
        planRecyclerAdapter.addItem(list);
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    protected int bottomVisible() {
        return 8;
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    protected PlanningPresenter getMPresenter() {
        return this.mPresenter;
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    protected void initView(Bundle bundle) {
        // The adapter is attached before initData, so results delivered back to addItem find a
        // non-null mAdapter.
        initRecyclerView();
        getMPresenter().initData();
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    protected int layoutResID() {
        return R.layout.c_fragment_plan;
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    protected void onClick() {
        ((ImageView) getView().findViewById(R.id.plan_top_back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlanningFrag.this.getActivity().onBackPressed();
            }
        });
        ((TextView) getView().findViewById(R.id.plan_top_planning)).setOnClickListener(PlanningFragCallListener.instance);
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is cleared each time the view is destroyed, after the base class has done
        // its own teardown.
        getMPresenter().clear();
    }

    @Override // com.soldelor.makers.community.view.base.BaseFragment
    protected void setMPresenter(PlanningPresenter planningPresenter) {
        this.mPresenter = planningPresenter;
    }

    public static final class Companion {
        private Companion() {
        }

        public final PlanningFrag newInstance(Bundle bundle) {
            PlanningFrag planningFrag = new PlanningFrag();
            planningFrag.setArguments(bundle);
            return planningFrag;
        }
    }
}
