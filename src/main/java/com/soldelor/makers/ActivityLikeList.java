/*
 * Shows the user's liked products as a three-column grid of thumbnails that can be checked and
 * deleted in bulk. loadLikeList fetches the list page on a background thread and posts it to
 * populateList on the UI thread, which builds one LikeItem per entry through addItem and queues
 * each thumbnail load on the shared executor. The items list is the shared state: every toggle,
 * select-all and delete reads the checked flags from it, and refreshCheckAll and
 * updateDeleteButton then redraw the header and the delete controls. deleteSelected sends one
 * request per checked item and reloads the whole list only after the last reply arrives.
 */
package com.soldelor.makers;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.makers.common.MakersThreadPool;
import com.soldelor.makers.transform.ImageTransformFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import module.ActivityMyPage;
import module.SplashActivity;
import module.User;

import org.json.JSONObject;

public class ActivityLikeList extends BaseActivity2 {

	ExecutorService executor = null;
	
	
	/**
	 * One grid cell: its inflated view, its checked state and the product it stands for; checkIcon
	 * is filled in by addItem after inflation.
	 */
	class LikeItem {
		public View itemView = null;
		public boolean checked = false;
		public ImageView checkIcon = null;
		public String productId = "0";
		public String productName = "";
	}
	

	// Incremented each time the screen is created so that image loads queued by an older screen are skipped
	static int generation = 0;
	// Set when this screen is destroyed so that image loads already posted to the UI thread are dropped
	boolean destroyed = false;
	/**
	 * Runs on an executor thread, but only builds the URL there; the Glide load itself is posted
	 * to the UI thread.
	 */
	public class ImageLoadTask implements Runnable {
		
		/**
		 * Read when the task is constructed, so a task created by an earlier instance of this
		 * screen keeps the older value and returns early once onCreate has bumped the counter.
		 */
		int startGeneration = generation;
		String imageName = "";
		ImageView target = null;
		
		public ImageLoadTask(String pImageName, ImageView pTarget) {
			imageName = pImageName;
			target = pTarget;
		}
		
		
		@Override
		public void run() {
			if (startGeneration != generation) {
				return;
			}
			
			final String url = "https://www.shop.example/data/product/" + imageName;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The posted runnable can run after onDestroy, so this check keeps a load from
					// starting for a finished screen.
					if (destroyed) {
						return;
					}
					com.bumptech.glide.Glide.with(ActivityLikeList.this)
							.asBitmap()
						.load(url)
						.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(url)))
						.into(target);
				}
			});
		}
	}
	
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
		
	}
	
	
	/**
	 * Index i decides the row: indices 0, 3, 6 and so on open a new horizontal row, so items 0 to
	 * 2 share the first row and 3 to 5 the next. The first call must use i = 0 so a fresh row
	 * exists before any cell is added.
	 */
	void addItem(int i, String productId, String productName) {
		final LikeItem item = new LikeItem();
		
		if (i % 3 == 0) {
			currentRow = new LinearLayout(this);
			gridLayout.addView(currentRow);
		}
		
		// Inflated against the row so it gets the row's layout params, but not attached; it is
		// added explicitly on the next line.
		final View view = inflater.inflate(R.layout.inner_like_list, currentRow, false);
		
		currentRow.addView(view);
		item.itemView = view;
		item.checked = false;
		item.productId = productId;
		item.productName = productName;
		
		items.add(item);
		
		final ImageView galleryButton = (ImageView) view.findViewById(R.id.buttonGallery);
		final ImageView galleryMask = (ImageView) view.findViewById(R.id.buttonGalleryMask);
		item.checkIcon = (ImageView) view.findViewById(R.id.buttonGallerySelected);
		
		// Tapping a cell flips its flag and shows or hides the check icon and the mask together,
		// then recomputes the header and the delete controls from items.
		galleryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.checked = ! item.checked;
				int visible = View.VISIBLE;
				if (item.checked == true) {
					visible = View.VISIBLE;
					item.checkIcon.setVisibility(visible);
				}
				else {
					visible = View.INVISIBLE;
					item.checkIcon.setVisibility(visible);
				}
				
				galleryMask.setVisibility(visible);
				refreshCheckAll();
				
				updateDeleteButton();
			}
		});
		
		// productName here is the image name that populateList passes in, so it becomes the last
		// path segment of the image URL.
		executor.execute(new ImageLoadTask(productName, galleryButton));
	}
	
	
	/**
	 * An empty list counts as not all checked, so the ALL icon stays off when nothing is loaded;
	 * otherwise the loop stops at the first unchecked item.
	 */
	boolean allChecked() {
		boolean result = false;
		
		if (items.size() == 0) {
			return false;
		}
		
		result = true;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).checked == false) {
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	void refreshCheckAll() {
		
		int checkedCount = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).checked == true) {
				checkedCount++;
			}
		}

		((TextView) findViewById(R.id.textChckAll)).setText("ALL (" + String.valueOf(items.size()) + ")");
		
		
		if (allChecked() == false) {
			findViewById(R.id.iconChckAllOff).setVisibility(View.VISIBLE);
			findViewById(R.id.iconChckAllOn).setVisibility(View.INVISIBLE);
		}
		else {
			findViewById(R.id.iconChckAllOff).setVisibility(View.INVISIBLE);
			findViewById(R.id.iconChckAllOn).setVisibility(View.VISIBLE);
		}
	}
	

	

	
	/**
	 * Runs on the UI thread; the loop index is passed to addItem to drive the row breaks.
	 */
	void populateList(String html) {
		List<ProfileApi.LikeItem> listItems = parseList(html);
		for (int i = 0; i < listItems.size(); i++) {
			addItem(i, listItems.get(i).productId, listItems.get(i).getImageName());
		}
		
		refreshCheckAll();
		updateDeleteButton();
	}
	
	
	
	LinearLayout gridLayout = null;
	LinearLayout currentRow = null;
	LayoutInflater inflater = null;
	
	
	public static List<ProfileApi.LikeItem> parseList(String html) {
		final List<ProfileApi.LikeItem> result = ProfileApi.LikeItem.parse(html);
		
		return result;
	}
	
	/**
	 * Clears items and views before fetching so a reload does not duplicate cells; the fetch runs
	 * on a plain thread and populateList is posted back because views may only be touched on the
	 * UI thread.
	 */
	void loadLikeList() {
		items.clear();
		gridLayout.removeAllViews();

		new Thread()  {
			@Override
			public void run() {
				final String html = CommonUtil.fetchPage(User.getLikeList());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						populateList(html);
					}
				});
			}
		}.start();
	}
	
	
	/**
	 * With three items checked the counter shows "3"; all three delete views are visible only
	 * while at least one item is checked. The listeners are set again on every call, and each set
	 * replaces the previous one.
	 */
	void updateDeleteButton() {
		// Update delete button
		int aCount = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).checked == true) {
				aCount++;
			}
		}
		
		
		boolean anyChecked = false;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).checked == true) {
				anyChecked = true;
			}
		}
		
		findViewById(R.id.textDelete).setVisibility(anyChecked
				? View.VISIBLE : View.INVISIBLE);
		TextView textDeleteNumber = (TextView) findViewById(R.id.textDeleteNumber);
		textDeleteNumber.setVisibility(anyChecked
				? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.layoutTextDelete).setVisibility(anyChecked
				? View.VISIBLE : View.INVISIBLE);
		textDeleteNumber.setText(String.valueOf(aCount));
		
		textDeleteNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
		

		findViewById(R.id.textDelete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
	}
	
	/**
	 * Delete requests sent and not yet answered; it is changed only on the UI thread.
	 */
	int pendingDeletes = 0;
	/**
	 * The loop runs on the UI thread and each decrement is posted there too, so every increment
	 * happens before any reply is handled. With two items checked the counter reaches 2, and the
	 * second reply brings it to 0 and triggers the reload.
	 */
	void deleteSelected() {
		// Remove selected items
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).checked == true) {
				pendingDeletes += 1;
				
				final String productId = items.get(i).productId;
				new Thread() {
					public void run() {
						final String html = CommonUtil.fetchPage(User.getUrlLikeDelete(productId));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Any parse failure is caught here, so the counter is still
								// decremented and the reload still happens.
								try {
									JSONObject json = new JSONObject(html);
									String r = "";
									try {
										r = json.getString("return");
									}
									catch (Exception e) {}
									
									try {
										String msg = json.getString("error_message");
									}
									catch (Exception e) {}
									
									r.equals("true");
								}
								catch (Exception ex) {}
								
								// Reload the list once every pending delete has answered
								pendingDeletes -= 1;
								if (pendingDeletes == 0) {
									loadLikeList();
								}
							}
						});
					}
				}.start();
				
				
			}
		}
	}
	
	
	
	/**
	 * Cells in grid order, rebuilt on each loadLikeList.
	 */
	ArrayList<LikeItem> items = new ArrayList<LikeItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SplashActivity.FitTo360(this);
		
		
		setContentView(R.layout.activity_like_list);
		
		
		// Bumped before this instance creates any ImageLoadTask; being static, it makes tasks
		// queued by earlier instances skip their load.
		generation += 1;
		executor = MakersThreadPool.GetExecutorService();

		
		
		gridLayout = (LinearLayout) findViewById(R.id.layoutGrid);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		
		// Asks the my-page screen to refresh its like list before closing, so deletions show up
		// there.
		findViewById(R.id.buttonBack).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ActivityMyPage.mInstance != null) {
					ActivityMyPage.mInstance.runThreadMyLikeList();
				}

				finish();
			}
		});
		
		
		
		// If every item is checked, all are unchecked; otherwise, including when only some are
		// checked, all are checked. An empty list does nothing.
		findViewById(R.id.buttonChckAll).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (items.size() == 0) {
					return;
				}
				
				boolean allChecked = allChecked();
				
				if (allChecked == true) {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).checked = false;
						items.get(i).checkIcon.setVisibility(View.INVISIBLE);
						items.get(i).itemView.findViewById(R.id.buttonGalleryMask).setVisibility(View.INVISIBLE);
					}
				}
				else {
					for (int i = 0; i < items.size(); i++) {
						items.get(i).checked = true;
						items.get(i).checkIcon.setVisibility(View.VISIBLE);
						items.get(i).itemView.findViewById(R.id.buttonGalleryMask).setVisibility(View.VISIBLE);
					}
				}
				
				refreshCheckAll();
				updateDeleteButton();
			}
		});
		
		

		loadLikeList();
		
		
		for (int i = 0; i < 40; i++) {
		}
	}
	
	
	
	
	
	/**
	 * The hardware back key does the same as the on-screen back button and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ActivityMyPage.mInstance != null) {
				ActivityMyPage.mInstance.runThreadMyLikeList();
			}

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
