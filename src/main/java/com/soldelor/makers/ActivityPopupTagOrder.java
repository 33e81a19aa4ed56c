/*
 * Shows the user's tags, received in the starting intent, as a draggable column with position
 * numbers beside it so they can be reordered. A worker thread in onCreate reads the intent extra
 * and signals loadHandler, which builds the views on the main thread. Saving sends the tag names
 * in their current on-screen order; a true result triggers reloadTags, which refreshes the stored
 * tags and closes through finishHandler with RESULT_OK. Cancel and outside touches also close, and
 * each finish uses the top slide transition.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import module.Global.HashTag;
import module.GlobalApplication;
import module.User;

import org.json.JSONObject;

public class ActivityPopupTagOrder extends AppCompatActivity {
    /**
     * Tags shown in the list; set from the HASH_TAGS extra, then replaced by reloadTags after a
     * save.
     */
    Map<String, HashTag> hashTags = new HashMap<>();
    /**
     * Logs from this class carry the simple name of MyFirebaseMessagingService as their tag.
     */
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect r = new Rect();
        getWindow().getDecorView().getHitRect(r);

        // A touch below the popup content closes the popup
        View root = this.findViewById(R.id.cnst_main);
        // A touch lower than the content's height, for example y 1500 against content 1200 px
        // tall, closes with RESULT_OK; the event is still dispatched afterwards.
        if (root.getHeight() < ev.getY())
        {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Created on the main thread, so populateTags runs there even though the extra is read on a
     * worker thread.
     */
    Handler loadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            populateTags();
        }
    };

    final int maxTags = 7;

    public void populateTags()
    {
        // Tags appear in the order that sortBySort gives.
        Iterator<HashTag> iterator = HashTag.sortBySort(this.hashTags).iterator();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // n numbers the rows from 1; the numbers live in lnr_number, outside the drag layout, so
        // they stay put and label positions rather than tags.
        int n = 1;
        while (iterator.hasNext()) {
            HashTag tag = iterator.next();
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.drag_drop_layout);

            TextView textView = (TextView) inflater.inflate(R.layout.tv_hash_tag_round, topLayout, false);
            textView.setId(GlobalApplication.generateViewId());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            params.setMargins(5, 10, 5, 10);
            textView.setLayoutParams(params);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(tag.mTAG);
            topLayout.addView(textView);

            // Returning false for every action leaves the touch to the drag layout and the view
            // itself.
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;

                        default:
                            break;
                    }

                    return false;
                }
            });

            LinearLayout numberLayout = (LinearLayout) findViewById(R.id.lnr_number);
            TextView item = (TextView) inflater.inflate(R.layout.tv_hash_tag_number, numberLayout, false);
            LinearLayout.LayoutParams itemparams = (LinearLayout.LayoutParams) item.getLayoutParams();
            itemparams.setMargins(0, 5, 0, 5);
            item.setLayoutParams(itemparams);

            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            item.setText(String.valueOf(n));

            numberLayout.addView(item);

            n++;

        }

        DragLinearLayout dragLinearLayout = (DragLinearLayout) findViewById(R.id.drag_drop_layout);

        // Each tag view serves as its own drag handle
        for (int i = 0; i < dragLinearLayout.getChildCount(); i++) {
            final View childView = dragLinearLayout.getChildAt(i);

            dragLinearLayout.setViewDraggable(childView, childView);
        }
    }



    @Override
    public void finish() {
        // Every finish, whether from cancel, save or an outside touch, plays the top slide
        // transition.
        super.finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }

    /**
     * Expects the raw save response as msg.obj; a true result updates User.mHashTag and reloads,
     * false does nothing, and parse errors are only logged.
     */
    Handler  parseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String response = (String)msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean success = jsonObject.getBoolean("result");

                if (!success)
                    return;

                User.mHashTag = HashTag.copyIterator(HashTag.sortBySort(hashTags).iterator());
                reloadTags();

            }
            catch(Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
    };

    /**
     * Reached from reloadTags' worker thread; it re-registers the main page's network receiver
     * when that page exists, then closes with RESULT_OK.
     */
    Handler finishHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ActivityMainPage.instance != null)
                ActivityMainPage.instance.registerNetworkReceiver();
            setResult(Activity.RESULT_OK);
            finish();
        }
    };
    /**
     * Fetches the personal tag list on a worker thread, replaces hashTags and User.mHashTag, then
     * posts to finishHandler to close on the main thread.
     */
    public void reloadTags()
    {
        new Thread()
        {
            @Override
            public void run() {
                final String hashTagMy = CommonUtil.fetchPage("https://www.store.example/api/mytag_list.php?mb_id=" + User.getUserID_ForURL());
                hashTags.clear();
                hashTags = HashTag.getMapHashTag(hashTagMy);
                User.mHashTag = HashTag.copyIterator(HashTag.sortBySort(hashTags).iterator());

                Message m = finishHandler.obtainMessage();
                m.obj = "";
                finishHandler.sendMessage(m);
            }
        }.start();
    }

    public void onClickCancel(View v)
    {
        // Closes without saving and reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void onClickSave(View v)
    {
        try
        {
            DragLinearLayout dragLayout = (DragLinearLayout) findViewById(R.id.drag_drop_layout);
            final StringBuilder sb = new StringBuilder();

            // Children are read in their current dragged order; for example, moving b to the top
            // of a, b, c produces &tagstr=b,a,c, with each name URL encoded.
            for( int i=0; i < dragLayout.getChildCount(); i++) {
                final TextView tv = (TextView) dragLayout.getChildAt(i);

                String tagName = (String)tv.getText();

                sb.append(i == 0 ? "&tagstr=" : ",");
                sb.append(CommonUtil.urlEncode(tagName));
            }

            new Thread()
            {
                @Override
                public void run() {
                    // The request runs on a worker thread, and the reply is parsed on the main
                    // thread through runOnUiThread.
                    String url = "https://www.store.example/api/mytag_insert.php?mb_id=" + User.getUserID_ForURL() + sb.toString();
                    final String response = CommonUtil.fetchPage(url);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("result");

                                // A false result leaves the popup open and changes nothing stored.
                                if (!success)
                                    return;

                                // Stores the previous tags in sorted order, then reloadTags
                                // replaces them with the server's copy before closing.
                                User.mHashTag = HashTag.copyIterator(HashTag.sortBySort(hashTags).iterator());
                                reloadTags();
                            }
                            catch(Exception e)
                            {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    });
                }
            }.start();
        }
        catch(Exception e)
        {
            // Catches failures while building the query, such as a child that is not a TextView.
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the popup shows over a transparent window.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_tag_order);

        TextView tv_user_name = (TextView)findViewById(R.id.tv_user_name);

        tv_user_name.setText(User.getNickName());

        new Thread()
        {
            public void run()
            {
                // The extra is cast to a HashMap of HashTag; the views are built only after
                // loadHandler receives the message.
                Intent intent = getIntent();
                hashTags = (HashMap<String, HashTag>)intent.getSerializableExtra("HASH_TAGS");
                Message m = loadHandler.obtainMessage();
                m.obj = "";
                loadHandler.sendMessage(m);

            }
        }.start();
    }
}
