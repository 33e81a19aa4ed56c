/*
 * Shows a product's question-and-answer list inside a fragment and opens web views to read an item
 * or write a new question. When the host activity is created, the fragment wires the write buttons
 * and calls loadQnaList. That method fetches and parses the list on a background thread, then
 * posts showQnaList to the UI thread. Every step relies on the activity reference stored in
 * onAttach; clearReferences nulls it on detach or destroy, and the loader checks it before
 * posting. Writing needs a logged-in user and both storage permissions; otherwise a login dialog
 * or a permission request is shown instead.
 */
package com.soldelor.makers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.makers.common.MakersThreadPool;

import java.util.List;
import java.util.concurrent.ExecutorService;

import module.ActivityWebview;
import module.LoginActivity;
import module.User;

public class ProductQnaFragment extends Fragment {

    List<ProfileApi.QnaItem>            qnaList;
    /**
     * Set by the constructor, so it points at the most recently constructed fragment;
     * clearReferences resets it to null.
     */
    static ProductQnaFragment           instance;

    Activity            activity;

    ActivityProductDetail   productDetail;

    public static final int   CPU_COUNT = Runtime.getRuntime().availableProcessors();
    ExecutorService     executor = MakersThreadPool.GetExecutorService();

    public ProductQnaFragment() {
        instance = this;
    }

    /*****************************************************************
     * 기타 초기화
     */
    Activity getHostActivity() {
        return activity;
    }

    public void setProductDetail(ActivityProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    /*****************************************************************
     * QnA Event Handlers
     */

    void openWebView(String link) {
        // The item's link is appended to the base returned by User.getURL(""). The intent is
        // started from ActivityProductDetail's static instance, not from this fragment's activity
        // field.
        String    productUrl = User.getURL("") + "" + link;

        Intent intent = new Intent(ActivityProductDetail.getInstance(), ActivityWebview.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", productUrl);
        intent.putExtras(bundle);
        ActivityProductDetail.getInstance().startActivity(intent);
    }

    /**
     * Called from both onDetach and onDestroy, so it runs twice per fragment; the null check on
     * qnaList lets the second run pass, because the first run already set the list to null.
     */
    void clearReferences() {
        instance = null;
        activity = null;
        productDetail = null;
        if (qnaList != null)
            qnaList.clear();
        qnaList = null;
    }

    public void openQnaWriteWebView() {

        // The product id comes from User.productDetailInit. The view is started with request code
        // 20001 through the host activity, so the result is delivered to that activity's
        // onActivityResult rather than to this fragment.
        String qnaWriteUrl = User.getURL("") + "" + User.productDetailInit.pd_id;

        Intent intent = new Intent(ActivityProductDetail.getInstance(), ActivityWebview.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", qnaWriteUrl);
        bundle.putString("useCamera", "true");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 20001);
        BaseActivity2.slideInRight(activity);
    }


    /*****************************************************************
     * QnA List Views
     */

    void showQnaList() {

        // Must run on the UI thread and after loadQnaList has set qnaList; the count is shown in
        // parentheses, so three items display as "(3)".
        TextView    tvReviewCount = activity.findViewById(R.id.tv_review_count);
        tvReviewCount.setText("(" + String.valueOf(qnaList.size()) + ")");

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout qnaContainer = activity.findViewById(R.id.lnr_qna);
        // Clearing first lets a repeated load replace the rows instead of appending a second copy.
        qnaContainer.removeAllViews();
        for(int i=0; i<qnaList.size(); i++) {
            ProfileApi.QnaItem qna = qnaList.get(i);
            // Inflating with attachToRoot false and then adding the row explicitly gives it the
            // container's layout params while keeping a typed reference to the row.
            final ConstraintLayout  cnstContainer = (ConstraintLayout) inflater.inflate(R.layout.inner_product_qna, qnaContainer, false);
            qnaContainer.addView(cnstContainer);

            TextView tvName = cnstContainer.findViewById(R.id.tv_name);
            TextView tvSubject = cnstContainer.findViewById(R.id.tv_question);
            TextView tvStatus = cnstContainer.findViewById(R.id.tv_answer_status);
            TextView tvDate = cnstContainer.findViewById(R.id.tv_date);

            // mask all but the first character of the writer's name
            int     starCount = qna.writerName.length()-1;
            // For a writer named "Kim", starCount is 2 and the label becomes "K**"; a
            // one-character name gets no stars. The name needs at least one character for
            // substring(0,1).
            StringBuilder   stars = new StringBuilder();
            for(int j=0; j<starCount; j++) {
                stars.append("*");
            }

            String nameStar = qna.writerName.substring(0,1) + stars.toString();

            tvName.setText(nameStar);
            tvSubject.setText(qna.question);

            String  statusMessage = "";
            String  colorString = "";
            // An answer counts as present only if it is non-blank after trimming, so an answer
            // made only of spaces shows the unanswered status.
            if (qna.answer.trim().length() > 0) {
                statusMessage = "";
                colorString = "";
            } else {
                statusMessage = "";
                colorString = "";
            }

            tvStatus.setText(statusMessage);
            tvStatus.setTextColor(Color.parseColor(colorString));

            // Only the first ten characters of createdAt are shown, so the timestamp must be at
            // least that long.
            String date = qna.createdAt.substring(0, 10);
            tvDate.setText(date);

            // Only the question text opens the item; qna is captured by the listener, so each row
            // opens its own link.
            tvSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView(qna.link);
                }
            });
        }
    }

    /*****************************************************************
     * Load QnA
     */
    public void loadQnaList() {
       // The fetch runs off the UI thread because Android forbids network calls on the main
       // thread. qnaList is assigned here and later read by showQnaList on the UI thread.
       Thread thread = new Thread() {
            public void run() {
               String url = User.getProductQna(User.productDetailInit.pd_id);
               String result = CommonUtil.fetchPage(url);
               qnaList = ProfileApi.QnaItem.parseList(result);
                // show, unless the fragment was detached meanwhile (clearReferences)
                Activity host = activity;
                if (host == null)
                    return;
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from building the rows is logged instead of crashing; rows
                        // added before the failure stay on screen.
                        try {
                            showQnaList();
                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                });
            }
        };

        thread.start();
    }

    public void requestWritePermissionAndOpen() {
        // If either storage permission is missing, both are requested with code 1103 and the write
        // view is not opened here; the answer goes to the host activity's permission callback.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || android.support.v4.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    getHostActivity(),
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    1103);
        } else {
            openQnaWriteWebView();
        }
    }

    /*****************************************************************
     * Lifecycle Event Handlers
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is stored only when the context is an Activity; every later view lookup
        // depends on this field.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // If inflation fails, the method returns null and the fragment has no view of its own.
       try {
            View view = inflater.inflate(R.layout.fragment_product_qna, container, false);
            return view;
        } catch (Exception e) {
            e.getMessage();
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Both views are found in the activity's hierarchy, not in the fragment's view, and share
        // one listener.
        View    tvCreateReview = activity.findViewById(R.id.tv_create_qna);
        View    ivCreateReview = activity.findViewById(R.id.iv_write_qna);

        View.OnClickListener writeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty user id means the user is not logged in; the flag is set and the login
                // dialog opens with 12 instead of starting the write flow.
                if(User.getUserID().length() <= 0)
                {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginDialog(activity, 12);
                } else {
                    requestWritePermissionAndOpen();
                }
            }
        };

        tvCreateReview.setOnClickListener(writeListener);
        ivCreateReview.setOnClickListener(writeListener);

        // The list is loaded again each time the host activity is created.
        loadQnaList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy repeats this cleanup, so clearReferences must tolerate an already-cleared
        // state.
        clearReferences();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearReferences();
    }



}
