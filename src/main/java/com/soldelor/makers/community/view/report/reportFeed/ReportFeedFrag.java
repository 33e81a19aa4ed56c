/*
 * Shows the feed post being reported, collects a reason and optional text, and sends the report
 * through the presenter. The arguments supply the image (through the presenter), the title, the
 * author name and the feed id. Picking a radio button stores its label, updates Next's enabled
 * state and installs Next's click handler, which maps the label to a category number and sends it
 * with the text. For the first and seventh reasons Next stays dimmed and disabled until the text
 * is non-blank, and a text watcher checks this again on each edit; any other reason enables Next
 * at once.
 */
package com.soldelor.makers.community.view.report.reportFeed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.text.StringsKt;

import com.bumptech.glide.Glide;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.report.reportFeed.presenter.ReportFeedContract;
import com.soldelor.makers.community.view.report.reportFeed.presenter.ReportFeedPresenter;

import kotlin.jvm.internal.Intrinsics;

public final class ReportFeedFrag extends BaseFragment<ReportFeedContract.View, ReportFeedPresenter> implements ReportFeedContract.View {
    public static final Companion Companion = new Companion();
    /**
     * Label of the checked radio button. It is null until the first pick, so the text watcher does
     * nothing before a reason is chosen.
     */
    private CharSequence radioButtonValue;
    private ReportFeedPresenter mPresenter;

    /**
     * Each fragment instance creates its own presenter here, and the base class reaches it through
     * getMPresenter.
     */
    public ReportFeedFrag() {
        this.mPresenter = new ReportFeedPresenter();
    }

    /**
     * Closes the screen the same way as the back arrow; throws NullPointerException if the
     * fragment is no longer attached to an activity.
     */
    public void viewOnBack() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        activity.onBackPressed();
    }

    protected int layoutResID() {
        return R.layout.c_fragment_report_feed;
    }

    protected int bottomVisible() {
        return 8;
    }

    protected ReportFeedPresenter getMPresenter() {
        return this.mPresenter;
    }

    protected void setMPresenter(ReportFeedPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public final CharSequence getRadioButtonValue() {
        return this.radioButtonValue;
    }

    public final void setRadioButtonValue(CharSequence radioButtonValue) {
        this.radioButtonValue = radioButtonValue;
    }

    /**
     * Throws NullPointerException rather than returning null when the fragment is detached.
     */
    public Context getViewContext() {
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        return context;
    }

    /**
     * Fills the preview first, then adds the text watcher; both read views through getView, so
     * they must run after the layout is inflated.
     */
    protected void initView(Bundle savedInstanceState) {
        this.reportFeedView();
        this.editStatusCheck();
    }

    protected void onClick() {
        ((ImageView) this.getView().findViewById(R.id.report_top_back)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            // The back arrow calls the activity's back press, just like viewOnBack.
            public final void onClick(View it) {
                FragmentActivity activity = ReportFeedFrag.this.getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }

                activity.onBackPressed();
            }
        }));
        ((RadioGroup) this.getView().findViewById(R.id.report_radio_button_group)).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (new RadioGroup.OnCheckedChangeListener() {
            // Runs on every change of selection, so the Next listener below is replaced each time
            // and always uses the button just checked.
            public final void onCheckedChanged(RadioGroup group, int id) {
                View rootView = ReportFeedFrag.this.getView();
                if (rootView == null) {
                    Intrinsics.throwNpe();
                }

                RadioButton checkedButton = (RadioButton) rootView.findViewById(id);
                ReportFeedFrag.this.setRadioButtonValue(checkedButton.getText());
                // Checks Next again for the new reason, using the text already typed.
                ReportFeedFrag.this.nextButtonCheck(checkedButton.getText());
                ((TextView) ReportFeedFrag.this.getView().findViewById(R.id.report_next_button)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    // Sends the feed id from "fd_id", the category number for the checked label,
                    // and the raw text, which may be empty for reasons other than the first and
                    // seventh.
                    public final void onClick(View it) {
                        ReportFeedPresenter presenter = ReportFeedFrag.this.getMPresenter();
                        Bundle arguments = ReportFeedFrag.this.getArguments();
                        // A fragment built without arguments throws NullPointerException here when
                        // Next is tapped.
                        if (arguments == null) {
                            Intrinsics.throwNpe();
                        }

                        String feedId = arguments.getString("fd_id");
                        String category = ReportFeedFrag.this.categoryNumCheck(checkedButton.getText().toString());
                        EditText reportContent = (EditText) ReportFeedFrag.this.getView().findViewById(R.id.report_content);
                        String content = reportContent.getText().toString();
                        presenter.reportFeed(feedId, category, content);
                    }
                }));
            }
        }));
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.getMPresenter().clear();
    }

    /**
     * Fills the preview from the arguments: the image address comes from the presenter, the title
     * from "feed_content" and the author name from "name". With no arguments both texts are set to
     * null, which leaves the TextViews empty.
     */
    public final void reportFeedView() {
        String imageUrl = this.getMPresenter().getImageUrl(this.getArguments());
        Glide.with(this.getContext()).load(imageUrl).into((ImageView) this.getView().findViewById(R.id.report_feed_img));
        TextView feedTitle = (TextView) this.getView().findViewById(R.id.report_feed_title);
        CharSequence title;
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                Intrinsics.throwNpe();
            }

            title = arguments.getString("feed_content");
        } else {
            title = null;
        }

        feedTitle.setText(title);
        TextView feedNick = (TextView) this.getView().findViewById(R.id.report_feed_nick);
        CharSequence nick;
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            if (arguments == null) {
                Intrinsics.throwNpe();
            }

            nick = arguments.getString("name");
        } else {
            nick = null;
        }

        feedNick.setText(nick);
    }

    // Maps the selected report reason label to its category number.
    private final String categoryNumCheck(String report) {
        // Compares the label with the seven report_category strings in order, so a label matching
        // report_category_3 gives "3"; a label that matches none gives null.
        String categoryNum;
        if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_1))) {
            categoryNum = "1";
        } else if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_2))) {
            categoryNum = "2";
        } else if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_3))) {
            categoryNum = "3";
        } else if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_4))) {
            categoryNum = "4";
        } else if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_5))) {
            categoryNum = "5";
        } else if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_6))) {
            categoryNum = "6";
        } else if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_7))) {
            categoryNum = "7";
        } else {
            categoryNum = null;
        }

        return categoryNum;
    }

    /**
     * Called on a reason change. Text that is non-blank after StringsKt.b always enables Next, whatever
     * the reason.
     */
    private final void nextButtonCheck(CharSequence report) {
        EditText reportContent = (EditText) this.getView().findViewById(R.id.report_content);
        CharSequence text = reportContent.getText();
        // trim drops leading and trailing whitespace, so "  " counts as empty while " a " counts
        // as text.
        if (StringsKt.trim(text).length() > 0) {
            TextView nextButton = (TextView) this.getView().findViewById(R.id.report_next_button);
            nextButton.setAlpha(1.0F);
            nextButton = (TextView) this.getView().findViewById(R.id.report_next_button);
            nextButton.setEnabled(true);
            return;
        }

        // When there is no text, only the first and seventh reasons need it: Next is dimmed to 0.1
        // alpha and disabled, and every other reason enables it at full alpha.
        if (Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_7)) || Intrinsics.areEqual(report, this.getResources().getString(R.string.report_category_1))) {
            TextView nextButton = (TextView) this.getView().findViewById(R.id.report_next_button);
            nextButton.setAlpha(0.1F);
            nextButton = (TextView) this.getView().findViewById(R.id.report_next_button);
            nextButton.setEnabled(false);
        } else {
            TextView nextButton = (TextView) this.getView().findViewById(R.id.report_next_button);
            nextButton.setAlpha(1.0F);
            nextButton = (TextView) this.getView().findViewById(R.id.report_next_button);
            nextButton.setEnabled(true);
        }

    }

    /**
     * Keeps Next in step with the text while the first or seventh reason is selected; for other
     * reasons, or before any pick, edits leave Next as nextButtonCheck set it.
     */
    private final void editStatusCheck() {
        ((EditText) this.getView().findViewById(R.id.report_content)).addTextChangedListener((TextWatcher) (new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the stored label rather than the group's live state, so the result
                // follows the last selection the radio listener saw.
                if (Intrinsics.areEqual(ReportFeedFrag.this.getRadioButtonValue(), ReportFeedFrag.this.getResources().getString(R.string.report_category_7))
                        || Intrinsics.areEqual(ReportFeedFrag.this.getRadioButtonValue(), ReportFeedFrag.this.getResources().getString(R.string.report_category_1))) {
                    EditText reportContent = (EditText) ReportFeedFrag.this.getView().findViewById(R.id.report_content);
                    Editable text = reportContent.getText();
                    // Example: with the seventh reason, typing "ok" enables Next, and deleting
                    // back to "  " disables it again.
                    if (StringsKt.trim((CharSequence) text).length() > 0) {
                        TextView nextButton = (TextView) ReportFeedFrag.this.getView().findViewById(R.id.report_next_button);
                        nextButton.setAlpha(1.0F);
                        nextButton = (TextView) ReportFeedFrag.this.getView().findViewById(R.id.report_next_button);
                        nextButton.setEnabled(true);
                    } else {
                        TextView nextButton = (TextView) ReportFeedFrag.this.getView().findViewById(R.id.report_next_button);
                        nextButton.setAlpha(0.1F);
                        nextButton = (TextView) ReportFeedFrag.this.getView().findViewById(R.id.report_next_button);
                        nextButton.setEnabled(false);
                    }
                }
            }

            // Only onTextChanged acts; TextWatcher requires the other two callbacks, and they are
            // left empty.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        }));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Sets the bundle as the arguments; Next reads fd_id from it, and the preview reads
         * feed_content and name.
         */
        public static final ReportFeedFrag newInstance(Bundle args) {
            ReportFeedFrag frag = new ReportFeedFrag();
            frag.setArguments(args);
            return frag;
        }
    }
}
