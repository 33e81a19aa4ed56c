/*
 * A fragment that shows a vertical list of follower rows plus an empty-state panel, acting as the
 * view side of the follower contract. In initView it builds the RecyclerView and its adapter first
 * and then asks the presenter to check the signed-in user, so that the addItem and itemDataChange
 * callbacks coming back from the presenter always find an adapter in place. The presenter reads
 * its "search_id" value through getArgument, which needs the bundle passed to newInstance. On
 * detach the presenter's pending requests are cleared so their callbacks stop reaching this view.
 */
package com.soldelor.makers.community.view.follow.follower;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.follow.follower.adapter.FollowerRecyclerAdapter;
import com.soldelor.makers.community.view.follow.follower.presenter.FollowerContract;
import com.soldelor.makers.community.view.follow.follower.presenter.FollowerPresenter;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

/**
 * Follower display host
 */
public final class FollowerFrag extends BaseFragment<FollowerContract.View, FollowerPresenter> implements FollowerContract.View {

    /**
     * Shared factory holder; the static newInstance below only forwards to it.
     */
    public static final Companion Companion = new Companion();
    public static FollowerFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }

    @SuppressWarnings("NullableProblems")
    private FollowerPresenter mPresenter = new FollowerPresenter();
    private FollowerRecyclerAdapter mAdapter;

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_follwer;
    }

    @Override
    protected int bottomVisible() {
        return View.GONE;
    }

    @Override
    protected FollowerPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    protected void setMPresenter(FollowerPresenter followerPresenter) {
        this.mPresenter = followerPresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter must exist before loading starts because addItem and itemDataChange
        // dereference mAdapter directly.
        initRecyclerView();
        getMPresenter().checkUserInfo();
    }

    @Override
    protected void onClick() {

        // The logo doubles as a back button by handing the press to the host activity's back
        // handling.
        getView().findViewById(R.id.main_logo_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposes in-flight follower and follow requests so none of their results are delivered
        // after the fragment has left its activity.
        getMPresenter().clear();
    }

    @Override
    public void addItem(ArrayList<FollowData> item) {
        mAdapter.addItem(item);
    }

    @Override
    public void itemDataChange(int position, String isFollowing) {
        // The position is an adapter position; only that row's follow flag is changed and redrawn.
        mAdapter.itemChange(position, isFollowing);

    }

    @Override
    public void showNoData() {
        ((TextView) getView().findViewById(R.id.no_data_text)).setText(getString(R.string.follower_no_data));
        getView().findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoData() {
        getView().findViewById(R.id.no_data_layout).setVisibility(View.GONE);
    }

    /**
     * RecyclerView configuration
     */
    private void initRecyclerView() {
        mAdapter = new FollowerRecyclerAdapter();
        RecyclerView followersList = (RecyclerView) getView().findViewById(R.id.followers_list);
        followersList.setLayoutManager(new LinearLayoutManager(getContext()));
        followersList.setAdapter(mAdapter);
    }

    public static final class Companion {

        public final FollowerFrag newInstance(Bundle bundle) {
            FollowerFrag fragment = new FollowerFrag();
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }

    @Override
    public Bundle getArgument() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            // Fails fast when no arguments bundle was set, which happens if the fragment was built
            // without newInstance or with a null bundle.
            throw new NullPointerException();
        }
        return arguments;
    }
}
