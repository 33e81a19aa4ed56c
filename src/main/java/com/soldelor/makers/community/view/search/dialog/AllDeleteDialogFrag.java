/*
 * Shows a confirmation dialog for deleting everything, using a layout named for keywords. It is
 * built through Companion.newInstance, which requires a Bundle. OK asks the presenter to announce
 * delete-all and then dismisses; Cancel only dismisses. The presenter is kept in a field exposed
 * through getMPresenter and setMPresenter, and onDetach clears its subscriptions.
 */
package com.soldelor.makers.community.view.search.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseDialogFragment;

public final class AllDeleteDialogFrag extends BaseDialogFragment<AllDeleteContract.View, AllDeletePresenter>
        implements AllDeleteContract.View {

    public static final Companion Companion = new Companion(null);
    /**
     * Static shortcut so Java callers need not go through Companion.
     */
    public static AllDeleteDialogFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }
    private AllDeletePresenter mPresenter = new AllDeletePresenter();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final AllDeleteDialogFrag newInstance(Bundle bundle) {
            // A null Bundle is rejected here, at creation time.
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            AllDeleteDialogFrag fragment = new AllDeleteDialogFrag();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public Bundle getArgument() {
        // Throws a NullPointerException if the fragment was created without arguments, for example
        // without newInstance.
        Bundle bundle = getArguments();
        if (bundle == null) {
            Intrinsics.throwNpe();
        }
        return bundle;
    }

    @Override
    protected AllDeletePresenter getMPresenter() {
        return this.mPresenter;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected int layoutResID() {
        return R.layout.c_fragment_all_delete_keywords_dialog;
    }

    /**
     * Both listeners need getView() to be non-null, so the layout must already be inflated when
     * this runs.
     */
    @Override
    protected void onClick() {
        ((Button) getView().findViewById(R.id.all_delete_ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The delete is announced before dismiss, so it is sent even though the dialog
                // closes right after.
                AllDeleteDialogFrag.this.getMPresenter().allDelete();
                AllDeleteDialogFrag.this.dismiss();
            }
        });
        ((Button) getView().findViewById(R.id.all_delete_cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AllDeleteDialogFrag.this.dismiss();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after super.onDetach and disposes whatever the presenter's container holds.
        getMPresenter().clear();
    }

    @Override
    protected void setMPresenter(AllDeletePresenter allDeletePresenter) {
        Intrinsics.checkParameterIsNotNull(allDeletePresenter, "<set-?>");
        this.mPresenter = allDeletePresenter;
    }
}
