/*
 * Collects a review of the product in User.productDetailInit and uploads it. A seek bar maps
 * progress to grades 1 to 4. Once storage access is granted, the add button opens a picker; its
 * paths are appended to reviewImages and drawn into the slots of lnr_review_image, where each
 * cancel button removes its image. Done posts text, grade and up to four images as a multipart
 * form on a background thread, then shows a success dialog that finishes with RESULT_OK on
 * dismissal, or an error message.
 */
package com.soldelor.makers;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldelor.makers.transform.ImageTransformFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import module.ActivityFileUpload;
import module.SplashActivity;
import module.User;

public class ActivityCreateReview extends BaseActivity2
{
	/**
	 * Set in onCreate; getInstance hands it to the permission calls inside the add button listener
	 * as their Activity.
	 */
	static ActivityCreateReview instance;

	ActivityCreateReview getInstance()
	{
		return instance;
	}
	ScrollView scrollView;

	ImageView productImage;

	TextView productNameText;

	TextView userNameText;

	View colorView;
	TextView sizeText;
	TextView countText;

	TextView priceText;

	EditText reviewInput;
	SeekBar ratingBar;

	TextView statusText;

	ImageView addImageButton;

	/**
	 * Picked images in slot order; refreshImageViews fills slots by list position, and each cancel
	 * button's tag is that position.
	 */
	List<ReviewImage> reviewImages = new ArrayList<>();

	int imageRequestCode = 10001;
	int selectedCount = 0;

	/**
	 * Written by the seek bar listener, using the same bands that submitReview applies to the
	 * progress.
	 */
	String ratingGrade = "1";

	/**
	 * Removes the image at index, which must be below reviewImages.size(), then blanks every slot
	 * to the placeholder and hides its cancel button. The caller's refreshImageViews then redraws
	 * the remaining images from the first slot, so later images shift down one slot.
	 */
	void removeImage(int index) {
		ReviewImage ri = reviewImages.remove(index);

		LinearLayout imageLayout = findViewById(R.id.lnr_review_image);
		for (int i = 0; i < imageLayout.getChildCount(); i++) {
			if (imageLayout.getChildAt(i) instanceof ConstraintLayout == false)
				continue;
			ConstraintLayout constraint = (ConstraintLayout) imageLayout.getChildAt(i);
			ImageView imageView = constraint.findViewById(R.id.iv_image);
			ImageView cancelButton = constraint.findViewById(R.id.iv_image_cancel);
			cancelButton.setVisibility(View.INVISIBLE);

			com.bumptech.glide.Glide.with(getBaseContext()).load(Integer.valueOf(R.drawable.review_img_area)).into(imageView);
		}

	}

	/**
	 * The listener closes this screen with RESULT_OK only once the user dismisses the message.
	 */
	public void showCompleteDialog(Activity activity, String message ){

		final MessagePopupDialog dialog = new MessagePopupDialog(activity);
		dialog.setMessage(message);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Picked paths are read back from ActivityPopupSelectImage2.getSelectedPaths, not from the
	 * result Intent.
	 */
	void openImagePicker()
	{
		Intent intent = new Intent(this, ActivityPopupSelectImage2.class);
		startActivityForResult(intent, imageRequestCode);
		slideInRight(this);
	}

	/**
	 * A cancelled or unrelated result leaves reviewImages and the slots unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == imageRequestCode && resultCode == Activity.RESULT_OK)
		{
			loadSelectedImages();
			refreshImageViews();
		}
	}

	/**
	 * Maps progress to a score string: 0–25 gives 1, 26–50 gives 2, 51–75 gives 3 and anything
	 * higher gives 4, so progress 60 sends 3. The progress overlay is shown here and hidden on the
	 * UI thread once the upload ends.
	 */
	public void submitReview() {
		final String content = reviewInput.getText().toString();

		int progress = ratingBar.getProgress();
		String score;
		if (progress >= 0 && progress <= 25) {
			score = "1";
		} else if (progress > 25 && progress <= 50) {
			score = "2";
		} else if (progress > 50 && progress <= 75) {
			score = "3";
		} else {
			score = "4";
		}

		progressON();

		// The upload runs off the main thread, because Android rejects network calls made on it.
		new Thread() {
			@Override
			public void run() {

				String urlString = "https://www.shop.example/api/shop_review_insert.php";
				boolean saved = false;

				try
				{
					ActivityFileUpload.MultipartUtility multipart = new ActivityFileUpload.MultipartUtility(urlString);

					multipart.addFormField("", User.productDetailInit.pd_id);
					multipart.addFormField("user_id", User.getUserID());
					multipart.addFormField("user_name", User.getUserName());
					multipart.addFormField("", "1234");
					multipart.addFormField("rv_score", score);
					multipart.addFormField("rv_subject", "");
					multipart.addFormField("rv_content", content);

					//이미지 추가
					for(int i = 0 ; i < reviewImages.size(); i++) {
						ReviewImage reviewImage = reviewImages.get(i);
						byte[] bytes = CommonUtil.toPngBytes(BitmapFactory.decodeFile(reviewImage.path));
						if(i == 0 && !reviewImage.path.equalsIgnoreCase(""))
							multipart.addFilePart("rv_img1", CommonUtil.buildImageFileName()+".jpg", bytes);
						else if(i == 1 && !reviewImage.path.equalsIgnoreCase(""))
							multipart.addFilePart("rv_img2", CommonUtil.buildImageFileName()+".jpg", bytes);
						else if(i == 2 && !reviewImage.path.equalsIgnoreCase(""))
							multipart.addFilePart("rv_img3", CommonUtil.buildImageFileName()+".jpg", bytes);
						else if(i == 3 && !reviewImage.path.equalsIgnoreCase(""))
							multipart.addFilePart("rv_img4", CommonUtil.buildImageFileName()+".jpg", bytes);
					}

					multipart.finish();
					// Reached only when every call through multipart.finish() returned without
					// throwing, so any failure leaves saved false.
					saved = true;

				}
				catch(IOException ex)
				{
					Log.e("ERROR", ex.getMessage());
				}
				catch(Exception ex)
				{
					Log.e("ERROR", ex.getMessage());
				}

				// saved is reassigned, so it is copied to a final local for the Runnable to
				// capture.
				final boolean finalSaved = saved;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						progressOFF();

						if (finalSaved)
							showCompleteDialog(ActivityCreateReview.this, "리뷰가 등록 되었습니다!");
						else
							CommonUtil.showMessageDialog(ActivityCreateReview.this, "리뷰 등록에 실패했습니다.\n다시 시도해 주세요.");
					}
				});


			}
		}.start();
	}

	/**
	 * Appends rather than replaces, so repeated picks accumulate; the add button caps each pick at
	 * 4 minus the images already held.
	 */
	void loadSelectedImages()
	{
		List<String> paths = ActivityPopupSelectImage2.getSelectedPaths();

		for(int i = 0 ; i < paths.size() ; i ++) {
			String path = paths.get(i);
			ReviewImage ri = new ReviewImage();
			ri.path = path;
			ri.selected = true;

			reviewImages.add(ri);
		}
	}

	/**
	 * childIndex carries across images and skips children that are not ConstraintLayout. Images
	 * past the last slot are not drawn, and slots after the last image are left as they were, so
	 * removeImage blanks them before this runs.
	 */
	void refreshImageViews()
	{
		// each image takes the next image slot after the one used before it
		int childIndex = 0;
		for (int i = 0; i < reviewImages.size(); i++)
		{
			ReviewImage ri = reviewImages.get(i);

			LinearLayout imageLayout = findViewById(R.id.lnr_review_image);
			while (childIndex < imageLayout.getChildCount()) {
				int j = childIndex++;
				if (imageLayout.getChildAt(j) instanceof ConstraintLayout)
				{
					ConstraintLayout constraint = (ConstraintLayout) imageLayout.getChildAt(j);
					ImageView imageView = constraint.findViewById(R.id.iv_image);

					ImageView cancelButton = constraint.findViewById(R.id.iv_image_cancel);
					cancelButton.setVisibility(View.VISIBLE);
					com.bumptech.glide.Glide.with(getBaseContext()).load(ri.path).into(imageView);

					break;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_create_review);

		instance = this;
		scrollView = findViewById(R.id.sv_create_review);
		productImage = findViewById(R.id.iv_product);
		productNameText = findViewById(R.id.tv_product_name);
		userNameText = findViewById(R.id.tv_user_name);
		colorView = findViewById(R.id.v_color);
		sizeText = findViewById(R.id.tv_size);
		countText = findViewById(R.id.tv_count);
		priceText = findViewById(R.id.tv_price);
		reviewInput = findViewById(R.id.et_review);
		ratingBar = findViewById(R.id.sb_rating_bar);
		statusText = findViewById(R.id.tv_status);
		addImageButton = findViewById(R.id.iv_image_plus);

		addImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker may fill only the free slots: with one image held it allows three,
				// and multiple choice is on.
				ActivityPopupSelectImage2.setMaxSelect(4 - reviewImages.size());
				ActivityPopupSelectImage2.setSingleChoice(false);
				int permissionRead = ContextCompat.checkSelfPermission(getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
				int permissionWrite = ContextCompat.checkSelfPermission(getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

				// Both read and write storage grants are needed; otherwise they are requested
				// under code 1103, and the picker opens from onRequestPermissionsResult.
				if (permissionRead != PackageManager.PERMISSION_GRANTED || permissionWrite != PackageManager.PERMISSION_GRANTED)
					ActivityCompat.requestPermissions(getInstance(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1103);
				else
					openImagePicker();
			}
		});

		// Cancel buttons are tagged 0, 1, 2… in slot order, skipping other children. This matches
		// the order refreshImageViews fills, so a tag equals the list index of the image in that
		// slot.
		LinearLayout imageLayout = findViewById(R.id.lnr_review_image);
		int ii = 0;
		for (int i = 0; i < imageLayout.getChildCount(); i++) {
			if (imageLayout.getChildAt(i) instanceof ConstraintLayout == false)
				continue;
			ConstraintLayout constraint = (ConstraintLayout) imageLayout.getChildAt(i);
			final ImageView cancelButton = constraint.findViewById(R.id.iv_image_cancel);
			cancelButton.setTag(ii++);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int)cancelButton.getTag();
					removeImage(index);
					refreshImageViews();
				}
			});
		}

		// Decodes the product bytes only when no bitmap is cached, storing the result back on the
		// shared product object.
		if(User.productDetailInit.bitmapProduct == null)
			User.productDetailInit.bitmapProduct = CommonUtil.decodeBytes(User.productDetailInit.baProduct, 0);

		productNameText.setText(User.productDetailInit.productName);

		userNameText.setText(User.productDetailInit.productOwner);

		// The product photo comes from the server path urlProduct, transformed through
		// ImageTransformFactory from the representation image, with a cross-fade.
		com.bumptech.glide.Glide.with(this)
				.asBitmap()
				.load("https://www.shop.example/data/product/" + User.productDetailInit.urlProduct)
				.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(
						ImageTransformFactory.createTransformFromPath(User.productDetailInit.getRepresentationImg())
				))
				.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
				.into(productImage);

		String totalPriceFormat = User.productDetailInit.getFormatedTotalPrice();
		priceText.setText(totalPriceFormat);

		// Back also finishes with RESULT_OK, the same result as a completed upload.
		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent returnIntent = new Intent();
				setResult(RESULT_OK);
				finish();

			}
		};
		findViewById(R.id.iv_back).setOnClickListener(mClickListener);


		View.OnClickListener doneClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				submitReview();
			}
		};
		findViewById(R.id.tv_done).setOnClickListener(doneClickListener);

		// Keeps statusText centred over the thumb and picks grade, label, colour and drawables
		// from the same 25-point bands as submitReview.
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seek, int positon, boolean fromUser) {

				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusText.getLayoutParams();
				Rect rc = seek.getThumb().getBounds();
				int barWidth = statusText.getWidth();
				int barWidthHalf = barWidth/2;
				// Example: a thumb centre of 300 px and a label width of 100 px place the label at
				// 300 - 50 + 20 = 270.
				statusText.setX(rc.centerX() - barWidthHalf + 20);


				int progress = seek.getProgress();
				if(progress >=0 && progress <= 25)
				{
					ratingGrade = "1";
					statusText.setText("");
					statusText.setTextColor(getResources().getColor(R.color.sad));
					seek.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_grade_sad));
					seek.setThumb(getResources().getDrawable(R.drawable.seek_bar_grade_thumb_sad));
				}
				else if(progress > 25 && progress <= 50)
				{
					ratingGrade = "2";
					statusText.setText("Soso!");
					statusText.setTextColor(getResources().getColor(R.color.soso));
					seek.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_grade_soso));
					seek.setThumb(getResources().getDrawable(R.drawable.seek_bar_grade_thumb_soso));
				}
				else if(progress > 50 && progress <= 75)
				{
					ratingGrade = "3";
					statusText.setText("Good!");
					statusText.setTextColor(getResources().getColor(R.color.good));
					seek.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_grade_good));
					seek.setThumb(getResources().getDrawable(R.drawable.seek_bar_grade_thumb_good));
				}
				else
				{
					ratingGrade = "4";
					statusText.setText("");
					statusText.setTextColor(getResources().getColor(R.color.wow));
					seek.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_grade_wow));
					seek.setThumb(getResources().getDrawable(R.drawable.seek_bar_grade_thumb_wow));
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seek) {
			}
		};

		// The same view as ratingBar, looked up again as TextThumbSeekBar to attach the listener.
		TextThumbSeekBar seekBar = findViewById(R.id.sb_rating_bar);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		View.OnClickListener HideKeyboardOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonUtil.hideKeyboard(ActivityCreateReview.this,v);

			}
		};

		findViewById(R.id.cnst_main).setOnClickListener(HideKeyboardOnClick);
		findViewById(R.id.csnt_scroll).setOnClickListener(HideKeyboardOnClick);
	}

	/**
	 * One picked image: its file path, with selected set true when it is added.
	 */
	class ReviewImage
	{
		String path;
		boolean selected;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Indexes 0 and 1 follow the request order, read then write; the picker opens only when
		// both were granted.
		if(requestCode == 1103 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
		{
			openImagePicker();
		}
	}
}
