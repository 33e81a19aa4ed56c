/*
 * Static helpers shared by the app's screens: bitmap scaling and decoding, dp and screen
 * measurement, window dimming, dialogs, HTTP fetching and form posting, stream and file reading,
 * and opening product screens. openProductDetail, openMadeProduct and pushProductDetail follow one
 * path: a new thread loads a ProductDetail by id, then the UI thread copies its fields into the
 * shared static User.productDetailInit before launching or pushing ActivityProductDetail. No
 * product data goes into the intent, so that static must be filled before the screen opens.
 * initProductDetail fills the same static from a list item without a network call. loadHashTags
 * also runs on its own thread, stores parsed tags in User.mHashTag and signals the caller's
 * Handler. fetchText, postFormData and openUrlStream turn failures into "" or null, while
 * downloadBitmap lets IOException propagate.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.soldelor.makers.community.view.share.ShareViaDialogFrag;
import com.soldelor.makers.data.events.EventShareViaFragmentCall;
import com.soldelor.makers.data.share.via.ShareContent;
import com.soldelor.makers.ProfileApi.ProductDetail;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import module.ActivityFileUpload;
import module.Global.ActivityStack;
import module.Global.HashTag;
import module.LoginActivity;
import module.SplashActivity;
import module.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtil {
	/**
	 * Read once when the class loads, so later changes in the number of available processors are
	 * not reflected.
	 */
	public final static int coreCount   = Runtime.getRuntime().availableProcessors();

	/**
	 * Scales by densityDpi / 160, the baseline density, so on a 480 dpi screen 16 dp gives 16 * 3
	 * = 48 px. The result is not rounded.
	 */
	public static float dpToPx(float dp, Context context){
	    Resources r = context.getResources();
	    float px = dp * (r.getDisplayMetrics().densityDpi / 160f);
	    return px;
	}
	
	/**
	 * Keeps the aspect ratio and truncates the derived height: a 400x300 source scaled to width
	 * 200 gives rate 0.75 and height 150. The source is recycled whenever a new bitmap comes back,
	 * so callers must stop using src after this call. When createScaledBitmap hands back the same
	 * object, src is kept.
	 */
	static public Bitmap scaleBitmapToWidth(Bitmap src, int width) {
		double rate = (double)src.getHeight() / (double)src.getWidth();
		int height = (int)(rate * (double)width);
		Bitmap resized = Bitmap.createScaledBitmap(src, width, height, false);
		if (resized != src) src.recycle();
		return resized;
	}


	/**
	 * Mirror of scaleBitmapToWidth: a 400x300 source scaled to height 150 gives rate 1.333… and
	 * width 200. The source is recycled under the same rule.
	 */
	static public Bitmap scaleBitmapToHeight(Bitmap src, int height) {
		double rate = (double) src.getWidth() / (double) src.getHeight();
		int width   = (int) (rate * (double) height);
		Bitmap resized = Bitmap.createScaledBitmap(src, width, height, false);
		if (resized != src) src.recycle();
		return resized;
	}
	
	/**
	 * Decodes in two passes, then fixes the orientation. The first pass reads only the size. The
	 * loop doubles inSampleSize while both sampled sides still exceed twice reqWidth. For a
	 * 4000x3000 file and reqWidth 500: sample 1 gives 4000 and 3000, both over 1000, so it goes to
	 * 2. At 2000x1500 it goes to 4. At 1000x750 it stops, because 1000 is not over 1000.
	 */
	public static Bitmap decodeScaledBitmap(String path, int reqWidth) {
		Bitmap bitmap = null;
		
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so a large
        // file costs nothing here.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);

        while (true) {
        	if ((options.outWidth / options.inSampleSize) > reqWidth * 2 && (options.outHeight / options.inSampleSize) > reqWidth * 2) {
        		options.inSampleSize *= 2;
        	} else {
        		break;
        	}
        }
        
        // The second pass decodes pixels at the chosen power-of-two sample size.
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        
        // The EXIF orientation tag replaces the bitmap with a rotated, filtered copy for 90, 180
        // and 270 degrees. Any other tag value, including flips, leaves it as decoded. If decoding
        // produced null, a rotation branch throws inside this try, the catch logs it, and null is
        // returned.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
 
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        catch(Exception e) {
            // A failure to read EXIF is only logged, and the bitmap is returned unrotated.
            Log.e("ImagePicker", e.getMessage()+e.getStackTrace());
        }

        return bitmap;
	}

	/**
	 * Decodes at full size; reqWidth does not affect the result. Null bytes give null, and bytes
	 * BitmapFactory cannot decode also give null.
	 */
	public static Bitmap decodeBytes(byte[] bytes, int reqWidth) {
		if (bytes == null) return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
	}

	/**
	 * Builds a file-scheme Uri straight from the path. The file does not have to exist.
	 */
	public static Uri fileToUri(Context ctx, String filepath) {
		File file = new File(filepath);
		Uri uri = Uri.fromFile(file);
		return uri;
	}
	
	/**
	 * The pattern "#,###" groups digits by thousands, so 1234567 becomes "1,234,567". The
	 * separator character comes from the default locale.
	 */
	public static String formatWithCommas(int v) {
		DecimalFormat df = new DecimalFormat("#,###");
		String formattedStringPrice = df.format(v);
		return formattedStringPrice;
	}
	
	/**
	 * Form-encodes in UTF-8, so spaces become '+'. On an exception the input comes back unchanged,
	 * which means a null input returns null.
	 */
	public static String urlEncode(String str) {
		String retStr = str;
		try {
			retStr = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e1) {
        }
        return retStr;
	}
	
	/**
	 * Replaces the process-wide default factory, so only HttpsURLConnections created after this
	 * call use TLS 1.2. It must run before those connections are opened. If setup fails, the trace
	 * is printed and the previous default stays.
	 */
	public static void setTls12SocketFactory() {
		try {
			SSLContext sc = SSLContext.getInstance("TLSv1.2");
			// Default trust managers, so server certificates are still verified
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Edits the window's current attributes and ORs in the dim flag, so the other flags stay set.
	 * A dimAmount of 0.6 darkens what is behind the window to 60%.
	 */
	public static void dimWindow(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * Unlike dimWindow, this builds fresh LayoutParams, so every other window attribute is reset
	 * to its default when they are applied.
	 */
	public static void dimWindowBackground(Activity activity) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.6f;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * Resolves the string resource, then shows it through the same dialog as showMessageDialog.
	 */
	public static void showMessage(Activity activity, int stringResId) {
		String message = activity.getString(stringResId);
		showMessageDialog(activity, message);
	}
	
	/**
	 * The view only supplies the window token whose keyboard is hidden. Flag 0 means no extra hide
	 * conditions.
	 */
	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Logs a failed product load from a worker thread and tells the user, unless the screen is gone.
	 */
	private static void showProductLoadFailure(final Activity activity, String method, Exception e) {
		Log.e("CommonUtil", method + " failed", e);
		// A dialog needs a live window, so a destroyed screen gets the log entry only.
		if (!activity.isDestroyed()) {
			// Worker threads cannot touch views, so the dialog is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showMessageDialog(activity, "상품을 가져 올수 없습니다.");
				}
			});
		}
	}

	/**
	 * Shows a MessagePopupDialog bound to the activity. The listener is attached after show(), and
	 * dismissing triggers no further work.
	 */
	public static void showMessageDialog(final Activity activity, String content) {
		final MessagePopupDialog dialog = new MessagePopupDialog(activity);
		dialog.setMessage(content);
		dialog.show();
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	
	/**
	 * Network loading runs on a new thread because it cannot run on the main thread.
	 * loadProductDetail fills the list, and only its first element is used.
	 */
	public static void openProductDetail(final Activity activity, final String productId, final Bitmap productImg) {
		Thread thread = new Thread() {
			public void run() {
				try {
					ArrayList<ProductDetail> alol = new ArrayList<ProductDetail>();
					ProductDetail.loadProductDetail(alol, productId);
					if (alol.size() > 0) {
						// Checked after the load, because the user may leave the screen while the
						// request is in flight. In that case nothing is shown.
						if (activity.isDestroyed()) return;
						final ProductDetail pd = alol.get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A new instance replaces the previous one, so fields from an
								// earlier product never carry over. Bitmaps and byte arrays are
								// cleared, which leaves only the URLs for images.
								User.productDetailInit = new User.ProductDetailInit();
								User.productDetailInit.price_sale = pd.priceSale;
								User.productDetailInit.pd_id = pd.pdId;
								User.productDetailInit.it_id = pd.itId;
								User.productDetailInit.dit_id = pd.ditId;
								User.productDetailInit.urlProduct = pd.urlProduct;
								User.productDetailInit.urlProfile = pd.urlProfile;
								User.productDetailInit.bitmapProduct = null;
								User.productDetailInit.bitmapProfile = null;
								User.productDetailInit.baProduct = null;
								User.productDetailInit.baProfile = null;
								User.productDetailInit.productDetail = pd.productDetail;
								User.productDetailInit.pd_hash_tag = pd.pdHashTag;
								User.productDetailInit.productName = pd.productName;
								User.productDetailInit.productOwner = pd.productOwner;
								User.productDetailInit.price = pd.price;
								// Like and reply counts start at "0". Comment fields are not
								// copied on this path, unlike pushProductDetail.
								User.productDetailInit.likeCount = String.valueOf("0");
								User.productDetailInit.replyCount = String.valueOf("0");
								// The new_ ids start equal to the loaded ids.
								User.productDetailInit.new_it_id = User.productDetailInit.it_id;
								User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;
								
								User.productDetailInit.io_id_color = pd.ioIdColor;
								User.productDetailInit.io_id_size = pd.ioIdSize;
								User.productDetailInit.io_id_model = pd.ioIdModel;
								User.productDetailInit.pd_edit_meta = pd.pdEditMeta;
								
								User.productDetailInit.urlProduct1 = pd.urlProduct1;
								User.productDetailInit.urlProduct1Thum = pd.urlProduct1Thum;
								User.productDetailInit.urlProduct2 = pd.urlProduct2;
								User.productDetailInit.urlProduct2Thum = pd.urlProduct2Thum;
								User.productDetailInit.urlProduct3 = pd.urlProduct3;
								User.productDetailInit.urlProduct3Thum = pd.urlProduct3Thum;
								User.productDetailInit.urlProductDefault = pd.urlProductDefault;
								User.productDetailInit.io_color_value = pd.ioColorValue;
								User.productDetailInit.io_size_value = pd.ioSizeValue;
								
								// Passing true makes startProductDetail launch even when a detail
								// screen already exists.
								startProductDetail(activity, true);
								
							}
						});
					} else {
						// An empty result only produces the debug toast, without the error dialog.
						SplashActivity.ShowDebugToast("상품을 가져 올수 없습니다. " + productId);
					}
				} catch (Exception e) {
					// Network and JSON errors from the load both end in the shared failure helper.
					showProductLoadFailure(activity, "openProductDetail", e);
				}			
			}
		};
		thread.start();
	}
	
	static Handler handler = null;
	/**
	 * Runs the request on a new thread. The reply must be JSON whose "result" is the string "true"
	 * and whose "tag" array holds objects with tg_id, tg_tag and tg_sort. User.mHashTag is
	 * replaced as a whole. The handler gets an empty message on success and on any exception. If
	 * fetchPage returns "", the JSONObject constructor throws and the message is still sent. When
	 * "result" is anything other than "true", no message is sent at all.
	 */
	public static void loadHashTags(Activity activity, String pk, Handler handler) {
		final String url = User.getUrlGetMyHashTag(pk);
		final Handler finalHandler = handler;
		Thread thread = new Thread() {
			public void run() {
				try {
					String s = fetchPage(url);
					final JSONObject json = new JSONObject(s);
					final String strRet = json.getString("result");
					if (strRet.equals("true")) {
						final JSONArray mArray = json.getJSONArray("tag");
						ArrayList<HashTag> alol = new ArrayList<HashTag>();
						for (int i=0; i<mArray.length(); i++) {
							JSONObject subJson = mArray.getJSONObject(i);
							HashTag topic = new HashTag();
							topic.mID = subJson.getString("tg_id");
							topic.mTAG = subJson.getString("tg_tag");
							topic.mSort = subJson.getString("tg_sort");
							alol.add(topic);
						}
						User.mHashTag = alol;
						// The message carries no data; receivers read the tags from User.mHashTag.
						finalHandler.sendMessage(finalHandler.obtainMessage());
					}
				} catch (Exception e) {
					Log.e("CommonUtil", "loadHashTags failed", e);
					finalHandler.sendMessage(finalHandler.obtainMessage());
				}			
			}
		};
		thread.start();
	}
	
	/**
	 * Same flow as openProductDetail, but the static also records madeFilename and a "0" my-design
	 * marker. ActivityFileUpload.mLastProductID is set to the loaded product id.
	 */
	public static void openMadeProduct(final Activity activity, final String productId, final String madeFilename) {
		Thread thread = new Thread() {
			public void run() {
				try {
					ArrayList<ProductDetail> alol = new ArrayList<ProductDetail>();
					ProductDetail.loadProductDetail(alol, productId);
					if (alol.size() > 0) {
						if (activity.isDestroyed()) return;
						final ProductDetail pd = alol.get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								User.productDetailInit = new User.ProductDetailInit();
								User.productDetailInit.makedProduct = madeFilename;
								User.productDetailInit.makedProductIsMyDesign = "0";
								ActivityFileUpload.mLastProductID = pd.pdId;
								User.productDetailInit.pd_id = pd.pdId;
								User.productDetailInit.it_id = pd.itId;
								User.productDetailInit.dit_id = pd.ditId;
								User.productDetailInit.urlProduct = pd.urlProduct;
								User.productDetailInit.urlProfile = pd.urlProfile;
								User.productDetailInit.bitmapProduct = null;
								User.productDetailInit.bitmapProfile = null;
								User.productDetailInit.baProduct = null;
								User.productDetailInit.baProfile = null;
								User.productDetailInit.productDetail = pd.productDetail;
								User.productDetailInit.pd_hash_tag = pd.pdHashTag;
								User.productDetailInit.productName = pd.productName;
								User.productDetailInit.productOwner = pd.productOwner;
								User.productDetailInit.price_sale = pd.priceSale;
								User.productDetailInit.price = pd.price;
								User.productDetailInit.likeCount = String.valueOf("0");
								User.productDetailInit.replyCount = String.valueOf("0");
								User.productDetailInit.new_it_id = User.productDetailInit.it_id;
								User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;
								
								User.productDetailInit.io_id_color = pd.ioIdColor;
								User.productDetailInit.io_id_size = pd.ioIdSize;
								User.productDetailInit.io_id_model = pd.ioIdModel;
								User.productDetailInit.pd_edit_meta = pd.pdEditMeta;
								
								User.productDetailInit.urlProduct1 = pd.urlProduct1;
								User.productDetailInit.urlProduct1Thum = pd.urlProduct1Thum;
								User.productDetailInit.urlProduct2 = pd.urlProduct2;
								User.productDetailInit.urlProduct2Thum = pd.urlProduct2Thum;
								User.productDetailInit.urlProduct3 = pd.urlProduct3;
								User.productDetailInit.urlProduct3Thum = pd.urlProduct3Thum;
								User.productDetailInit.urlProductDefault = pd.urlProductDefault;
								User.productDetailInit.io_color_value = pd.ioColorValue;
								User.productDetailInit.io_size_value = pd.ioSizeValue;
								
								startProductDetail(activity, true);
								
							}
						});
					} else {
						SplashActivity.ShowDebugToast("상품을 가져 올수 없습니다. " + productId);
					}
				} catch (Exception e) {
					showProductLoadFailure(activity, "openMadeProduct", e);
				}			
			}
		};
		thread.start();
	}
	
	/**
	 * When no ActivityProductDetail instance exists, a new one always starts. When one exists, it
	 * starts only if bRefreshData is true; otherwise the method returns without doing anything.
	 * Request code 14 identifies the result in the caller's onActivityResult. The slide transition
	 * is applied right after the start.
	 */
	public static void startProductDetail(Activity activity, boolean bRefreshData) {
		Context appContext = activity.getApplicationContext();
		Intent intent;

		if (ActivityProductDetail.getInstance() == null) {
			intent = new Intent(activity, ActivityProductDetail.class);
		} else {
			if (!bRefreshData) return;
			intent = new Intent(activity, ActivityProductDetail.class);
		}
		activity.startActivityForResult(intent, 14);
		BaseActivity2.slideInRight(activity);
	}
	
	/**
	 * Writes to the private "pref" file. With auto true, the id and pw are stored and "auto" is
	 * "1". With auto false, both are blanked and "auto" is "0". commit() writes synchronously on
	 * the calling thread, and its success flag is ignored.
	 */
	public static void saveCredentials(Activity activity, boolean auto, String id, String pw) {
		SharedPreferences pref = activity.getSharedPreferences("pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if (auto) {
			editor.putString("auto", "1");
			editor.putString("id", id);
            editor.putString("pw", pw);
		} else {
			editor.putString("auto", "0");
			editor.putString("id", "");
            editor.putString("pw", "");
		}
		editor.commit();
	}
	
	/**
	 * The oval background gives the view a circular outline. Clipping to that outline exists only
	 * from API 21, so on older versions only the background changes and the image is not clipped.
	 */
	public static void makeCircleImage(Context context, ImageView image) {
	    ShapeDrawable circularShape = new ShapeDrawable(new OvalShape());
	    image.setBackground(circularShape);

	    if (Build.VERSION.SDK_INT >= 21) {
	        image.setClipToOutline(true);
	    }
	}
	
	/**
	 * The fragment's arguments come entirely from EventShareViaFragmentCall's bundle. The fragment
	 * is shown with a null tag.
	 */
	public static void showShareDialog(AppCompatActivity ctx, ShareContent shareContent) {
		ShareViaDialogFrag mShareDialog = new ShareViaDialogFrag();
		Bundle args = new Bundle();
		mShareDialog.setArguments(new EventShareViaFragmentCall(shareContent).getBundle());
		mShareDialog.show(ctx.getSupportFragmentManager(), null);
	}
	
	/**
	 * Replaces User.productDetailInit synchronously from a list item, with no network call.
	 * Bitmaps and byte arrays are carried over from the item. The new_ ids equal the current ids.
	 * The owner image reuses the profile URL. Counts are turned into strings.
	 */
	public static void initProductDetail(ProfileApi.ProductItem productItem) {
		User.productDetailInit = new User.ProductDetailInit();
		User.productDetailInit.pd_id = productItem.pdId;
		User.productDetailInit.it_id = productItem.itId;
		User.productDetailInit.dit_id = productItem.ditId;
		User.productDetailInit.new_it_id = productItem.itId;
		User.productDetailInit.new_dit_id = productItem.ditId;
		User.productDetailInit.urlProduct = productItem.urlProduct;
		User.productDetailInit.urlProfile = productItem.urlProfile;
		User.productDetailInit.productDetail = productItem.productDetail;
		User.productDetailInit.productName = productItem.productName;
		User.productDetailInit.productOwner = productItem.productOwner;
		User.productDetailInit.productOwnerImg = productItem.urlProfile;
		User.productDetailInit.likeCount = String.valueOf(productItem.likeCount);
		User.productDetailInit.replyCount = String.valueOf(productItem.replyCount);
		User.productDetailInit.price = productItem.price;
		User.productDetailInit.price_sale = productItem.priceSale;
		User.productDetailInit.bitmapProduct = productItem.bitmapProduct;
		User.productDetailInit.bitmapProfile = productItem.bitmapProfile;
		User.productDetailInit.baProduct = productItem.baProduct;
		User.productDetailInit.baProfile = productItem.baProfile;
		User.productDetailInit.tv_profile = productItem.tvProfile;
		User.productDetailInit.io_id_color = productItem.ioIdColor;
		User.productDetailInit.io_id_size = productItem.ioIdSize;
		User.productDetailInit.io_id_model = productItem.ioIdModel;
		User.productDetailInit.pd_edit_meta = productItem.pdEditMeta;
		User.productDetailInit.pd_hash_tag = productItem.pdHashTag;
		User.productDetailInit.count_comment = productItem.countComment;
		User.productDetailInit.my_comment = productItem.myComment;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the output.
	 */
	public static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] bytes =  stream.toByteArray();
		return bytes;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. A null stream gives null. The
	 * stream is closed again in finally, so it ends up closed on every path after the null check.
	 */
	public static byte[] readStreamBytes(InputStream stream) {
		if (stream == null) return null;
		
		int count; 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		
		try { 
			byte[] buff = new byte[1024]; 
			while((count = stream.read(buff)) != -1) 
			    baos.write(buff, 0, count);
			
			stream.mark(0);
			stream.close();
			baos.flush();
			baos.close(); 
		} catch (Throwable e) { 
			// return whatever was read so far
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		
	    return baos.toByteArray();
	}
	
	// File name from the user id, the current date and time and a random number
	public static String makeImageFileName() {
		// Yields an eight-digit date and a six-digit time. They come from two separate Date
		// objects.
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String time = new SimpleDateFormat("HHmmss").format(new Date());
		// Math.random() is below 1, so the cast gives 0 to 30000000 and the suffix falls in
		// 10000000 to 40000000, which is always eight digits. '@', '.' and '-' in the user id
		// become '_', so "a.b@c-d" turns into "a_b_c_d". The name has no file extension.
		int random = (int) (Math.random() * 3.0000001E07) + 10000000;
		return "JPEG" + User.getUserID().replace('@', '_').replace('.', '_').replace('-', '_') + date + "_" + time + "_"
				+ String.valueOf(random);
	}
	
	/**
	 * Uses the platform default charset. A "\n" is appended after every line, including the last
	 * one. The stream is closed in all cases, and read errors return whatever text was collected.
	 */
	private static String readStreamText(InputStream in) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	    StringBuilder response = new StringBuilder();

	    try {
	        String line;
	        while ((line = reader.readLine()) != null) {
	            response.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            in.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return response.toString();
	}
	
	/**
	 * Returns fetchText's result, which is "" on any failure.
	 */
	public static String fetchPage(String url) {
		StringBuilder builder = new StringBuilder();
		String CommResult  = fetchText(url, builder);
        return CommResult;
	}
	
	/**
	 * Performs a GET, decodes the body as UTF-8 and joins the lines with no separator, so line
	 * breaks are dropped. Any exception clears the buffer, so a partial body is never returned and
	 * the result is "". The connection is disconnected on every path.
	 */
	public static String fetchText(String url, StringBuilder sb) {
		HttpURLConnection conn = null;
		

	    StringBuilder content = new StringBuilder();

	    try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setDoInput(true);
			conn.setRequestProperty("User-Agent","Mozilla/5.0 ( compatible ) "); 
			conn.setRequestProperty( "Accept","*/*" ); 

			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			// This logs the reader object, not the body.
			Log.d("line:", in.toString());
			String line;

			while ((line = in.readLine()) != null) {
				content.append(line);
			}
	    } catch (Exception e) {
			content.setLength(0);
			Log.e("TEST", "fetchText failed", e);
	    } finally {
			if (conn != null) conn.disconnect();
		}
		return content.toString();
	}
	
	/**
	 * Sends every Bundle entry as a UTF-8 form field. Each value is cast to String, so a
	 * non-String value throws inside the try and the method returns "". A missing entity also
	 * gives "". The body is read through readStreamText, so each line ends with "\n". The
	 * connection manager is shut down on every path, and errors are logged under the "Login" tag.
	 */
	public static String postFormData(String url, Bundle params) {
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(url);

	    try {
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        for (String key: params.keySet()) {
	        	String value = (String) params.get(key);
	        	nameValuePairs.add(new BasicNameValuePair(key, value));
	        }
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

		    HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        if (entity != null) {
	            InputStream instream = entity.getContent();
	            String text = readStreamText(instream);
	            instream.close();
	            return text;
	        } else {
	        	return "";
	        }
	    } catch (ClientProtocolException e) {
	        Log.e("Login", e.getMessage());
	    } catch (IOException e) {
	        Log.e("Login", e.getMessage());
	    } catch (Exception e) {
	        Log.e("Login", e.getMessage());
	    } finally {
	        httpclient.getConnectionManager().shutdown();
	    }
	    return "";
	}
	
	/**
	 * Uses request code 2 for the login result.
	 */
	public static void showLoginPrompt(Activity activity) {
		showLoginDialog(activity, 2);
	}
	
	/**
	 * Cancel only dismisses the dialog. Confirm dismisses it, starts LoginActivity for a result
	 * with codeID, and plays a slide-in-from-top transition. The caller's onActivityResult then
	 * receives that code.
	 */
	public static void showLoginDialog(final Activity activity, final int codeID) {
		final LoginConfirmDialog dialog = new LoginConfirmDialog(activity);
		dialog.show();
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View src) {
				dialog.dismiss();
			}
		});
		
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View src) {
				dialog.dismiss();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, codeID);
				ActivitySetting.slideInTop(activity);
				
			}
		});
	}
	
	/**
	 * Loads the product the same way as openProductDetail and also copies the comment count, the
	 * user's comment and the sale price. Instead of starting an activity, it hands the class name
	 * and the filled static to ActivityStack.pushActivity.
	 */
	public static void pushProductDetail(final Activity activity, final String productId, final Bitmap productImg) {
		Thread thread = new Thread() {
			public void run() {
				try {
					ArrayList<ProductDetail> alol = new ArrayList<ProductDetail>();
					ProductDetail.loadProductDetail(alol, productId);
					if (alol.size() > 0) {
						if (activity.isDestroyed()) return;
						final ProductDetail pd = alol.get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								User.productDetailInit = new User.ProductDetailInit();
								User.productDetailInit.pd_id = pd.pdId;
								User.productDetailInit.it_id = pd.itId;
								User.productDetailInit.dit_id = pd.ditId;
								User.productDetailInit.urlProduct = pd.urlProduct;
								User.productDetailInit.urlProfile = pd.urlProfile;
								User.productDetailInit.bitmapProduct = null;
								User.productDetailInit.bitmapProfile = null;
								User.productDetailInit.baProduct = null;
								User.productDetailInit.baProfile = null;
								User.productDetailInit.productDetail = pd.productDetail;
								User.productDetailInit.pd_hash_tag = pd.pdHashTag;
								User.productDetailInit.productName = pd.productName;
								User.productDetailInit.productOwner = pd.productOwner;
								User.productDetailInit.price = pd.price;
								User.productDetailInit.likeCount = String.valueOf("0");
								User.productDetailInit.replyCount = String.valueOf("0");
								User.productDetailInit.new_it_id = User.productDetailInit.it_id;
								User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;
								
								User.productDetailInit.io_id_color = pd.ioIdColor;
								User.productDetailInit.io_id_size = pd.ioIdSize;
								User.productDetailInit.io_id_model = pd.ioIdModel;
								User.productDetailInit.pd_edit_meta = pd.pdEditMeta;
								
								User.productDetailInit.urlProduct1 = pd.urlProduct1;
								User.productDetailInit.urlProduct1Thum = pd.urlProduct1Thum;
								User.productDetailInit.urlProduct2 = pd.urlProduct2;
								User.productDetailInit.urlProduct2Thum = pd.urlProduct2Thum;
								User.productDetailInit.urlProduct3 = pd.urlProduct3;
								User.productDetailInit.urlProduct3Thum = pd.urlProduct3Thum;
								User.productDetailInit.urlProductDefault = pd.urlProductDefault;
								User.productDetailInit.io_color_value = pd.ioColorValue;
								User.productDetailInit.io_size_value = pd.ioSizeValue;
								User.productDetailInit.count_comment = pd.countComment;
								User.productDetailInit.my_comment = pd.myComment;
								User.productDetailInit.price_sale = pd.priceSale;
								
								ActivityStack.pushActivity(activity, ActivityProductDetail.class.getName(), User.productDetailInit);
							}
						});
					} else {
						SplashActivity.ShowDebugToast("상품을 가져 올수 없습니다. " + productId);
					}
				} catch (Exception e) {
					showProductLoadFailure(activity, "pushProductDetail", e);
				}			
			}
		};
		thread.start();
	}
	
	/**
	 * When an ActivityRelatedDesign instance exists, it runs only with bRefreshData true. In that
	 * case FLAG_ACTIVITY_REORDER_TO_FRONT brings the existing instance forward instead of creating
	 * another. No result is requested.
	 */
	public static void startRelatedDesign(Activity activity, boolean bRefreshData) {
		Context appContext = activity.getApplicationContext();
		Intent intent;

		if (ActivityRelatedDesign.getInstance() == null) {
			intent = new Intent(activity, ActivityRelatedDesign.class);
		} else {
			if (!bRefreshData) return;
			intent = new Intent(activity, ActivityRelatedDesign.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		activity.startActivity(intent);
		BaseActivity2.slideInRight(activity);
	}
	
	/**
	 * Downloads and decodes one image, closing the stream and the connection on every path. A
	 * response that does not decode gives null.
	 */
	public static Bitmap downloadBitmap(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoInput(true);
			// The stream is closed in the inner finally before the outer finally disconnects. The
			// IOException from connecting or reading reaches the caller.
			conn.connect();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The caller owns the returned stream and must close it. The connection is not disconnected
	 * here. Any failure is logged and gives null.
	 */
	public static InputStream openUrlStream(String url) {
		InputStream is = null;
		
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		    conn.setDoInput(true);
		    conn.connect();
		    is = conn.getInputStream();
        } catch(Exception e) {
         	// The anonymous class's enclosing method is this one, so the log tag is
         	// "openUrlStream".
         	Log.e(new Object() {}.getClass().getEnclosingMethod().getName(), e.getMessage());
        }
        return is;
	}

	public static int statusBarHeight(Activity activity) {
		int result = 0;
		// Looks up the platform's status_bar_height dimen by name. getIdentifier returns 0 when it
		// is missing, so the result stays 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public static int actionBarHeight(Activity activity) {
		// Reads the theme's actionBarSize attribute and falls back to 0 when the theme lacks it.
		// The value is truncated to whole pixels.
		TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize});
		int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
		// recycle() returns the array to the pool, so the value must be read before this line.
		styledAttributes.recycle();
		return actionBarHeight;
	}
	
	public static int screenWidth(Activity activity) {
		// Width in pixels from the application resources' display metrics.
		return activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int screenHeight(Activity activity) {
		// Height in pixels from the application resources' display metrics.
		return activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}
	
	
	
	public static byte[] readFileBytes(String filepath) {
		File file = new File(filepath);
		// The array is sized from file.length(), which is 0 for a missing file. That file then
		// fails to open, so null is returned rather than an empty array.
		byte[] bytes = new byte[(int)file.length()];
		BufferedInputStream reader = null;
		try {
	        reader = new BufferedInputStream(new FileInputStream(file));
	        // Any open or read error sets the result to null. The finally block closes the reader
	        // again if it was opened.
	        reader.read(bytes, 0, bytes.length);
	        reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bytes = null;
		} catch (IOException e) {
			e.printStackTrace();
			bytes = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return bytes;
	}
	
	/**
	 * Null or empty input gives a single space, so callers always get a one-character string.
	 * "abc" gives "a".
	 */
	public static String firstChar(String str) {
		if(str == null) {
			return " ";
		}
		if(str.length() == 0) {			
            return " ";
		}
		char[] chars = str.toCharArray();
		char[] ret = {chars[0]};
		return String.copyValueOf(ret);
	}
	
	public static String reverseString(String str) {
		// StringBuffer.reverse keeps surrogate pairs together, and "abc" becomes "cba". A null
		// input throws NullPointerException.
		StringBuffer buffer = new StringBuffer(str);
		return buffer.reverse().toString();
    }
	
	/**
	 * Anything Double.parseDouble accepts counts as numeric, including " 12 ", "1e3", "NaN" and
	 * "Infinity". A null input throws NullPointerException, which this catch does not handle.
	 */
	public static boolean isNumeric(String strNum){
	    try{
	        double d = Double.parseDouble(strNum);  
	    }catch(NumberFormatException nfe){  
	        return false;  
	    }  
	    return true;  
	}

	public static void openBusinessInfoPage(Activity activity) {
		// Hands a fixed web address to whichever app handles ACTION_VIEW. If no such app exists,
		// startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ftc.go.kr/bizCommPop.do?wrkr_no=1234567890&apv_perm_no=")));
	}

	public static String buildImageFileName() {
		// Same result as makeImageFileName.
		return makeImageFileName();
	}

	public static void dimActivityWindow(Activity activity) {
		// Modifies the existing attributes, as dimWindow does; it does not reset them.
		dimWindow(activity);
	}

	public static void setupActivity(Activity activity) {
		// The only setup performed is dimming the window.
		dimWindow(activity);
	}

	public static void openProductDetailStack(Activity activity, String productId, Bitmap productImg) {
		// Runs the background load and stack push of pushProductDetail.
		pushProductDetail(activity, productId, productImg);
	}

	public static void setSelectedProduct(ProfileApi.ProductItem productItem) {
		// Fills User.productDetailInit without opening any screen.
		initProductDetail(productItem);
	}
}
