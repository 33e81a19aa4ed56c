/*
 * Shows the comment report screen: the user picks a reason from a radio group, may type details,
 * and taps next to send the comment id, category number and text to ReportCommentPresenter.
 * Picking a radio button records its label, sets the next button's enabled state and alpha, and
 * installs the next-button click handler; until a pick is made this class gives the button no
 * click handler. A text watcher re-checks the button only while the report_category_7 category is
 * picked, where typed text is required. The comment id comes from the "cm_id" argument set by
 * Companion.newInstance.
 */
package com.soldelor.makers.community.view.report.reportComment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.soldelor.makers.community.R;
import com.soldelor.makers.community.view.base.BaseFragment;
import com.soldelor.makers.community.view.report.reportComment.presenter.ReportCommentContract;
import com.soldelor.makers.community.view.report.reportComment.presenter.ReportCommentPresenter;

public final class ReportCommentFrag extends BaseFragment<ReportCommentContract.View,ReportCommentPresenter> implements ReportCommentContract.View {

	public static final Companion Companion = new Companion();
	private ReportCommentPresenter mPresenter = new ReportCommentPresenter();
	/**
	 * Label of the checked radio button; null until the first pick, so until then the text
	 * watcher's category comparison fails and typing changes nothing.
	 */
	private CharSequence radioButtonValue;

	// 카테고리 번호 체크
	private String categoryNumCheck(String categoryValue) {
		// Labels are matched against string resources, and report_category_7 maps to "3", not "7";
		// a label matching none of the three leaves null, which is passed on to reportComment as
		// is.
		String categoryNumber = null;

		 if ( Intrinsics.areEqual(categoryValue, getResources().getString(R.string.report_category_comment_1))) {
			categoryNumber = "1";
		} else if (Intrinsics.areEqual(categoryValue, getResources().getString(R.string.report_category_comment_2))) {
			categoryNumber = "2";
		} else if (Intrinsics.areEqual(categoryValue, getResources().getString(R.string.report_category_7))) {
			categoryNumber = "3";
		}
		return categoryNumber;
	}

	// 글자이벤트 감지 메소드
	private  void editStatusCheck() {
		//editText에서 글자 이벤트 감지
		((EditText) getView().findViewById(R.id.report_content))
			.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only the report_category_7 category reacts to typing; for other categories
					// the state set by nextButtonCheck stays, since text is optional there.
					Intrinsics.checkParameterIsNotNull(s, "s");
					//기타 이면서 글자수가 1자 이상 있을때
					if(Intrinsics.areEqual(getRadioButtonValue(), getResources().getString(R.string.report_category_7))){
						EditText reportContent = (EditText) getView().findViewById(R.id.report_content);
						Intrinsics.checkExpressionValueIsNotNull(reportContent, "report_content");
						// Trimming makes blank input count as empty: "   " disables the button, "
						// a " enables it.
						if (StringsKt.trim(reportContent.getText()).length() > 0) {
							TextView nextButton = (TextView) getView().findViewById(R.id.report_next_button);
							Intrinsics.checkExpressionValueIsNotNull(nextButton, "report_next_button");
							// Full alpha goes with enabled and 0.1 alpha with disabled, so the
							// button looks dimmed when it can't be pressed.
							nextButton.setAlpha(1.0f);

							TextView nextButtonAgain = (TextView) getView().findViewById(R.id.report_next_button);
							Intrinsics.checkExpressionValueIsNotNull(nextButtonAgain, "report_next_button");
							nextButtonAgain.setEnabled(true);
						} else {
							TextView nextButton = (TextView) getView().findViewById(R.id.report_next_button);
							Intrinsics.checkExpressionValueIsNotNull(nextButton, "report_next_button");
							nextButton.setAlpha(0.1f);

							TextView nextButtonAgain = (TextView) getView().findViewById(R.id.report_next_button);
							Intrinsics.checkExpressionValueIsNotNull(nextButtonAgain, "report_next_button");
							nextButtonAgain.setEnabled(false);
						}
					}
				}
			});
	}

	@Override
	protected int bottomVisible() {
		return View.GONE;
	}

	// 선택된 카테고리와 입력 내용에 따라 다음 버튼 활성화 여부 결정
	private void nextButtonCheck(CharSequence checkedRadioButton) {
		// Non-blank text enables next for any category; with blank text only report_category_7
		// disables it. For example, category 1 with empty text is enabled, while report_category_7
		// with "   " is disabled.
		EditText reportContent = (EditText) getView().findViewById(R.id.report_content);
		Intrinsics.checkExpressionValueIsNotNull(reportContent, "report_content");
		//글자수 0보다 크면
		if (StringsKt.trim(reportContent.getText()).length() > 0) {
			TextView nextButton = (TextView) getView().findViewById(R.id.report_next_button);
			Intrinsics.checkExpressionValueIsNotNull(nextButton, "report_next_button");
			nextButton.setAlpha(1.0f);

			TextView nextButtonAgain = (TextView) getView().findViewById(R.id.report_next_button);
			Intrinsics.checkExpressionValueIsNotNull(nextButtonAgain, "report_next_button");
			nextButtonAgain.setEnabled(true);

		//카테고리가 기타면서 글자수가 없으면
		}else if(Intrinsics.areEqual(checkedRadioButton, getResources().getString(R.string.report_category_7))){
			TextView nextButton = (TextView) getView().findViewById(R.id.report_next_button);
			Intrinsics.checkExpressionValueIsNotNull(nextButton, "report_next_button");
			nextButton.setAlpha(0.1f);

			TextView nextButtonAgain = (TextView) getView().findViewById(R.id.report_next_button);
			Intrinsics.checkExpressionValueIsNotNull(nextButtonAgain, "report_next_button");
			nextButtonAgain.setEnabled(false);

			//라디오 박스 선택이 기타가 아니면서 글자수 없어도
		}else{
			TextView nextButton = (TextView) getView().findViewById(R.id.report_next_button);
			Intrinsics.checkExpressionValueIsNotNull(nextButton, "report_next_button");
			nextButton.setAlpha(1.0f);

			TextView nextButtonAgain = (TextView) getView().findViewById(R.id.report_next_button);
			Intrinsics.checkExpressionValueIsNotNull(nextButtonAgain, "report_next_button");
			nextButtonAgain.setEnabled(true);
		}
	}

	@Override
	protected ReportCommentPresenter getMPresenter() {
		return mPresenter;
	}

	@Override
	protected void setMPresenter(ReportCommentPresenter bPresenter) {
		Intrinsics.checkParameterIsNotNull(bPresenter, "<set-?>");
		mPresenter = bPresenter;
	}

	@Override
	public Context getViewContext() {
		// Throws NullPointerException when the fragment is detached and getContext() returns null.
		Context context = getContext();
		if (context == null) {
			Intrinsics.throwNpe();
		}
		return context;
	}

	public final CharSequence getRadioButtonValue() {
		return radioButtonValue;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// editStatusCheck reads getView(), so the view must already be inflated here; a null view
		// throws.
		editStatusCheck();
	}

	@Override
	protected int layoutResID() {
		return R.layout.c_fragment_report_comment;
	}

	@Override
	protected void onClick() {
		// Back delegates to the activity's back handling; a detached fragment throws.
		getView().findViewById(R.id.report_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				FragmentActivity activity = getActivity();
				if (activity == null) {
					Intrinsics.throwNpe();
				}
				activity.onBackPressed();
			}
		});
		((RadioGroup) getView().findViewById(R.id.report_radio_button_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public final void onCheckedChanged(RadioGroup group, int checkedId) {
				// If the group is cleared, checkedId is -1, findViewById returns null and the null
				// check below throws.
				View view = getView();
				if (view == null) {
					Intrinsics.throwNpe();
				}
				View findViewById = view.findViewById(checkedId);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "view!!.findViewById(checkedId)");
				final RadioButton selected = (RadioButton) findViewById;
				// Stored before nextButtonCheck so the text watcher sees the new category on the
				// next keystroke.
				setRadioButtonValue(selected.getText());
				CharSequence checkedRadioButton = selected.getText();
				nextButtonCheck(checkedRadioButton);
				// The click listener is replaced on each pick and captures the picked RadioButton,
				// so the category sent is the one checked when next is tapped.
				getView().findViewById(R.id.report_next_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View it) {
						ReportCommentPresenter mPresenter = getMPresenter();
						// Missing arguments or a missing "cm_id" throw here before anything is
						// sent.
						Bundle arguments = getArguments();
						if (arguments == null) {
							Intrinsics.throwNpe();
						}
						String cmId = arguments.getString("cm_id");
						Intrinsics.checkExpressionValueIsNotNull(cmId, "arguments!!.getString(CM_ID)");
						String categoryNum = categoryNumCheck(selected.getText().toString());
						EditText reportContent = (EditText) getView().findViewById(R.id.report_content);
						Intrinsics.checkExpressionValueIsNotNull(reportContent, "report_content");
						// The text is sent untrimmed, while the enable checks above use the
						// trimmed text.
						mPresenter.reportComment(cmId, categoryNum, reportContent.getText().toString());
					}
				});
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Calls the presenter's clear() each time the view is destroyed, after the base class's
		// own teardown.
		getMPresenter().clear();
	}

	public final void setRadioButtonValue(CharSequence charSequence) {
		radioButtonValue = charSequence;
	}

	@Override
	public void viewOnBack() {
		// Part of ReportCommentContract.View: leaves the screen through the activity's back
		// handling; a detached fragment throws.
		FragmentActivity activity = getActivity();
		if (activity == null) {
			Intrinsics.throwNpe();
		}
		activity.onBackPressed();
	}

	public static final class Companion {
		/**
		 * The bundle should hold "cm_id", which the next button's click handler reads.
		 */
		public static final ReportCommentFrag newInstance(Bundle bundle) {
			Intrinsics.checkParameterIsNotNull(bundle, "bundle");
			ReportCommentFrag frag = new ReportCommentFrag();
			frag.setArguments(bundle);
			return frag;
		}

		private Companion() {
		}
	}

}
