/*
 * Option sheet for buying a product: from intent extras it picks one of three modes by the code
 * level of depth1Category, loads the choices on a background thread and hands them to the UI
 * thread. Level 1 loads device options, level 2 loads the shop item list for the category, and any
 * other level loads the size options of it_id. The user picks from ActivityComboBox, sets a
 * quantity from 1 to 99 and leaves with result 100 (buy) or 101 (cart) carrying size, device and
 * count, while back or a touch above the panel returns RESULT_CANCELED. Choosing a different
 * device can instead reopen the editor through AppActivity.
 */
package com.soldelor.makers;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import module.Module;
import module.User;

import org.cocos2dx.cpp.AppActivity;

import com.soldelor.makers.shop.DeviceOption;
import com.soldelor.makers.shop.ProductOption;

public class ActivityBuyOption extends BaseActivity2 {

	TextView priceText;
	TextView sizeText;
	TextView countText;
	ImageView arrowView;
	TextView buyButton;
	TextView cartButton;
	ImageView minusButton;
	ImageView plusButton;
	View topView;

	/**
	 * Both lists are changed only on the UI thread; loaders fill private lists and swap them in
	 * through runOnUiThread.
	 */
	ArrayList<ProductOption> sizeList = new ArrayList<ProductOption>();
	ArrayList<DeviceOption> deviceList = new ArrayList<DeviceOption>();
	String depth1Category = "";
	String depth2Category = "";
	String device = "";
	String itemId = "0";

	/**
	 * Option number of the chosen size and item id of the chosen device; "0" means nothing was
	 * matched or picked.
	 */
	String selectedSize = "0";
	String selectedDevice = "0";

	/**
	 * Quantity as text; only finishWithResult refreshes it from the label, so the cancel paths
	 * send its current value, "1" unless it was refreshed.
	 */
	String count = "1";
	/**
	 * Unit price from the total_price extra; it stays 0 if that extra is missing or not an
	 * integer.
	 */
	int price = 0;
	int sizeIndex = 0;
	int deviceIndex = 0;

	String isMyMadeProduct = "0";
	String myMadeProductSize = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window is transparent from the start.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		super.onCreate(savedInstanceState);
		CommonUtil.dimActivityWindow(this);

		setContentView(R.layout.activity_buy_option);
		// Requires extras on the starting intent; getExtras() returns null otherwise and these
		// calls throw.
		depth1Category = getIntent().getExtras().getString("depth1Category");
		depth2Category = getIntent().getExtras().getString("depth2Category");
		device = getIntent().getExtras().getString("device");
		itemId = getIntent().getExtras().getString("it_id");
		String totalPrice = getIntent().getExtras().getString("total_price");
		isMyMadeProduct = getIntent().getExtras().getString("str_is_my_maked_product");
		myMadeProductSize = getIntent().getExtras().getString("str_is_my_maked_product_size");

		Log.d("Device", "it_id:" + itemId);
		if (depth2Category == null)
			depth2Category = "";
		if (isMyMadeProduct == null)
			isMyMadeProduct = "0";
		if (myMadeProductSize == null)
			myMadeProductSize = "";

		try {
			price = Integer.parseInt(totalPrice);
		} catch (Exception e) {
		}

		// Mode choice, repeated in the click handler and onActivityResult: level 1 loads devices,
		// level 2 shop items, anything else sizes.
		if (SelectionHelper.getCodeLevel(depth1Category) == 1) {
			loadDevices(depth2Category);
		} else if (SelectionHelper.getCodeLevel(depth1Category) == 2) {
			loadItemList(depth2Category);
		} else {
			loadSizes();
		}

		// Arrow and label both open the chooser that matches the mode.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SelectionHelper.getCodeLevel(depth1Category) == 1 ||SelectionHelper.getCodeLevel(depth1Category) == 2) {
					showDeviceChooser();
				} else {
					showSizeChooser();
				}

			}
		};

		findViewById(R.id.iv_arrow).setOnClickListener(onClick);
		findViewById(R.id.tv_size).setOnClickListener(onClick);

		onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cart and buy differ only in the result code: 101 for cart, 100 for buy.
				finishWithResult(101);

			}
		};

		findViewById(R.id.tv_cart).setOnClickListener(onClick);

		onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithResult(100);
			}
		};

		findViewById(R.id.tv_buy).setOnClickListener(onClick);

		onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the count back from the label; countText is assigned further down, which
				// works because clicks arrive only after onCreate. Count never drops below 1 and
				// the total is price times count, e.g. a price of 15000 at count 3 becomes 30000
				// after one tap.
				int count = Integer.valueOf(countText.getText().toString());
				if (count > 1)
					count--;
				countText.setText(String.valueOf(count));

				String priceString = CommonUtil.formatWithCommas(price * count);
				priceText.setText(priceString);
			}
		};

		findViewById(R.id.iv_minus).setOnClickListener(onClick);

		onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int count = Integer.valueOf(countText.getText().toString());
				// Upper bound is 99; at 99 the label and total are rewritten unchanged.
				if (count < 99)
					count++;
				countText.setText(String.valueOf(count));

				String priceString = CommonUtil.formatWithCommas(price * count);
				priceText.setText(priceString);
			}
		};

		findViewById(R.id.iv_plus).setOnClickListener(onClick);

		// The loaders already started post their results to the UI thread, which is busy in
		// onCreate, so those callbacks run only after these fields are set.
		arrowView = findViewById(R.id.iv_arrow);
		minusButton = findViewById(R.id.iv_minus);
		plusButton = findViewById(R.id.iv_plus);
		cartButton = findViewById(R.id.tv_cart);
		buyButton = findViewById(R.id.tv_buy);
		sizeText = findViewById(R.id.tv_size);
		countText = findViewById(R.id.tv_count);
		priceText = findViewById(R.id.tv_price);
		topView = findViewById(R.id.v_top);

		String priceString = CommonUtil.formatWithCommas(price);
		priceText.setText(priceString);
		onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		};

		topView.setOnClickListener(onClick);

		// Placeholder label from the user's saved size; the loader callback replaces it when its
		// results arrive.
		String sizeString = User.userInfo.mb_my_size + " Size";
		sizeText.setText(sizeString);
	}

	/**
	 * Returns the selection under the given result code: size is an option number, device an item
	 * id, and count the current label text.
	 */
	public void finishWithResult(int result) {
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		count = countText.getText().toString();
		bundle.putString("size", selectedSize);
		bundle.putString("device", selectedDevice);
		bundle.putString("count", count);
		returnIntent.putExtras(bundle);
		setResult(result, returnIntent);
		finish();
	}

	/**
	 * Loads device options for the category off the UI thread; any exception is swallowed, leaving
	 * whatever was collected, possibly nothing, for the UI step.
	 */
	void loadDevices(final String cate1) {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<DeviceOption> deviceList = new ArrayList<>();
				try {
					DeviceOption.loadDeviceOptions(deviceList, cate1);
					for (int i = 0; i < deviceList.size(); i++) {
						Log.d("Device", deviceList.get(i).optionName + " it_id:" + deviceList.get(i).itemId);
					}
				} catch (Exception e) {
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The field list is replaced as a whole, then the option matching it_id is
						// preselected.
						ActivityBuyOption.this.deviceList.clear();
						ActivityBuyOption.this.deviceList.addAll(deviceList);
						deviceIndex = 0;
						selectDefaultDevice();
					}
				});
			}
		}.start();
	}

	void loadItemList(final String cate1) {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<DeviceOption> deviceList = new ArrayList<>();
				try {
					// Requests up to 100 shop items for the category and parses them;
					// ProfileApi.activity is set to this activity only around the parse.
					String json = com.soldelor.makers.CommonUtil.fetchPage("https://www.goodsstore.example/api/shop_item_list.php?cate1="+cate1+"&limit=100");
					ProfileApi.activity = ActivityBuyOption.this;
					List<ProfileApi.PointParser> itemList =  ProfileApi.PointParser.parse(json, cate1);
					ProfileApi.activity = null;

					for (int i = 0; i < itemList.size(); i++) {
						Log.d("Device", itemList.get(i).itemName + " it_id:" + itemList.get(i).itemId);
						// Each shop item becomes a DeviceOption whose optionName, the chooser
						// label, is the item name.
						DeviceOption deviceOption = new DeviceOption();
						deviceOption.itemId = itemList.get(i).itemId;
						deviceOption.itemName = itemList.get(i).itemName;
						deviceOption.optionName = itemList.get(i).itemName;
						deviceList.add(deviceOption);
					}
				} catch (Exception e) {
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityBuyOption.this.deviceList.clear();
						ActivityBuyOption.this.deviceList.addAll(deviceList);
						deviceIndex = 0;
						selectDefaultDevice();
					}
				});
			}
		}.start();
	}

	void loadSizes() {
		new Thread() {
			@Override
			public void run() {
				final ArrayList<ProductOption> loadedSizes = new ArrayList<>();
				try {
					ArrayList<ProductOption> allOptions = new ArrayList<>();
					// Keeps only the options of it_id whose optionChoice is "size".
					ProductOption.loadOptions(allOptions, itemId);

					for (int i = 0; i < allOptions.size(); i++) {
						 if (allOptions.get(i).optionChoice.equals("size")) {
							loadedSizes.add(allOptions.get(i));
						}
					}
				} catch (Exception e) {
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Preselects the size whose name equals the user's saved size: for saved
						// size "L" and options M and L, the label becomes "L Size", sizeIndex 1
						// and selectedSize that option's number.
						sizeList.addAll(loadedSizes);
						String defaultSize = User.userInfo.mb_my_size;
						boolean selected = false;
						for (int i = 0; i < sizeList.size(); ++i) {
							if (defaultSize.equals(sizeList.get(i).optionName)) {
								defaultSize = defaultSize + " Size";
								sizeText.setText(defaultSize);
								selectedSize = sizeList.get(i).optionNo;
								sizeIndex = i;
								selected = true;
								break;
							}
						}
						// With no match the label falls back to ONE Size, the arrow is hidden and
						// selectedSize stays "0".
						if (!selected) {
							sizeText.setText("ONE Size");
							arrowView.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Does nothing when there are no sizes; otherwise it passes the labels and start index through
	 * ActivityComboBox's static fields, clearing old labels first, and starts it with request code
	 * 2000.
	 */
	public void showSizeChooser() {
		int size = sizeList.size();
		if (size < 1)
			return;

		ActivityComboBox.labels.clear();
		for (int i = 0; i < sizeList.size(); ++i) {
			ActivityComboBox.labels.add(sizeList.get(i).optionName + " Size");
		}

		ActivityComboBox.initialIndex = sizeIndex;
		startActivityForResult(new Intent(this, ActivityComboBox.class), 2000);
	}

	/**
	 * Same handoff as showSizeChooser but for devices, using the shared request code 2000;
	 * onActivityResult tells the two apart by mode, not by code.
	 */
	public void showDeviceChooser() {
		int size = deviceList.size();
		if (size < 1)
			return;

		ActivityComboBox.labels.clear();
		for (int i = 0; i < deviceList.size(); ++i) {
			ActivityComboBox.labels.add(deviceList.get(i).optionName);

		}

		ActivityComboBox.initialIndex = deviceIndex;
		startActivityForResult(new Intent(this, ActivityComboBox.class), 2000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ConstraintLayout constraintLayout=(ConstraintLayout)findViewById(R.id.cst_back);
		float height = constraintLayout.getY();
		float size=constraintLayout.getScaleY();
		// a touch above the option panel closes it
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && height > ev.getY()){
			// Cancels like back, with RESULT_CANCELED and size taken from the label text rather
			// than an option number; the touch is still dispatched afterwards.
			Intent returnIntent = new Intent();
			String size2 = sizeText.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putString("size", size2);
			bundle.putString("device", selectedDevice);
			bundle.putString("count", count);
			returnIntent.putExtras(bundle);
			setResult(RESULT_CANCELED, returnIntent);
			finish();

		}


		return super.dispatchTouchEvent(ev);
	}
	@Override
	public void finish() {
		// Every exit, the result and cancel paths included, slides the sheet out downward with no
		// enter animation for the screen below.
		super.finish();

		overridePendingTransition(0, R.anim.slide_out_bottom);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2000) {
			if (resultCode == RESULT_OK) {
				// selectValue is the chosen label, shown as it is; selectData is its index as a
				// string.
				final String selectedValue = data.getExtras().getString("selectValue");
				final String selectedIndex = data.getExtras().getString("selectData");

				sizeText.setText(selectedValue);

				if (SelectionHelper.getCodeLevel(depth1Category) == 1 || SelectionHelper.getCodeLevel(depth1Category) == 2) {

					deviceIndex = Integer.parseInt(selectedIndex);
					selectedDevice = deviceList.get(deviceIndex).itemId;
                    // Picking an item other than it_id asks for confirmation; picking the same one
                    // keeps the selection without a dialog.
                    if(!selectedDevice.equals(itemId)) {
						final YesNoDialog dialog = new YesNoDialog(ActivityBuyOption.this);
						dialog.setMessage(SelectionHelper.getSelectionMessage(depth1Category));
						dialog.show();

						dialog.setCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								// Declining goes back to it_id and reapplies its label.
								selectedDevice = itemId;
								selectDefaultDevice();

							}
						});
						dialog.setConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								// Accepting points the product detail at the new item, passes
								// "EditShirt" to Module.JNISetStartActivityRemake, opens
								// AppActivity and closes this sheet.
								User.productDetailInit.it_id = selectedDevice;
								User.productDetailInit.new_it_id = selectedDevice;
								Module.JNISetStartActivityRemake("EditShirt");
								Intent intent = new Intent(ActivityBuyOption.this, AppActivity.class);
								startActivity(intent);
								finish();
							}
						});
                    }
				} else {
					// Size mode keeps the index for the next chooser and maps it to the option
					// number.
					sizeIndex = Integer.parseInt(selectedIndex);
					selectedSize = sizeList.get(sizeIndex).optionNo;
				}
			}
		}
	}

	/**
	 * Selects the entry whose item id equals it_id and shows its name; if there is none, the label
	 * shows a fallback message, deviceIndex is 0 and selectedDevice is left unchanged.
	 */
	void selectDefaultDevice() {
		deviceIndex = 0;
		sizeText.setText("선택 모델이 없습니다.");
		for (int i = 0; i < deviceList.size(); ++i) {
			if (itemId.equals(deviceList.get(i).itemId)) {
				selectedDevice = itemId;
				deviceIndex = i;
				sizeText.setText(deviceList.get(i).itemName);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back cancels with the same extras as a touch above the panel.
		Intent returnIntent = new Intent();
		String size2 = sizeText.getText().toString();
		Bundle bundle = new Bundle();
		bundle.putString("size", size2);
		bundle.putString("device", selectedDevice);
		bundle.putString("count", count);
		returnIntent.putExtras(bundle);
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}
}
