/*
 * Shows a sliding popup where the user picks hash tags from the full tag list and orders the
 * chosen ones in a drag list fragment. When the popup is created, a background thread downloads
 * the full and personal tag lists and hands them to dataHandler. dataHandler then builds seven
 * columns of check boxes and fills the fragment. Check box clicks flip each tag's mIsMy flag and
 * keep selectedCount in step. Saving merges the fragment's selection with myTags and sends them in
 * one request; on a true result the personal list is reloaded before finishHandler closes the
 * popup with RESULT_OK. Every finish slides the root view up before the activity really ends.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import draglistview.DragListAdapter;
import draglistview.DragListFragment;
import module.Global.HashTag;
import module.GlobalApplication;
import module.SplashActivity;
import module.User;

import org.json.JSONObject;

public class ActivityPopupTagModify extends AppCompatActivity {

    /**
     * Every tag, rebuilt by dataHandler; the check box listeners look tags up here by the check
     * box text and set mIsMy on them.
     */
    Map<String, HashTag> allTags = new HashMap<>();
    /**
     * The user's own tags; replaced on load and on reload, and rebuilt by saveSelectedTags from
     * the allTags entries whose mIsMy is true.
     */
    Map<String, HashTag> myTags = new HashMap<>();
    /**
     * Sequence of the user's tags as returned by the server; populateTags appends the unchecked
     * tags to this same list and hands it to the fragment.
     */
    ArrayList<String> orderList = new ArrayList<String>();
    DragListFragment fragment = null;
    /**
     * With the check in setupCheckBoxListener, a click can raise selectedCount to at most maxTags
     * - 1, which is 6.
     */
    final int maxTags = 7;
    /**
     * Counts checked boxes; populateTags adds one for each tag already marked mIsMy, and the click
     * listener adds or removes one per toggle.
     */
    int selectedCount = 0;

    /**
     * Inflated content view; slideIn and slideOut animate it, so finish relies on onCreate having
     * set it.
     */
    View rootView;
    private Display display;
    private Window window;
    /**
     * Set by updateWindowInfo to the screen height minus the top of the content area.
     */
    int popupHeight = 0;

    // Measures the window and stores the activity height
    private void updateWindowInfo() {

        // Display.getWidth and getHeight give the full display size, so the activity height below
        // is that size minus the offset of the content frame.
        display = this.getWindowManager().getDefaultDisplay();

        // Screen Width
        int widthOfScreen = display.getWidth();

        // Screen Height
        int heightOfScreen = display.getHeight();

        StringBuffer sb = new StringBuffer();
        sb.append("1. Window width : " + widthOfScreen + "\n");
        sb.append("2. Window Height : " + heightOfScreen + "\n");

        Rect rectgle = new Rect();

        this.window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        // Size of (Status Bar + Title Bar)
        int StatusAndTitleBar = window.findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        sb.append("3. Status and Title Bar Height : " + StatusAndTitleBar
                + "\n");

        // Height of Status Bar
        int StatusBarHeight = rectgle.top;
        sb.append("4. Status Bar Height : " + StatusBarHeight + "\n");

        // Size of Title Bar
        int TitleBarHeight = StatusAndTitleBar - StatusBarHeight;
        sb.append("5. Title Bar Height : " + TitleBarHeight + "\n");

        // Height of Activity
        int ActivityHeight = heightOfScreen - StatusAndTitleBar;
        sb.append("6. Activity Height(your View Height) : " + ActivityHeight
                + "\n");

        // Width of Activity
        int ActivityWidth = widthOfScreen;
        sb.append("7. Activity width(your View width) : " + ActivityWidth
                + "\n");

        // Example: a 1920 px display whose content starts at 75 px gives popupHeight 1845.
        popupHeight = ActivityHeight;
    }

    /**
     * Created on the main thread, so reloadTags' worker thread can end the activity through it; it
     * re-registers the main page's network receiver when that page exists, then returns RESULT_OK.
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
     * Receives the two raw responses from the loading thread in onCreate and replaces allTags,
     * myTags and orderList on the main thread, where populateTags may touch views.
     */
    Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HashTag.HashTagData parser = (HashTag.HashTagData)msg.obj;
            allTags = HashTag.getMapHashTag(parser.hashTagAll);
            myTags = HashTag.getMapHashTag(parser.hashTagMy);
            orderList = HashTag.getArrayHashTagSequence(parser.hashTagMy);

            // Runs before populateTags so the personal tags are applied to allTags, whose mIsMy
            // flags decide which boxes start checked.
            HashTag.ApplyHashTagMyToAll(allTags, myTags);
            populateTags();

        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect r = new Rect();
        getWindow().getDecorView().getHitRect(r);


        // Recomputes popupHeight on every touch event.
        updateWindowInfo();

        // A touch below the popup content closes the popup
        View root = this.findViewById(R.id.cnst_main);
        // Compares the content view's height with the event's y position; for example, content
        // 1200 px tall and a touch at y 1400 closes the popup, and the event is still passed on
        // below.
        if (root.getHeight() < ev.getY())
            finish();

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the window are not consumed

        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        // Any other touch that reaches the activity is reported as handled.
        return true;
    }


    @Override
    public void finish() {
        // The real finish waits for slideOut's end callback, so every call to finish first plays
        // the 250 ms slide up.
        slideOut(this.rootView, () -> {
             super.finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the activity started with request code 10006 reports RESULT_OK, this popup closes
        // too; other codes and results are ignored.
        if( requestCode == 10006) {
            if( resultCode == Activity.RESULT_OK ) {
                finish();
            }
        }
    }

    public void onClickBack(View view)
    {
        finish();
    }

    public void onClickModifyOrder(View view)
    {
        // Switching the fragment's adapter into edit mode lets the list be reordered; the
        // tv_cancel listener reverses every change made here.
        TextView tv_explane = findViewById(R.id.tv_explane);
        tv_explane.setText("메뉴를 끌어 순서를 변경해보세요.");

        DragListAdapter adapter = (DragListAdapter)fragment.listView.getAdapter();
        adapter.startEditing();

        TextView tv_modify = (TextView)findViewById(R.id.tv_modify);
        tv_modify.setTextColor(getResources().getColor(R.color.gray));
        // Zero saturation turns iv_01 gray, and together with 0.6 alpha marks the modify button as
        // inactive while editing.
        ColorMatrix matrix = new ColorMatrix(); matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        ImageView iv_01 = (ImageView)findViewById(R.id.iv_01); iv_01.setColorFilter(filter); iv_01.setAlpha((float)0.6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window behind the popup content is transparent.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        SplashActivity.FitTo360(this);
        CommonUtil.dimWindow(this);

        LayoutInflater inflater = (LayoutInflater)LayoutInflater.from(this);
        // Inflated against the decor view without attaching, so the root's layout parameters are
        // kept, then passed to setContentView.
        this.rootView = (View)inflater.inflate(R.layout.activity_popup_tag_modify, (ViewGroup)getWindow().getDecorView(), false);
        // slideIn hides the view and only posts the animation start, which runs later, after
        // setContentView.
        slideIn(rootView);
        setContentView(rootView);
        // The fragment is created only on a fresh start; after recreation the fragment manager
        // restores it, so it is found by tag instead of being added twice.
        if (savedInstanceState == null) {
            fragment = fragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.hash_tag_container, fragment, "FRAGMENT_TAG")
                    .commit();
        } else {
            fragment = (DragListFragment) getSupportFragmentManager()
                    .findFragmentByTag("FRAGMENT_TAG");
        }


        // Network reads happen off the main thread, and results return through dataHandler, so
        // populateTags and the fragment are touched only on the main thread.
        new Thread()
        {
            @Override
            public void run() {
                HashTag.HashTagData tags = new HashTag.HashTagData();
                tags.hashTagAll = ActivityHashTag.fetchUrlText("https://www.store.example/api/tag_list.php");
                tags.hashTagMy = ActivityHashTag.fetchUrlText("https://www.store.example/api/mytag_list.php?mb_id=" + User.getUserID_ForURL());
                Message m = dataHandler.obtainMessage();
                m.obj = tags;
                dataHandler.sendMessage(m);
            }
        }.start();

        TextView tv_modify = (TextView)findViewById(R.id.tv_modify);
        // The touch listener returns false for every action, so the view's normal touch handling
        // still runs.
        tv_modify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        break;
                    }
                }
                return false;
            }
        });
        TextView tv_save = (TextView)findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTags();
            }
        });

        TextView tv_user_name = (TextView)findViewById(R.id.tv_user_name);
        // Falls back to the user ID when the nickname is empty.
        tv_user_name.setText(User.getNickName().length() > 0 ? User.getNickName() : User.getUserID());

        TextView tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside edit mode cancel closes the popup; inside it, editing stops and the
                // modify text and iv_01 return to black and full alpha, with an identity
                // ColorMatrix removing the gray.
                DragListAdapter adapter = (DragListAdapter)fragment.listView.getAdapter();
                if (!adapter.editMode) {
                    finish();
                } else {
                    adapter.stopEditing();
                    TextView tv_modify = (TextView)findViewById(R.id.tv_modify);
                    tv_modify.setTextColor(getResources().getColor(R.color.black));
                    ColorMatrix matrix = new ColorMatrix();
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    ImageView iv_01 = (ImageView)findViewById(R.id.iv_01); iv_01.setColorFilter(filter); iv_01.setAlpha((float)1.0);
                }
            }
        });
    }

    /**
     * Marks the fragment's selected tags in the given map through markSelectedAndFill, then
     * rebuilds myTags from each entry whose mIsMy is set and returns that same map; saveTags calls
     * it on its worker thread.
     */
    public Map<String, HashTag> saveSelectedTags(Map<String, HashTag> tags)
    {
        ActivityHashTag.markSelectedAndFill(fragment.getSelectedTags(), tags);

        this.myTags.clear();

        for (final Object o : tags.keySet())
        {
            final String key = (String)o;
            HashTag v = tags.get(key);
            if (v.mIsMy)
                this.myTags.put(key, v);
        }
        return this.myTags;
    }

    /**
     * Runs the request on a worker thread and handles the reply on the main thread through
     * runOnUiThread.
     */
    public void saveTags()
    {
        new Thread() {
            @Override
            public void run() {

                saveSelectedTags(allTags);

                // Starts from the fragment's order, then adds at the end any key of myTags missing
                // from it; for example, selection [a, b] and myTags {b, c} give [a, b, c].
                ArrayList<String> tagsArray = fragment.getSelectedTags();

                for (String key: myTags.keySet())
                {
                    boolean isExist = false;
                    for (int i = 0; i < tagsArray.size(); i++)
                    {
                        String selectedKey = tagsArray.get(i);
                        if (key.equals(selectedKey)) {
                            isExist = true;
                        }
                    }
                    if (isExist == false)
                        tagsArray.add(key);
                }

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < tagsArray.size(); i++)
                {
                    // Puts &tagstr= before the first encoded tag and commas between the rest, for
                    // example &tagstr=a,b,c; an empty list adds nothing.
                    sb.append(i == 0 ? "&tagstr=" : ",");
                    sb.append(CommonUtil.urlEncode(tagsArray.get(i)));
                }

                String url = "https://www.store.example/api/mytag_insert.php?mb_id=" + User.getUserID_ForURL() + sb.toString();
                final String response = CommonUtil.fetchPage(url);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("result");

                            // When the server answers result false or the response cannot be
                            // read the popup stays open. On success it closes.
                            if (!success)
                                return;

                            // User.mHashTag is updated from myTags ordered by sortBySort before
                            // the reload replaces it again.
                            User.mHashTag = HashTag.copyIterator(HashTag.sortBySort(myTags).iterator());
                            // reloadTags refreshes in the background and then sets the result and
                            // finishes through finishHandler.
                            reloadTags();
                            return;
                        }
                        catch(Exception e)
                        {
                            // A parse error or a missing result key ends here with a toast, and
                            // the popup stays open.
                            Log.e("Error: ", String.valueOf(e.getMessage()));
                            Toast.makeText(ActivityPopupTagModify.this, "태그 저장에 실패했습니다.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                });
            }
        }.start();
    }

    void slideIn(View animatedView)
    {
        // Both slides use -600 dp converted to pixels, so the view moves between 600 dp above its
        // place and its place over 250 ms.
        float ymargin = CommonUtil.dpToPx(-600, this);
        TranslateAnimation ani = new TranslateAnimation(0, 0, ymargin, 0);
        ani.setDuration(250);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                animatedView.startAnimation(ani);
                animatedView.setVisibility(View.VISIBLE);
            }
        };

        // The view stays invisible until the posted runnable starts the animation, so it never
        // shows at its final place before sliding in.
        animatedView.setVisibility(View.INVISIBLE);
        animatedView.setAnimation(ani);
        animatedView.post(r);
    }

    void slideOut(View animatedView, Runnable onComplete)
    {
        float ymargin = CommonUtil.dpToPx(-600, this);
        TranslateAnimation ani = new TranslateAnimation(0, 0, 0, ymargin);
        ani.setDuration(250);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                animatedView.startAnimation(ani);
                animatedView.setVisibility(View.VISIBLE);
            }
        };

        animatedView.setVisibility(View.INVISIBLE);
        animatedView.setAnimation(ani);
        animatedView.post(r);

        // The listener is attached before the posted runnable starts the animation, so
        // onAnimationEnd reaches onComplete.
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For finish, this calls the real Activity.finish after the slide.
                onComplete.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Each click reads the box's new checked state; checking while selectedCount is 6 or more
     * undoes the check and shows a toast. For example, with 5 selected a sixth check is accepted
     * and raises the count to 6, and a seventh is refused.
     */
    public void setupCheckBoxListener(CheckBox chkBtn)
    {
        chkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                CheckBox cb = (CheckBox)v;
                String key = (String)cb.getText();
                // The tag is looked up by the box text, so box labels must match keys of allTags.
                final HashTag tag = allTags.get(key);
                if (cb.isChecked())
                {
                    if (maxTags - 1 <= selectedCount)
                    {
                        cb.setChecked(false);
                        Toast.makeText(ActivityPopupTagModify.this, "최대 태그수가 선택되었습니다.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        cb.setTextColor(getResources().getColor(R.color.white));
                        selectedCount++;
                        tag.mIsMy = true;
                    }
                }
                else
                {
                    // Unchecking always lowers the count and clears mIsMy.
                    cb.setTextColor(getResources().getColor(R.color.gray));
                    selectedCount--;
                    tag.mIsMy = false;
                }
            }
        });
    }

    /**
     * Fetches the personal list on a worker thread and replaces myTags, orderList and
     * User.mHashTag with it. It then asks finishHandler to close the popup on the main thread;
     * saveTags calls it after a true result.
     */
    public void reloadTags()
    {
        new Thread()
        {
            @Override
            public void run() {
                final String hashTagMy = CommonUtil.fetchPage("https://www.store.example/api/mytag_list.php?mb_id=" + User.getUserID_ForURL());
                myTags.clear();
                myTags = HashTag.getMapHashTag(hashTagMy);
                orderList.clear();
                orderList = HashTag.getArrayHashTagSequence(hashTagMy);
                User.mHashTag = HashTag.copyIterator(HashTag.sortBySort(myTags).iterator());

                Message m = finishHandler.obtainMessage();
                m.obj = "";
                finishHandler.sendMessage(m);
            }
        }.start();
    }

    /**
     * Builds one check box per tag in sortById order, spreading them round robin over the seven
     * lnr columns, then gives the fragment the ordered tag list.
     */
    public void populateTags()
    {
        ArrayList<String> alreadyChecked = new ArrayList<>();
        ArrayList<String> unChecked = new ArrayList<String>();

        Iterator<HashTag> iterator = HashTag.sortById(allTags).iterator();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int n = 1;
        while(iterator.hasNext())
        {
            int parentId = 0;
            // n starts at 1, so tags 1 to 6 go to lnr_01 to lnr_06; tag 7 gives 0 and goes to
            // lnr_07, and tag 8 starts again at lnr_01.
            switch(n % 7)
            {
                case 0: parentId = R.id.lnr_07; break;
                case 1: parentId = R.id.lnr_01; break;
                case 2: parentId = R.id.lnr_02; break;
                case 3: parentId = R.id.lnr_03; break;
                case 4: parentId = R.id.lnr_04; break;
                case 5: parentId = R.id.lnr_05; break;
                case 6: parentId = R.id.lnr_06; break;
            }
            n++;

            HashTag tag = iterator.next();
            LinearLayout topLayout = (LinearLayout) findViewById(parentId);

            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.chkbox_hash_tag, topLayout, false);
            // A generated id is set on each inflated item, so the items do not share the layout's
            // id.
            item.setId(GlobalApplication.generateViewId());

            topLayout.addView(item);

            CheckBox chkBtn = (CheckBox)item.findViewById(R.id.chkbox_hash_tag);
            chkBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            chkBtn.setText(tag.mTAG);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chkBtn.getLayoutParams();
            // The top margin reuses the left margin; the right margin is 10 px and the bottom 20
            // px.
            params.setMargins(params.leftMargin, params.leftMargin, 10, 20);
            chkBtn.setLayoutParams(params);

            chkBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_hash_tag_dot));
            // Tags already marked mIsMy start checked in white text and add to selectedCount and
            // alreadyChecked.
            if (tag.mIsMy)
            {
                chkBtn.setTextColor(getResources().getColor(R.color.white));
                chkBtn.setChecked(true);
                selectedCount++;
                alreadyChecked.add(tag.mTAG);
            }
            else
                unChecked.add(tag.mTAG);
            setupCheckBoxListener(chkBtn);
        }

        // This local shadows the allTags field and ends up being orderList itself, so the
        // unchecked tags are appended to orderList; for example, orderList [a, b] with unchecked
        // [c, d] becomes [a, b, c, d].
        ArrayList<String> allTags = new ArrayList<>();

        ArrayList<String> oList = orderList;
        allTags = oList;

        for (int i = 0; i < unChecked.size(); i++)
            allTags.add(unChecked.get(i));

        // The fragment receives the user's tags in server order followed by the unchecked tags in
        // id order, together with selectedCount.
        fragment.setTags(allTags, selectedCount);
    }
}
