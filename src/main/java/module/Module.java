/*
 * Bridges a Cocos2d-x game layer to Android with static methods that read device and network
 * facts, open popup activities, show loading indicators and toasts, and track keyboard heights.
 * Most UI work is posted through runOnUiThread to the activity behind the Cocos2dx context.
 * Product choices live in the shared User.productDetailInit object: setters store values that the
 * matching getters and gotoProductDetail later read. init inflates the progress view once and
 * reports the Android id to native code, and fini drops that view so the next init builds it
 * again.
 */
package module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ibm.icu.text.Transliterator;
import com.soldelor.makers.ActivityComboBox;
import com.soldelor.makers.ActivityEditInputText;
import com.soldelor.makers.ActivityPopupFilter;
import com.soldelor.makers.ActivityProductDetail;
import com.soldelor.makers.ActivitySelectDesign;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.R;
import com.soldelor.makers.SelectionHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class Module {
    private static final String TAG = Module.class.getSimpleName();

    /**
     * Hidden full-screen overlay built by init; it is null before init and after fini, which is
     * how init decides whether to inflate it again.
     */
    private static RelativeLayout progressBar = null;
    /**
     * Last height passed to setKeyboardHeight, never negative; getKeyboardHeight reads it.
     */
    static int keyboardHeight_ = 0;
    /**
     * Last height passed to setVirtualKeyHeight, never negative; it only matters once the keyboard
     * height is above 100.
     */
    static int virtualKeyHeight_ = 0;

    /**
     * Native entry points, implemented in the library that LoadNativeLibraries loads; calling them
     * before that library is loaded throws UnsatisfiedLinkError.
     */
    public static native void JNISetStartActivity(String startActivity);
    public static native void JNISetStartActivityRemake(String startActivity);
    /**
     * Receives the Android id each time init runs.
     */
    static native void JNIModuleOnGetDeviceToken(String deviceToken);

    /**
     * Reads the library name from the manifest meta-data key android.app.lib_name and loads that
     * library.
     */
    public static void LoadNativeLibraries(Activity activity){
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // metaData is null when the manifest declares no meta-data, so this line throws and
            // the catch below prints the error.
            String libName = bundle.getString("android.app.lib_name");
            // A library that fails to load raises UnsatisfiedLinkError, which is an Error and is
            // not caught by the catch for Exception below.
            System.loadLibrary(libName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Most methods here depend on this cast, so the Cocos2dx context must be an Activity or a
     * ClassCastException follows.
     */
    private static Activity getCurrentActivity() {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /**
     * Only forgets the reference; the view stays attached to the activity init added it to.
     */
    public static void fini(){
        progressBar = null;
    }

    /**
     * Sets the GL view's fixed-keyboard flag, and unfixKeyboard clears it.
     */
    public static void fixKeyboard() {
        ((Cocos2dxGLSurfaceView)Cocos2dxGLSurfaceView.getInstance()).setFixKeyboard(true);
    }

    /**
     * The argument is ignored, and "android" is returned only when reading Build.MODEL throws.
     */
    public static String getDeviceModel(String str) {
        String model = "android";
        try{
            model = Build.MODEL;
        }catch (Exception e){

        }
        return model;
    }

    // Builds a device UUID from the device id, SIM serial and Android id
    public static String getKeyChain(String uuid) {
        // Returned unchanged if anything outside the inner try blocks throws, for example when
        // there is no current activity or no telephony service.
        String KeyChain = "NoKeyChain";
        String deviceId = "";
        String serialId = "";
        String androidId = "";
        try {
            TelephonyManager tm = (TelephonyManager) getCurrentActivity().getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Appending to an empty string turns a null id into the text "null", so the hash
                // below still works; a thrown exception such as a SecurityException leaves the
                // string empty.
                deviceId += tm.getDeviceId();
            } catch (Exception e) {}

            try {
                serialId += tm.getSimSerialNumber();
            } catch (Exception e) {}

            try {
                androidId += android.provider.Settings.Secure.getString(getCurrentActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {}

            // The hash of androidId fills the high 64 bits; the hash of deviceId is shifted into
            // the top half of the low 64 bits and ORed with the hash of serialId, e.g. hashes 1
            // and 2 give low bits 0x0000000100000002.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | serialId.hashCode());
            KeyChain = deviceUuid.toString();
        } catch (final Exception e) {}
        return KeyChain;
    }

    // Returns the Android id; the UUID built here is not used
    public static String getKeyChain(Activity activity) {
        // Gathers the same values as the String overload, but through the given activity, so it
        // does not need the Cocos2dx context.
        String KeyChain = "NoKeyChain";
        String deviceId = "";
        String serialId = "";
        String androidId = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId += tm.getDeviceId();
            } catch (Exception e) {}

            try {
                serialId += tm.getSimSerialNumber();
            } catch (Exception e) {}

            try {
                androidId += android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception e) {}

            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | serialId.hashCode());
            // Appending "" leaves androidId as it is, so the result is the id, "null" when the
            // lookup returned null, or "" when it threw.
            KeyChain = (androidId += "");
        } catch (final Exception e) {}
        return KeyChain;
    }

    public static String getPushToken(String str) {
        return "";
    }

    /**
     * Returns the package versionCode as decimal text, e.g. 12 becomes "12".
     */
    public static String getVersionString(String str) {
        PackageInfo pinfo = null;
        try {
            pinfo = getCurrentActivity().getPackageManager().getPackageInfo(getCurrentActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        int versionNumber = pinfo.versionCode;
        String versionName = pinfo.versionName;
        return String.valueOf(versionNumber);
    }

    public static boolean isInternetAvailable() {
        try {
            // Resolving a host name needs DNS and blocks; on the main thread Android throws
            // NetworkOnMainThreadException, which the catch below reports as unavailable.
            InetAddress ipAddr = InetAddress.getByName("google.com");
            String url = "";
            if(ipAddr.equals(url)){
                Log.d(TAG, "Network - Not Available");
                return false;
            }else{
                Log.d(TAG, "Network - Available");
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "Network - Exception");
            return false;
        }
    }

    /**
     * True only when an active network exists, is connected and is Wi-Fi; mobile data or no
     * network gives false.
     */
    public static boolean isWifiConnection(){
        ConnectivityManager connManager = (ConnectivityManager) getCurrentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if(networkInfo != null && networkInfo.isConnected()) {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            } else{
                return false;
            }
        }
        return false;
    }

    public static int isCategoryProduct(String productCategories) {
        return SelectionHelper.getCodeLevel(productCategories);
    }

    /**
     * The store page opens through the market: URI scheme, and its result returns to
     * onActivityResult with request code 3000.
     */
    public static void openMarket(){
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                String url = "market://details?id=com.example.shop";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getCurrentActivity().startActivityForResult(intent, 3000);
            }
        });
    }

    /**
     * Seeds the editor with initialText only; the result comes back under request code 7000, the
     * same code popupEditInputText uses.
     */
    public static void popupActivityEditInputText(String textMode) {
        Intent intent = new Intent(getCurrentActivity(), ActivityEditInputText.class);
        intent.putExtra("initialText",textMode);
        getCurrentActivity().startActivityForResult(intent,7000);
    }

    /**
     * Passes the image, text, four print margins and colour as string extras exactly as given,
     * with no parsing here.
     */
    public static void popupEditInputText(String imageMode,String textMode, String printMarginLeft,String printMarginRight,String printMarginTop,String printMarginBottom, String fontColor) {
        Intent intent = new Intent(getCurrentActivity(), ActivityEditInputText.class);
        intent.putExtra("initialImage",imageMode);
        intent.putExtra("initialText",textMode);
        intent.putExtra("marginLeft",printMarginLeft);
        intent.putExtra("marginRight",printMarginRight);
        intent.putExtra("marginTop",printMarginTop);
        intent.putExtra("marginBottom",printMarginBottom);
        intent.putExtra("color",fontColor);
        getCurrentActivity().startActivityForResult(intent,7000);
    }

    /**
     * title holds the options separated by semicolons. They go into the static
     * ActivityComboBox.labels list rather than into intent extras, so the list must be filled
     * before the activity starts.
     */
    public static void popupShowComboBox(String reqCode, String title, String selected) {
        String[] split = title.split(";");

        ActivityComboBox.labels.clear();
        for (int i = 0; i < split.length; ++i) {
            // Empty entries are dropped, e.g. "Red;;Blue;" gives the labels Red and Blue.
            if(split[i].length()!=0) {
                ActivityComboBox.labels.add(split[i]);
            }
        }

        // selected and reqCode must be decimal integers, or Integer.valueOf throws
        // NumberFormatException before the activity is started.
        ActivityComboBox.initialIndex = Integer.valueOf(selected);
        Intent intent = new Intent(getCurrentActivity(), ActivityComboBox.class);
        BaseActivity2.slideInBottom(getCurrentActivity());

        getCurrentActivity().startActivityForResult(intent, Integer.valueOf(reqCode).intValue());
    }

    /**
     * Starts the filter screen with no extras and no request code, so no result comes back to
     * onActivityResult.
     */
    public static void popupShowDesignCategory(String pd_categories, String pd_id, String io_id_color, String io_id_size) {
        Intent categoryIntent = new Intent(getCurrentActivity(), ActivityPopupFilter.class);
        getCurrentActivity().startActivity(categoryIntent);
    }

    /**
     * Shows the login dialog on the UI thread and passes the value 2 to
     * MakersHelper.showLoginDialog as is.
     */
    public static void popupShowLogin() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                MakersHelper.showLoginDialog(getCurrentActivity(), 2);
            }
        });
    }

    /**
     * Started without a request code, so no result returns; slideInCenter is called after the
     * start.
     */
    public static void popupShowMessageBoxConfirm(String message) {
        Intent confirmIntent = new Intent(getCurrentActivity(), ActivityPopupConfirm.class);
        confirmIntent.putExtra("message",message);
        getCurrentActivity().startActivity(confirmIntent);
        BaseActivity2.slideInCenter(getCurrentActivity());
    }

    /**
     * The answer comes back to onActivityResult with request code 4500.
     */
    public static void popupShowMessageBoxYesNo(String message,String submessage) {
        Intent confirmIntent = new Intent(getCurrentActivity(), ActivityPopupYesNo.class);
        confirmIntent.putExtra("message",message);
        confirmIntent.putExtra("subMessage",submessage);
        getCurrentActivity().startActivityForResult(confirmIntent,4500);
        BaseActivity2.slideInCenter(getCurrentActivity());
    }

    /**
     * The arguments go into extras with other names: pd_categories to categoryID, pd_id to
     * categoryName, and the colour, size and model ids to productCategory1 to 3. removeAll is
     * always the string "true", and the result code is 6000.
     */
    public static void popupShowSelectDesign(String pd_categories, String pd_id, String io_id_color, String io_id_size, String io_id_model) {
        Intent selectDesignIntent = new Intent(getCurrentActivity(), ActivitySelectDesign.class);
        selectDesignIntent.putExtra("categoryID",pd_categories);
        selectDesignIntent.putExtra("categoryName",pd_id);
        selectDesignIntent.putExtra("productCategory1",io_id_color);
        selectDesignIntent.putExtra("productCategory2",io_id_size);
        selectDesignIntent.putExtra("productCategory3", io_id_model);
        selectDesignIntent.putExtra("removeAll", "true");
        getCurrentActivity().startActivityForResult(selectDesignIntent, 6000);
        BaseActivity2.slideInBottom(getCurrentActivity());
    }

    /**
     * Created when Module is first loaded, so that thread needs a Looper or Handler() throws; its
     * messages do nothing beyond the base class until gotoProductDetail replaces it.
     */
    static Handler handlerProductList = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Only finishes the current activity and starts nothing.
     */
    public static void gotoMainActivity() {
        getCurrentActivity().finish();
    }

    public static void gotoProductDetail(String productMode) {
        Log.d("PRICE_TEST"," ");
        Log.d("PRICE_TEST"," ");
        Log.d("PRICE_TEST"," ");
        Log.d("PRICE", productMode);

        // Stored in the shared product state before either branch starts a screen.
        User.productDetailInit.makedProductIsMyDesign=productMode;

        // With no detail screen open, a new one starts directly; otherwise the open one is
        // finished first and the new one starts after it clears.
        if (ActivityProductDetail.getInstance() == null) {
            Intent prodIntent = new Intent(getCurrentActivity(), ActivityProductDetail.class);

            getCurrentActivity().startActivity(prodIntent);

        } else {
            getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Wait until the current product detail screen has closed, then open a new one
                    handlerProductList = new Handler() {
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            // Checks again every 10 ms while an instance is still reported, and
                            // the first check that finds none starts the new screen.
                            if (ActivityProductDetail.getInstance() != null) {
                                handlerProductList.sendEmptyMessageDelayed(0, 10);
                            } else {
                                Intent prodIntent = new Intent(getCurrentActivity(), ActivityProductDetail.class);
                                getCurrentActivity().startActivity(prodIntent);
                            }
                        }
                    };
                    // The first poll is queued before finish is called, and because both run on
                    // the UI thread, the poll cannot run until this Runnable returns.
                    handlerProductList.sendEmptyMessageDelayed(0, 10);

                    ActivityProductDetail.getInstance().finish();
                }
            });
        }
        // Runs in both branches at once, while the swap above may still be pending on the UI
        // thread; it finishes the Cocos2dx activity, not the detail screen.
        getCurrentActivity().finish();
    }

    /**
     * Throws ClassCastException if the current activity is not an AppActivity.
     */
    public static void recordScreenView(String pageName) {
        ((AppActivity)getCurrentActivity()).sendScreenView(pageName);
    }

    /**
     * This setter and the ones below write fields of the shared User.productDetailInit without
     * checking them, and each value stays until the next set.
     */
    public static void setDITID(String param){
        User.productDetailInit.dit_id=param;
    }

    public static void setITID(String param){
        User.productDetailInit.it_id=param;
    }

    /**
     * Negative heights are stored as 0 before the web view helper is told, e.g. -30 becomes 0.
     */
    public static void setKeyboardHeight(int height){
        keyboardHeight_=height;
        if(keyboardHeight_<0)
            keyboardHeight_=0;
        Cocos2dxWebViewHelper.keyboardLayoutChanged(keyboardHeight_);
    }

    public static void setNewDITID(String param){
        User.productDetailInit.new_dit_id=param;
    }

    public static void setNewITID(String param){
        User.productDetailInit.new_it_id=param;
    }

    public static void setPDID(String param){
        User.productDetailInit.pd_id=param;
    }

    public static void setProductColor(String param){
        User.productDetailInit.io_id_color=param;
    }

    public static void setProductEditMeta(String param){
        User.productDetailInit.pd_edit_meta = param;
    }

    public static void setProductModel(String param){
        User.productDetailInit.io_id_model=param;
    }

    public static void setProductOption(String param){
        User.productDetailInit.option=param;
    }

    public static void setProductSize(String param){
        User.productDetailInit.io_id_size=param;
    }

    /**
     * Clears the cached profile bitmap, product bytes and name, and copies the profile URL from
     * User.userInfoUrlProfile; each option id is stored next to its display value.
     */
    public static void setMakedProduct(String makedProduct, String io_id_color, String io_id_size, String io_id_model, String io_color_value, String io_size_value, String io_model_value){
        User.productDetailInit.makedProduct=makedProduct;
        User.productDetailInit.urlProfile=User.userInfoUrlProfile;
        User.productDetailInit.bitmapProfile=null;
        User.productDetailInit.baProduct=null;
        User.productDetailInit.productName="";

        User.productDetailInit.io_id_color=io_id_color;
        User.productDetailInit.io_id_size=io_id_size;
        User.productDetailInit.io_id_model=io_id_model;
        User.productDetailInit.io_color_value=io_color_value;
        User.productDetailInit.io_size_value=io_size_value;
        User.productDetailInit.io_model_value=io_model_value;
    }

    /**
     * Clamped like setKeyboardHeight but not passed on; only getKeyboardHeight reads it.
     */
    public static void setVirtualKeyHeight(int height){
        virtualKeyHeight_=height;
        if(virtualKeyHeight_<0)
            virtualKeyHeight_=0;
    }

    /**
     * Returns 0 whatever heights are stored; getKeyboardHeight is the method that reads them.
     */
    public static int getKeyboard_Height(){
        return 0;
    }

    /**
     * A keyboard height of 100 or less counts as no keyboard and gives 0; above that the virtual
     * key bar is added, e.g. 800 and 120 give 920, while 90 and 120 give 0.
     */
    public static int getKeyboardHeight(){
        int keyHeight=0;
        if(keyboardHeight_>100) keyHeight=keyboardHeight_+virtualKeyHeight_;
        return keyHeight;
    }

    /**
     * getMainUrl and getImageUrl return the same fixed base address.
     */
    public static String getMainUrl() {
        return "https://www.shop.example";
    }

    public static String getImageUrl() {
        return "https://www.shop.example";
    }

    /**
     * This getter and the ones below return whatever the setters last stored, or the field's
     * initial value if no setter has run.
     */
    public static String getPDID(){
        return User.productDetailInit.pd_id;
    }

    public static String getITID(){
        return User.productDetailInit.it_id;
    }

    public static String getDITID(){
        return User.productDetailInit.dit_id;
    }

    public static String getNewITID(){
        return User.productDetailInit.new_it_id;
    }

    public static String getNewDITID(){
        return User.productDetailInit.new_dit_id;
    }

    public static String getProductColor(){
        return User.productDetailInit.io_id_color;
    }

    public static String getProductSize(){
        return User.productDetailInit.io_id_size;
    }

    public static String getProductModel(){
        return User.productDetailInit.io_id_model;
    }

    public static String getProductOption(){
        return User.productDetailInit.option;
    }

    public static String getProductEditMeta(){
        return User.productDetailInit.pd_edit_meta;
    }

    /**
     * Uses the application-wide progress indicator in GlobalApplication, not the progressBar view
     * built by init.
     */
    public static void hideLoadingBar() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "hideLoadingBar");
                GlobalApplication.getInstance().progressOFF();
            }
        });
    }

    public static void showLoadingBar() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                GlobalApplication.getInstance().progressON(getCurrentActivity(),null);
                Log.d(TAG, "showLoadingBar");
            }
        });
    }

    /**
     * Inflates the overlay only when none is held, then sends the Android id to native code on
     * every call.
     */
    public static void init(){
        if (progressBar == null) {
            // Inflated on the calling thread but attached on the UI thread; once the field is set,
            // a second init skips this block even if the attach has not run yet.
            progressBar = (RelativeLayout)getCurrentActivity().getLayoutInflater().inflate(R.layout.layout_progressbar,null);
            getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // -1 is MATCH_PARENT for both sides, so the overlay covers the whole content
                    // area, and it is hidden as soon as it is added.
                    getCurrentActivity().addContentView(progressBar,new RelativeLayout.LayoutParams(-1,-1));
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        // Settings.Secure.getString can return null, and that value is passed to native code
        // unchanged.
        String android_id = Settings.Secure.getString(getCurrentActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        JNIModuleOnGetDeviceToken(android_id);
    }

    public static void showToast(String message){
    }

    /**
     * The toast is built and shown on the UI thread with the short duration.
     */
    public static void showToastMessage(final String message) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getCurrentActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates toast_save_done as the toast's view; Gravity.FILL with zero offsets stretches it
     * across the screen, and it shows for the long duration.
     */
    public static void toastSaveDone() {
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                LayoutInflater inflater = getCurrentActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast_save_done, null);

                Toast toast = new Toast(getCurrentActivity().getApplicationContext());
                toast.setGravity(Gravity.FILL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    public static void unfixKeyboard() {
        ((Cocos2dxGLSurfaceView)Cocos2dxGLSurfaceView.getInstance()).setFixKeyboard(false);
    }

    /**
     * Delegates to CaptureCamera.pollNativeModule and does nothing else.
     */
    public static void pollNativeModule(){
        CaptureCamera.pollNativeModule();
    }

    // Decodes the image downsampled so its shorter side is at most 2048 px and saves it as PNG
    public static void getSmallImageData(String url, String to)
    {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Starts at 1 and only doubles, so the sample size is always a power of two.
            options.inSampleSize = 1;
            // The first decode only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            // Example: a 5000x3000 file gives 3000, which halves once to 1500, so inSampleSize
            // becomes 2 and the bitmap decodes at 2500x1500. An unreadable file reports sizes of
            // -1, the loop is skipped, and the second decode returns null.
            int sourceSize = Math.min(options.outWidth, options.outHeight);
            int cacheSize = 2048;
            while (sourceSize > cacheSize)
            {
                sourceSize /= 2;
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(url, options);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(to);
                // PNG is lossless, so the quality value of 100 is ignored; a null bitmap throws
                // here and is caught and printed like a write error.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the file handle is released even when compress throws.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
        }
    }

    /**
     * Gets the ICU Halfwidth-Fullwidth transform on each call and turns halfwidth forms, such as
     * halfwidth katakana and ASCII letters, into fullwidth ones; other characters pass through
     * unchanged.
     */
    public static String convertToFullKatakana(String inputString) {
        Transliterator trans = com.ibm.icu.text.Transliterator.getInstance("Halfwidth-Fullwidth");
        return trans.transliterate(inputString);
    }
}
