/*
 * Shows a dialog that asks the user to confirm an unfollow. newInstance stores the caller's bundle
 * as the fragment arguments. initView shows the "name" entry, or "id" when no name is given. OK
 * asks the presenter to unfollow and Cancel dismisses the dialog. The presenter reads "id" and
 * "position" from the same bundle through getArgument, and onDetach clears the presenter's pending
 * work.
 */
package com.soldelor.makers.community.view.follow.dialog;

import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseDialogFragment;
import com.soldelor.makers.community.view.follow.dialog.FollowingCancelContract.View;

public final class FollowingCancelDialogFrag extends BaseDialogFragment<View, FollowingCancelPresenter> implements View {
    public static final Companion Companion = new Companion();
    /**
     * Static shortcut that delegates to the Companion factory.
     */
    public static FollowingCancelDialogFrag newInstance(Bundle bundle) { return Companion.newInstance(bundle); }
    /**
     * One presenter per dialog. The base class reaches it through getMPresenter and setMPresenter.
     */
    private FollowingCancelPresenter mPresenter = new FollowingCancelPresenter();

    /**
     * Called by the presenter to read the "id" and "position" entries.
     */
    public Bundle getArgument() {
        Bundle arguments = this.getArguments();
        // Arguments are only null if the dialog was built without newInstance. That case goes to
        // Intrinsics.throwNpe().
        if (arguments == null) {
            Intrinsics.throwNpe();
        }

        return arguments;
    }

    protected int layoutResID() {
        return R.layout.c_fragment_followe_cancel_alert;
    }

    protected void initView() {
        // With outside touches ignored, only the two buttons close the dialog.
        this.getDialog().setCanceledOnTouchOutside(false);
        TextView nameView = (TextView)this.getView().findViewById(R.id.cancel_follow_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "cancel_follow_name");
        // Shows the name, or the user id when no name is given
        Bundle arguments = this.getArguments();
        String name = arguments != null?arguments.getString("name"):null;
        // A null name, a blank name, or an empty name all fall through to the id.
        // For example, name null and id "u1" shows "u1".
        boolean isBlank = name == null || StringsKt.isBlank(name);
        if(!isBlank) {
            arguments = this.getArguments();
            name = arguments != null?arguments.getString("name"):null;
            boolean isEmpty = name == null || name.length() == 0;
            if(!isEmpty) {
                arguments = this.getArguments();
                nameView.setText((CharSequence)(arguments != null?arguments.getString("name"):null));
                return;
            }
        }

        // Reached when the name is null, blank or empty.
        arguments = this.getArguments();
        nameView.setText((CharSequence)(arguments != null?arguments.getString("id"):null));
    }

    public void callDismiss() {
        this.dismiss();
    }

    protected void onClick() {
        ((TextView)this.getView().findViewById(R.id.followe_cancel_alert_ok)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(android.view.View it) {
                // OK does not dismiss here. The dialog closes only after a successful response
                // calls callDismiss, so on a server error it stays open.
                FollowingCancelDialogFrag.this.getMPresenter().callUnfollow();
            }
        }));
        ((TextView)this.getView().findViewById(R.id.followe_cancel_alert_cancel)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(android.view.View it) {
                FollowingCancelDialogFrag.this.dismiss();
            }
        }));
    }

    public void onDetach() {
        super.onDetach();
        // Disposes pending unfollow subscriptions so a late response does not reach a detached
        // dialog.
        this.getMPresenter().clear();
    }


    @Override
    protected FollowingCancelPresenter getMPresenter() {
        return mPresenter;
    }

    @Override
    protected void setMPresenter(FollowingCancelPresenter t) {
        Intrinsics.checkParameterIsNotNull(t, "<set-?>");
        this.mPresenter = t;
    }

    public static final class Companion {
        public final FollowingCancelDialogFrag newInstance(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            FollowingCancelDialogFrag frag = new FollowingCancelDialogFrag();
            // The bundle should hold "id" for the presenter's request, "position" for the refresh
            // event and optionally "name" for display.
            frag.setArguments(bundle);
            return frag;
        }

        private Companion() {
        }
    }
}
