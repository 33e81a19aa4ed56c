/*
 * Lets the user pick up to six hash tags, shown as checkboxes spread over four horizontally
 * auto-scrolling rows. onCreate fetches the full tag list and the user's own tags on a background
 * thread and posts them to tagListHandler, which merges them into allTags, inflates one checkbox
 * per tag and starts one ScrollTask thread per row. Each ScrollTask posts a one-pixel step to
 * scrollHandler on the main thread, and per-row scroll and touch listeners reverse the direction
 * at the ends and pause while the row is touched. checkedCount is kept in step with each tag's
 * mIsMy flag by the checkbox listener. Next tops the selection up to six random tags, uploads it
 * on a background thread and, once the server reports success, stores the sorted selection in
 * User.mHashTag and opens the main page.
 */
package com.soldelor.makers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import module.Global.HashTag;
import module.GlobalApplication;
import module.User;

import org.json.JSONObject;

public class ActivityHashTag extends BaseActivity2 {
	/**
	 * Per-row auto-scroll state: scrollX mirrors the row's scroll offset, direction holds stateOne
	 * or stateTwo, and touching pauses the row's ScrollTask while a finger is down.
	 */
	class ScrollState
	{
		int startX = 0;
		int scrollX = 0;
		int scrollY = 0;
		int direction = 1;
		boolean touching = false;

		long lastScrollTime = 0;
		long lastAutoScrollTime = 0;
	}
	
	/**
	 * Both callers in this class run it on background threads, and the result reaches the UI
	 * through a Handler.
	 */
	public static String fetchUrlText(String url)
	{
		String text = CommonUtil.fetchPage(url);
		
		return text;
	}
	
	/**
	 * Milliseconds each row's thread sleeps between one-pixel steps, indexed by row 0 to 3; for
	 * example row 2 moves 1 px every 40 ms, about 25 px per second, so the rows drift at slightly
	 * different speeds.
	 */
	final int scrollDelays[] = { 38, 37, 40, 39 };
	/**
	 * Direction values: stateOne makes scrollHandler increase scrollX (content moves left),
	 * stateTwo decreases it.
	 */
	final int stateOne = 1;
	final int stateTwo = 2;
	/**
	 * volatile so every scroll thread sees the write made by onDestroy on the main thread and
	 * leaves its loop.
	 */
	volatile boolean destroyed = false;
	static private final String TAG = ActivityHashTag.class.getSimpleName();
	
	/**
	 * Number of tags currently checked; the click listener caps it at six, and it drives the count
	 * label and the Next button background.
	 */
	int checkedCount = 0;
	
	
	/**
	 * Sets every tag's mIsMy from whether its key appears in selectedTagNames, then, if fewer than
	 * six are selected, adds random unselected tags until six are marked or none are left. It
	 * changes and returns the same map; for example with 2 of 10 tags selected, 4 random tags are
	 * added, while a map of only 3 tags ends with all 3 marked.
	 */
	public static Map<String, HashTag> markSelectedAndFill(ArrayList<String> selectedTagNames, Map<String, HashTag> allTagMap)
	{
		// check if tag in selectedTagNames
		// mark as selected unselected
		Iterator<String> iter = allTagMap.keySet().iterator();
		
		ArrayList<HashTag> uncheckedTags = new ArrayList<HashTag>();
		ArrayList<HashTag> checkedTags = new ArrayList<HashTag>();

		while (iter.hasNext()) {
			String tagName = iter.next();
			HashTag tag = allTagMap.get(tagName);
			
			boolean isMy = false;
			for (int i = 0; i < selectedTagNames.size(); i++) {
				if (selectedTagNames.get(i).equals(tagName)) {
					isMy = true;
					break;
				}
			}
			
			// This overwrites any earlier flag, so a tag missing from selectedTagNames is cleared
			// even if it was marked before.
			tag.mIsMy = isMy ? true : false;
			
			if (isMy == true) {
				checkedTags.add(tag);
			}
			else {
				uncheckedTags.add(tag);
			}
		}

		int checkedCount = checkedTags.size();
		
		// add more until 6 tags
		while (checkedCount < 6) {
			// Removing the picked tag from uncheckedTags below keeps any tag from being drawn
			// twice.
			Random rand = new Random();
			if (uncheckedTags.size() > 0) {
			int tagAddIndex = rand.nextInt(uncheckedTags.size());
			HashTag tag = uncheckedTags.get(tagAddIndex);
			checkedTags.add(tag);
			checkedCount++;
			uncheckedTags.remove(tagAddIndex);
			}
			else {
				// Without this break the loop would never end when the map holds fewer than six
				// tags.
				break;
			}
		}
		
		// mark the picked tags as selected
		for (int i = 0; i < checkedTags.size(); i++) {
			HashTag checkedTag = checkedTags.get(i);
			// The lookup uses mTAG as the map key, so a picked tag whose mTAG is not a key is left
			// unmarked.
			HashTag tag = allTagMap.get(checkedTag.mTAG);
			
			if (tag != null) {
				tag.mIsMy = true;
				allTagMap.put(tag.mTAG, tag);
			}
		}
		
		return allTagMap;
	}

	/**
	 * Same top-up to six as markSelectedAndFill, but the current mIsMy flags are taken as the
	 * selection instead of being rebuilt from a list. If six or more are already marked, nothing
	 * changes.
	 */
	public static Map<String, HashTag> fillRandomMyTags(Map<String, HashTag> allTagMap)
	{
		// split tags into selected and unselected
		Iterator<String> iter = allTagMap.keySet().iterator();
		
		ArrayList<HashTag> uncheckedTags = new ArrayList<HashTag>();
		ArrayList<HashTag> checkedTags = new ArrayList<HashTag>();

		while (iter.hasNext()) {
			String tagName = iter.next();
			HashTag tag = allTagMap.get(tagName);
			
			boolean isMy = tag.mIsMy;
			
			if (isMy == true) {
				checkedTags.add(tag);
			}
			else {
				uncheckedTags.add(tag);
			}
		}

		int checkedCount = checkedTags.size();
		
		// add more until 6 tags
		while (checkedCount < 6) {
			Random rand = new Random();
			if (uncheckedTags.size() > 0) {
			int tagAddIndex = rand.nextInt(uncheckedTags.size());
			HashTag tag = uncheckedTags.get(tagAddIndex);
			checkedTags.add(tag);
			checkedCount++;
			uncheckedTags.remove(tagAddIndex);
			}
			else {
				break;
			}
		}
		
		// mark the picked tags as selected
		for (int i = 0; i < checkedTags.size(); i++) {
			HashTag checkedTag = checkedTags.get(i);
			HashTag tag = allTagMap.get(checkedTag.mTAG);
			
			if (tag != null) {
				tag.mIsMy = true;
				allTagMap.put(tag.mTAG, tag);
			}
		}
		
		return allTagMap;
	}

	
  /**
   * Keyed by tag name; tagListHandler replaces both maps once the fetched data arrives.
   */
  Map<String, HashTag> allTags = new HashMap<String, HashTag>();
  Map<String, HashTag> myTags = new HashMap<String, HashTag>();
  
  /**
   * Builds one checkbox per tag and checks the ones already marked as the user's. Expects
   * checkedCount to be zero on entry, because it only adds to it. Integer.valueOf throws if a
   * tag's mID is not a decimal number.
   */
  public void populateTagViews()
  {
	  Iterator<String> iter = allTags.keySet().iterator();
	  while (iter.hasNext()) {
		  String TAG = iter.next();
		  HashTag tagObj = allTags.get(TAG);

		  String tagID = tagObj.mID;
		  
		  int id = Integer.valueOf(tagID);
		  
		  // The row comes from the id modulo 4; for example mID "13" gives 1 and goes to lnr_02.
		  id = id % 4;

		  int lnrID = id == 0 ? R.id.lnr_01 : id == 1 ? R.id.lnr_02 : id == 2 ? R.id.lnr_03 : R.id.lnr_04;

		  LayoutInflater lnfater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  LinearLayout lnrParent = (LinearLayout) findViewById(lnrID);
		  
		  LinearLayout lnrAdded = (LinearLayout)lnfater.inflate(R.layout.chkbox_hash_tag, lnrParent, false);

		  // The generated id is kept in mViewId so showCheckedTags can find this checkbox again
		  // later.
		  int addedID = GlobalApplication.generateViewId();
		  lnrAdded.setId(addedID);
		  
		  lnrParent.addView(lnrAdded);
		  
		  tagObj.mViewId = addedID;
		  
		  allTags.put(TAG, tagObj);
		  
		  CheckBox checkbox = (CheckBox) lnrAdded.findViewById(R.id.chkbox_hash_tag);
		  
		  checkbox.setText(tagObj.mTAG);
		  // Unchecked tags use a faint translucent black, and checked ones switch to white.
		  checkbox.setTextColor(Color.parseColor("#33000000"));
		  
		  LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) checkbox.getLayoutParams();
		  int left = params.leftMargin;
		  int top = params.bottomMargin;
		  int right = params.rightMargin;
		  int bottom = params.topMargin;
		  // The right margin is always set to 8 px; setMargins takes pixel values.
		  right = 8;

		  params.setMargins(left, top, right, bottom);
		  
		  checkbox.setLayoutParams(params);

		  if (tagObj.mIsMy == true) {
			  checkbox.setChecked(true);
			  checkbox.setTextColor(getResources().getColor(R.color.white));

			  checkedCount++;
		  }

		  // Called for every tag, so after the loop the button reflects the final count.
		  updateNextButton();
		  
		  setupCheckBoxListener(checkbox);
		  
	  }
	  
	  TextView countSelectedView = (TextView) findViewById(R.id.countSelected);
	  
	  countSelectedView.setText(String.valueOf(checkedCount));
  }
  
  
  /**
   * Carries the row's scroll view and row index from a ScrollTask thread to scrollHandler on the
   * main thread.
   */
  class ScrollMessage
  {
	  HorizontalScrollView scrollView;
	  int position = 0;
  }
 
  /**
   * Runs on its own thread until destroyed is set, posting one scroll step to scrollHandler every
   * scrollDelays[scrollIndex] ms unless the row is being touched. Any exception, including an
   * interrupted sleep, ends the loop and is logged.
   */
  public class ScrollTask implements Runnable {
	  private int viewId;
	  private int scrollIndex;
    public ScrollTask(int viewId, int scrollIndex) {
    	this.viewId = viewId;
    	this.scrollIndex = scrollIndex;

    }

    @Override
    public void run() {
    	try {
    		while (destroyed == false) {

    			int delay = scrollDelays[scrollIndex];

    			Thread.sleep(delay);

    			ScrollState state = scrollStates[scrollIndex];
    			// While touched the loop still sleeps on each pass, so a paused row keeps checking
    			// at its usual rate and resumes right after release.
    			boolean touching = state.touching;

    			// when touching screen
    			if ( touching == true) {
    				// stop auto scroll
    				continue;
    			}

    			HorizontalScrollView sview = (HorizontalScrollView)findViewById(viewId);

    			// the scroll itself is done on the main thread
    			ScrollMessage msg = new ScrollMessage();

    			msg.scrollView = sview;
    			msg.position = scrollIndex;

    			// scrollHandler was created on the main thread, so the step is applied there and
    			// not on this worker thread.
    			Message tmsg = scrollHandler.obtainMessage();
    			tmsg.obj = msg;

    			scrollHandler.sendMessage(tmsg);

    		}
       	} catch (Exception e){
        	Log.e("aaa", e.getMessage());
      }
    }
  } 

  /**
   * Handles the two fetched JSON strings on the main thread. Tags must be parsed and merged before
   * populateTagViews inflates them, and scrolling starts only once the rows have content.
   */
  Handler tagListHandler = new Handler()
  {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			HashTag.HashTagData data = (HashTag.HashTagData)msg.obj;
			
			allTags = HashTag.getMapHashTag(data.hashTagAll);  
			myTags = HashTag.getMapHashTag(data.hashTagMy);

			HashTag.ApplyHashTagMyToAll(allTags, myTags);
			
			populateTagViews();
			
			// One thread per row; each index selects its ScrollState and delay, and matches hsw_01
			// to hsw_04.
			startScrollThread(R.id.hsw_01, 0);
			startScrollThread(R.id.hsw_02, 1);
			startScrollThread(R.id.hsw_03, 2);
			startScrollThread(R.id.hsw_04, 3);

		}
  };

  Handler logHandler = new Handler()
  {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			String str = (String)msg.obj;
			
		}
  };

  /**
   * Moves a row one pixel in its current direction and applies it with setScrollX. For example
   * scrollX 120 with direction 1 becomes 121. The onScrollChanged callback for that row then
   * writes the actual offset back into scrollX and flips the direction at the ends.
   */
  Handler scrollHandler = new Handler()
  {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			ScrollMessage smsg = (ScrollMessage)msg.obj;
			
			int position = smsg.position;
			int delta = 1;
			
			ScrollState state = scrollStates[position];
			
			// The first step for a row also seeds lastAutoScrollTime, so both timestamps start
			// equal.
			state.lastScrollTime = System.currentTimeMillis();
			if (state.lastAutoScrollTime == 0) {
				state.lastAutoScrollTime = state.lastScrollTime;
			}

			
			long lastScrollTime = state.lastScrollTime;
			long lastAutoScrollTime = state.lastAutoScrollTime;
			
			if (scrollStates[position].direction == 1) {
				scrollStates[position].scrollX += delta;
			}
			else {
				scrollStates[position].scrollX -= delta;
			}
			
			scrollStates[position].lastAutoScrollTime = scrollStates[position].lastScrollTime;
			
			smsg.scrollView.setScrollX(scrollStates[position].scrollX);
			
		}
  };

  
  /**
   * Each call starts a separate thread; tagListHandler calls it once for each of the four rows.
   */
  void startScrollThread(int viewId, int index)
  {
	  Thread tScroll = new Thread(new ScrollTask(viewId, index));
	  tScroll.start();
  }
  
  
  
  /**
   * One entry per row, filled in onCreate before any thread can read it. The scroll threads read
   * these entries, while the main-thread handler and listeners write them.
   */
  ScrollState[] scrollStates = new ScrollState[4];
  
  /**
   * By the time onClick runs the checkbox has already toggled. Checking a seventh tag is undone
   * with a toast and the count stays at 6. Any other change updates the colour, checkedCount, the
   * tag's mIsMy flag, the Next button and the count label. The tag is looked up by the checkbox
   * text, which populateTagViews set to mTAG, so map keys must equal mTAG.
   */
  public void setupCheckBoxListener(CheckBox checkbox)
  {
	  checkbox.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				int id = v.getId();
				
				CheckBox checkbox = (CheckBox) v;

				String TAG = (String) checkbox.getText();

				HashTag tagObj = allTags.get(TAG); 
				
				boolean isChecked = checkbox.isChecked();
				
				if (isChecked == true) {
					if (6 <= checkedCount) {
						checkbox.setChecked(false);

						Toast.makeText(ActivityHashTag.this, "최대 태그수가 선택되었습니다.", Toast.LENGTH_LONG).show();
						return;
					}
					
					checkbox.setTextColor(getResources().getColor(R.color.white));
					checkedCount++;
					tagObj.mIsMy = true;
				}
				else {
					checkbox.setTextColor(getResources().getColor(R.color.gray));
					checkedCount--;
					tagObj.mIsMy = false;
				}
				
				updateNextButton();

				allTags.put(TAG, tagObj);
				
				TextView countSelectedView = (TextView) findViewById(R.id.countSelected);
				
				countSelectedView.setText(String.valueOf(checkedCount));
				
			}

		  
	  });

  }
 
  
  /**
   * Rebuilds myTags from the mIsMy flags and stores a sorted copy in User.mHashTag. It is called
   * only after the server reports success.
   */
  public void saveSelectedTags (Map<String, HashTag> allTagMap)
  {

	  myTags.clear();
	  
	  Iterator<String> iter = allTagMap.keySet().iterator();
	  while (iter.hasNext()) {
		  String TAG = iter.next();
		  
		  HashTag tagObj = allTagMap.get(TAG);
		  
		  if (tagObj.mIsMy == true) {
			  myTags.put(TAG, tagObj);
		  }
		  
	  }

	  User.mHashTag = HashTag.copyIterator(HashTag.sortBySort(myTags).iterator());
	  
  }
  
  
  /**
   * Changes only the look of Next: a ripple when at least one tag is checked, gray otherwise.
   */
  public void updateNextButton(){
	  TextView tv_next = (TextView) findViewById(R.id.tv_next);
	  if (checkedCount > 0) {
		  tv_next.setBackgroundResource(R.drawable.effect_ripple_black);
	  } else {
		  tv_next.setBackgroundColor(getResources().getColor(R.color.gray)) ;
	  }
  }
  
  /**
   * Parses the upload response; a true "result" saves the selection and opens the main page. A
   * false result keeps the user here, and a parse failure or a missing key is logged and also
   * keeps the user here.
   */
  Handler saveResultHandler = new Handler()
  {

	  @Override
	  public void handleMessage(Message msg) 
	  {
		  super.handleMessage(msg);

		  String json = (String)msg.obj;
		  
		  try
		  {
			  JSONObject obj = new JSONObject(json);
			  
			  boolean success = obj.getBoolean("result");
			  if (success) {
				  saveSelectedTags(allTags);

				  Intent intent = new Intent(ActivityHashTag.this, ActivityMainPage.class);
				  startActivity(intent);
				  finish();
			  }
			  else {
				  return;
			  }
		  }catch(Exception ex) {
			  Log.e(TAG, ex.getMessage());
		  }

	  }
  };  
  
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  if( requestCode == 1 ) {
		  if( resultCode == RESULT_OK ) {
			  data.getStringExtra("result");
		  }
	  }
  }

  /**
   * Recounts from zero and checks every box whose tag is marked, so random picks made by
   * fillRandomMyTags show before the upload. It finds each box through mViewId and so must run
   * after populateTagViews.
   */
  private void showCheckedTags()
  {
	  checkedCount = 0;
	  for (HashTag tagObj : allTags.values()) {
		  if (tagObj.mIsMy) {
			  CheckBox checkbox = (CheckBox) findViewById(tagObj.mViewId).findViewById(R.id.chkbox_hash_tag);
			  checkbox.setChecked(true);
			  checkbox.setTextColor(getResources().getColor(R.color.white));
			  checkedCount++;
		  }
	  }
	  ((TextView) findViewById(R.id.countSelected)).setText(String.valueOf(checkedCount));
	  updateNextButton();
  }

  public void onClickCancel(View v)
  {
	  finish();
  }
  
  /**
   * Tops up to six first so the upload includes the random picks, then syncs the checkboxes, then
   * sends the request off the main thread.
   */
  public void onClickNext(View v)
  {
		fillRandomMyTags(allTags);
		showCheckedTags();
		try
		{
			// start call sub thread
			Thread thread = new Thread() 
			{
				@Override
				public void run() {

					StringBuilder sb = new StringBuilder();

					int tagCnt = 0;
					Iterator<String> iter = allTags.keySet().iterator();
					while (iter.hasNext()) {
						String TAG = iter.next();

						HashTag tagObj = allTags.get(TAG);


						if (tagObj.mIsMy) {
							String param = "";
							// The first selected tag starts the tagstr parameter and later ones
							// are comma-separated; for example tags a and b give "&tagstr=a,b".
							// With no tag marked, no tagstr parameter is added.
							if (tagCnt != 0) {
								param = ",";
							}
							else {
								param = "&tagstr=";
							}
							sb.append(param + CommonUtil.urlEncode(tagObj.mTAG));
							tagCnt++;
						}
					}

					String url = "https://www.store.example/api/mytag_insert.php?mb_id="+User.getUserID_ForURL() + sb.toString();
					// Network call on this worker thread; the raw response goes to
					// saveResultHandler.
					String json = fetchUrlText(url);
					
					Message msg = saveResultHandler.obtainMessage();
					msg.obj = json;
					
					saveResultHandler.sendMessage(msg);
					
					
				}
			};
			thread.start();
		}
	  	catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
	  
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
 
	    setContentView(R.layout.activity_hash_tag);
	    
	    // The states must exist before tagListHandler starts the scroll threads, which index this
	    // array.
	    for (int i = 0; i < scrollStates.length; i++) {
	    	ScrollState state = new ScrollState();
	    	
	    	state.startX = 0;
	    	state.scrollX = 0;
	    	state.direction = stateOne;
	    	state.touching = false;
	    	state.lastScrollTime = 0;
	    	state.lastAutoScrollTime = 0;
	    	
	    	scrollStates[i] = state;
	    }
	    
	    // start call sub thread
		Thread thread = new Thread() 
		{
			@Override
			public void run() {
				
				// Both lists are fetched one after the other on this thread and handed to
				// tagListHandler together.
				HashTag.HashTagData data = new HashTag.HashTagData();
				
				String url = "https://www.store.example/api/tag_list.php";
				data.hashTagAll = fetchUrlText(url);
				
				url = "https://www.store.example/api/mytag_list.php?mb_id="+User.getUserID_ForURL();
				data.hashTagMy = fetchUrlText(url);
				
				
				Message msg = tagListHandler.obtainMessage();
				msg.obj = data;
				
				tagListHandler.sendMessage(msg);
				
				
			}
		};
		thread.start();
	    
	    ImageView btnSkip = (ImageView) findViewById(R.id.btnSkip);
		// Swaps the skip icon on press and release; returning false leaves the event to the view's
		// other handlers.
		btnSkip.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnSkip.setImageResource(R.drawable.like_ic_skip_nor);
					break;

				case MotionEvent.ACTION_UP:
					btnSkip.setImageResource(R.drawable.like_ic_skip_dim);
					break;

				default:
					break;
				}
				return false;
			}
		});

		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

	    // Used as the visible width when detecting the end of a row.
	    final int screenWidth = display.getWidth();

		final HorizontalScrollView hsw01 = (HorizontalScrollView) findViewById(R.id.hsw_01);

	    // Reverses row 0 when the content width minus scrollX equals the screen width. For example
	    // with 1500 px of content on a 1080 px screen it flips at scrollX 420, and it turns
	    // forward again at 0. Exact equality is reached because each step moves one pixel.
	    hsw01.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				ViewGroup vg = (ViewGroup)hsw01.getChildAt(0);
				
				int right = vg.getWidth();

				int scrollX = hsw01.getScrollX();
				int scrollY = hsw01.getScrollY();

				scrollStates[0].scrollX = scrollX;
				scrollStates[0].scrollY = scrollY;
				
				// when the scroll reaches the end in state 1, turn back; at the start in state 2, go forward again
				if (screenWidth == (right - scrollStates[0].scrollX) && scrollStates[0].direction == stateOne) {
					scrollStates[0].direction = stateTwo;
				}
				else if (scrollStates[0].scrollX == 0 && scrollStates[0].direction == stateTwo) {
					scrollStates[0].direction = stateOne;
				}
			
			}
		});

	    // ACTION_DOWN and ACTION_MOVE pause row 0 and ACTION_UP resumes it; returning false still
	    // lets the view scroll by hand.
	    hsw01.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int pos[] = new int[2];
				v.getLocationOnScreen(pos);

			    switch(e.getAction()){

			        case MotionEvent.ACTION_UP:
			        {
			        	scrollStates[0].touching = false;
			        	break;
			        }

			        case MotionEvent.ACTION_DOWN:
			        case MotionEvent.ACTION_MOVE:
			        {
			        	scrollStates[0].touching = true;
			        	break;
			        }
			    }
				
				return false;
			}
		});

	    // Row 1 repeats row 0's end detection and touch pausing with scrollStates[1].
	    final HorizontalScrollView hsw02 = (HorizontalScrollView) findViewById(R.id.hsw_02);
	    
	    hsw02.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
	    	
            @Override
            public void onScrollChanged() {
           
               
            	ViewGroup vg = (ViewGroup)hsw02.getChildAt(0);
            	int right = vg.getWidth();
            	
            	int scrollX = hsw02.getScrollX();
            	
            	scrollStates[1].scrollX = scrollX;
            	
				// when the scroll reaches the end in state 1, turn back; at the start in state 2, go forward again
				if (screenWidth == (right - scrollStates[1].scrollX) && scrollStates[1].direction == stateOne) {
					scrollStates[1].direction = stateTwo;
				}
				else if (scrollStates[1].scrollX == 0 && scrollStates[1].direction == stateTwo) {
					scrollStates[1].direction = stateOne;
				}
            }
	    });
	    
	    hsw02.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int pos[] = new int[2];
				v.getLocationOnScreen(pos);

			    switch(e.getAction()){

			        case MotionEvent.ACTION_UP:
			        {
			        	scrollStates[1].touching = false;
			        	break;
			        }

			        case MotionEvent.ACTION_DOWN:
			        case MotionEvent.ACTION_MOVE:
			        {
			        	scrollStates[1].touching = true;
			        	break;
			        }
			    }
				
				return false;
			}
		});	    
	    
	    // Row 2 follows the same pattern using scrollStates[2].
	    final HorizontalScrollView hsw03 = (HorizontalScrollView) findViewById(R.id.hsw_03);
	    
	    hsw03.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
	    	
            @Override
            public void onScrollChanged() {
           
               
            	ViewGroup vg = (ViewGroup)hsw03.getChildAt(0);
            	int right = vg.getWidth();

            	int scrollX = hsw03.getScrollX();
            	
            	scrollStates[2].scrollX = scrollX;
            	
				// when the scroll reaches the end in state 1, turn back; at the start in state 2, go forward again
				if (screenWidth == (right - scrollStates[2].scrollX) && scrollStates[2].direction == stateOne) {
					scrollStates[2].direction = stateTwo;
				}
				else if (scrollStates[2].scrollX == 0 && scrollStates[2].direction == stateTwo) {
					scrollStates[2].direction = stateOne;
				}
            }
	    });
	    
	    hsw03.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int pos[] = new int[2];
				v.getLocationOnScreen(pos);

			    switch(e.getAction()){

			        case MotionEvent.ACTION_UP:
			        {
			        	scrollStates[2].touching = false;
			        	break;
			        }

			        case MotionEvent.ACTION_DOWN:
			        case MotionEvent.ACTION_MOVE:
			        {
			        	scrollStates[2].touching = true;
			        	break;
			        }
			    }
				
				return false;
			}
		});	    
	    
	    // Row 3 follows the same pattern using scrollStates[3].
	    final HorizontalScrollView hsw04 = (HorizontalScrollView) findViewById(R.id.hsw_04);
	    
	    hsw04.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
	    	
            @Override
            public void onScrollChanged() {
            	ViewGroup vg = (ViewGroup)hsw04.getChildAt(0);
            	int right = vg.getWidth();
            	
            	int scrollX = hsw04.getScrollX();
            	
            	scrollStates[3].scrollX = scrollX;
            	
				// when the scroll reaches the end in state 1, turn back; at the start in state 2, go forward again
				if (screenWidth == (right - scrollStates[3].scrollX) && scrollStates[3].direction == stateOne) {
					scrollStates[3].direction = stateTwo;
				}
				else if (scrollStates[3].scrollX == 0 && scrollStates[3].direction == stateTwo) {
					scrollStates[3].direction = stateOne;
				}
            }
	    });
	    
	    hsw04.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				int pos[] = new int[2];
				v.getLocationOnScreen(pos);

			    switch(e.getAction()){

			        case MotionEvent.ACTION_UP:
			        {
			        	scrollStates[3].touching = false;
			        	break;
			        }

			        case MotionEvent.ACTION_DOWN:
			        case MotionEvent.ACTION_MOVE:
			        {
			        	scrollStates[3].touching = true;
			        	break;
			        }
			    }
				
				return false;
			}
		});	    
	    
  }
  
  

@Override
public void onDestroy() {
	// Each ScrollTask leaves its loop at its next check of this flag, after finishing its current
	// sleep and step.
	destroyed = true;
	super.onDestroy();
}

}
