/*
 * Shows the notification list screen and forwards presenter callbacks to the list adapter.
 * initView creates the adapter, attaches it to the recycler, starts the presenter's notification
 * load and hides the empty-state layout. After that, the presenter sends batches of items and
 * follow or unfollow changes by position through the view contract, and each of these goes to the
 * adapter. The back icon triggers the activity's back press, and detaching clears the presenter.
 */
package com.soldelor.makers.community.view.notifications;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.notifications.adapter.NotificationRecyclerAdapter;
import com.soldelor.makers.community.view.notifications.presenter.NotificationContract;
import com.soldelor.makers.community.view.notifications.presenter.NotificationPresenter;
import com.soldelor.makers.data.source.feed.dto.NotiItem;

import java.util.List;

public final class NotificationFrag extends BaseFragment<NotificationContract.View, NotificationPresenter> implements NotificationContract.View {
    /**
     * Factory holder; newInstance only stores the given bundle as the fragment's arguments.
     */
    public static final Companion Companion = new Companion();
    public static NotificationFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }

    /**
     * Created with the fragment, so getMPresenter returns a usable presenter even before initView
     * runs.
     */
    private NotificationPresenter mPresenter = new NotificationPresenter();
    /**
     * Null until initView runs; the contract callbacks that use it throw NullPointerException if
     * they arrive earlier.
     */
    private NotificationRecyclerAdapter mAdapter;

    public final NotificationRecyclerAdapter getMAdapter() {
        return mAdapter;
    }

    public final void setMAdapter(NotificationRecyclerAdapter adapter) {
        mAdapter = adapter;
    }



    @Override
    protected NotificationPresenter getMPresenter() {
            return this.mPresenter;
    }

    @Override
    protected void setMPresenter(NotificationPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected int bottomVisible() {
        // Returns View.GONE to the base fragment's bottom-visibility hook for this screen.
        return View.GONE;
    }

    @Override
    protected void initView(Bundle bundle) {
        // The adapter must exist and be attached before initNotification starts, so items the
        // presenter delivers have somewhere to go.
        mAdapter = new NotificationRecyclerAdapter();
        RecyclerView recycler = getView().findViewById(R.id.notification_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler = getView().findViewById(R.id.notification_recycler);
        recycler.setAdapter(mAdapter);
        getMPresenter().initNotification();
        goneNoNoti();

    }

    /**
     * Needs the fragment's view to exist. The layout is changed only when it is currently VISIBLE;
     * an INVISIBLE layout stays as it is.
     */
    public final void goneNoNoti() {
        View no_noti_layout = getView().findViewById(R.id.no_noti_layout);
        if (no_noti_layout.getVisibility() == View.VISIBLE) {
            no_noti_layout = getView().findViewById(R.id.no_noti_layout);
            no_noti_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument overload adds nothing; it only hides the empty-state layout.
     */
    public final void addItem() {
        goneNoNoti();
    }

    @Override
    public void addItem(List<NotiItem> item) {
        // Copied to a local and checked, so a callback arriving before initView fails with
        // NullPointerException instead of being dropped.
        NotificationRecyclerAdapter adapter = mAdapter;
        if (adapter == null) {
            throw new NullPointerException();
        }
        adapter.addItem(item);
    }

    @Override
    protected void onClick() {
        // Runs against the inflated view, so the base fragment must call this only after the
        // layout exists.
        ImageView imageView = getView().findViewById(R.id.ic_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getActivity is null once the fragment is detached; a click at that point throws
                // instead of doing nothing.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                activity.onBackPressed();
            }
        });
    }

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_notifications;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the presenter after the base detach, so nothing stays subscribed once the
        // fragment leaves its activity.
        this.getMPresenter().clear();
    }

    @Override
    public void itemChangeFollow(int position) {
        NotificationRecyclerAdapter adapter = mAdapter;
        if (adapter == null) {
            throw new NullPointerException();
        }
        // Marks the row at this position as followed and redraws it.
        adapter.itemChangeFollow(position);
    }

    @Override
    public void itemChangeUnFollow(int position) {
        NotificationRecyclerAdapter adapter = mAdapter;
        if (adapter == null) {
            throw new NullPointerException();
        }
        // The row stays in the list; the adapter only marks it unfollowed and redraws it.
        adapter.removeItemUnFollow(position);
    }

    public static final class Companion {
        private Companion() {
        }

        public final NotificationFrag newInstance(Bundle bundle) {
            NotificationFrag fragment = new NotificationFrag();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
