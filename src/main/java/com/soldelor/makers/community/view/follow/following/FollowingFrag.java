/*
 * Shows the accounts followed by the user whose id comes in the "search_id" argument, and uses the
 * logo as a back button. initView builds the RecyclerView and adapter first, then asks the
 * presenter to load. The presenter answers through the View methods: it fills the list, changes or
 * removes single rows, and shows or hides the empty-state layout. The fragment must be built
 * through newInstance so that its arguments bundle exists, because both the adapter setup and
 * getArgument read it. On detach the presenter's pending requests are cleared.
 */
package com.soldelor.makers.community.view.follow.following;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.follow.following.adapter.FollowingRecyclerAdapter;
import com.soldelor.makers.community.view.follow.following.presenter.FollowingContract;
import com.soldelor.makers.community.view.follow.following.presenter.FollowingPresenter;
import com.soldelor.makers.data.source.user.dto.FollowData;

import java.util.ArrayList;

/**
 * 팔로잉 화면
 */
public final class FollowingFrag extends BaseFragment<FollowingContract.View, FollowingPresenter> implements FollowingContract.View {
    /**
     * Holds the factory; the static newInstance below is a shortcut to it.
     */
    public static final Companion Companion = new Companion();
    public static FollowingFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }
    /**
     * Created eagerly so getMPresenter never returns null before setMPresenter replaces it.
     */
    private FollowingPresenter mPresenter = new FollowingPresenter();
    private FollowingRecyclerAdapter mAdapter;

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_follwing;
    }

    @Override
    protected int bottomVisible() {
        return View.GONE;
    }

    @Override
    protected void onClick() {
        // getView is dereferenced directly, so this must run after the fragment's view is created.
        getView().findViewById(R.id.main_logo_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected FollowingPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    protected void setMPresenter(FollowingPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    private void initRecyclerView(){
        // The adapter gets the viewed user's id, not the logged-in one, and passes it to each
        // row's followClick; getArguments is used unchecked, so a bundle must have been set.
        String searchID = getArguments().getString("search_id");
        mAdapter = new FollowingRecyclerAdapter(searchID);
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.followers_list);
        // Vertical list layout; the lookup below returns the same RecyclerView to attach the
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) getView().findViewById(R.id.followers_list)).setAdapter(mAdapter);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The adapter must exist before loading starts, since results arrive in addItem, which
        // uses mAdapter.
        initRecyclerView();
        getMPresenter().checkUserInfo();
    }

    @Override
    public void addItem(ArrayList<FollowData> list) {
        // Appends to the rows already shown rather than replacing them.
        mAdapter.addItem(list);
    }

    @Override
    public Bundle getArgument() {
        // Unlike the direct getArguments calls elsewhere, this fails at once with a
        // NullPointerException when no bundle was set.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new NullPointerException();
        }
        return arguments;
    }

    /**
     * Fills the empty-state text with the following-specific message, then makes that layout
     * visible.
     */
    @Override
    public void showNoData() {
        ((TextView)getView().findViewById(R.id.no_data_text)).setText(getString(R.string.following_no_data));
        getView().findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoData() {
        getView().findViewById(R.id.no_data_layout).setVisibility(View.GONE);
    }

    @Override
    public void itemDataChange(int position, String data) {
        // Position is the adapter's list index, so it must match the row the event came from.
        mAdapter.itemChange(position, data);
    }

    @Override
    public void itemRemoveChange(int position) {
        mAdapter.removeItem(position);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels running network requests so their results no longer reach this detached
        // fragment.
        getMPresenter().clear();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Attaches the bundle, which should carry "search_id", as the fragment's arguments.
         */
        public final FollowingFrag newInstance(Bundle bundle) {
            FollowingFrag frag = new FollowingFrag();
            frag.setArguments(bundle);
            return frag;
        }
    }
}
