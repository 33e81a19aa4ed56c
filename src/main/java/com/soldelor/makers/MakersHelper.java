/*
 * Collects the helpers the shop screens call, mostly one-line forwards to CommonUtil. Several are
 * kept under more than one name, so each caller's name reaches the same CommonUtil method. Only
 * scalePortrait and scaleLandscape compute anything here: both derive the missing side from the
 * source's aspect ratio and ask Bitmap.createScaledBitmap for a new bitmap.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldelor.makers.data.share.via.ShareContent;

import java.io.InputStream;

/**
 * Shared helpers of the shop screens. Most are the CommonUtil helpers under the names their
 * callers use.
 */
public class MakersHelper {

    public static String fetchPage(String url) {
        return CommonUtil.fetchPage(url);
    }

    /**
     * Same call as fetchPage; both names reach CommonUtil.fetchPage.
     */
    public static String httpGet(String url) {
        return CommonUtil.fetchPage(url);
    }

    public static InputStream openUrlStream(String url) {
        return CommonUtil.openUrlStream(url);
    }

    public static byte[] readStreamBytes(InputStream stream) {
        return CommonUtil.readStreamBytes(stream);
    }

    public static byte[] readFileBytes(String filepath) {
        return CommonUtil.readFileBytes(filepath);
    }

    public static String encodeUrl(String str) {
        return CommonUtil.urlEncode(str);
    }

    public static String formatWithCommas(int v) {
        return CommonUtil.formatWithCommas(v);
    }

    /**
     * Same call as formatWithCommas, under a second name.
     */
    public static String formatPrice(int v) {
        return CommonUtil.formatWithCommas(v);
    }

    public static String reverseString(String str) {
        return CommonUtil.reverseString(str);
    }

    public static String firstChar(String str) {
        return CommonUtil.firstChar(str);
    }

    /**
     * getFirstCharacter and getInitial are both firstChar under other names and reach
     * CommonUtil.firstChar.
     */
    public static String getFirstCharacter(String str) {
        return CommonUtil.firstChar(str);
    }

    public static String getInitial(String str) {
        return CommonUtil.firstChar(str);
    }

    public static String createFileName() {
        return CommonUtil.makeImageFileName();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return CommonUtil.toPngBytes(bitmap);
    }

    /**
     * Decodes the image file at about the given width, turned upright by its EXIF orientation.
     */
    public static Bitmap loadBitmap(String path, int reqWidth) {
        return CommonUtil.decodeScaledBitmap(path, reqWidth);
    }

    /**
     * Scales a portrait image to the given width, keeping its aspect ratio. The source is left
     * as it is.
     */
    public static Bitmap scalePortrait(Bitmap src, int width) {
        // The ratio is taken in double so that integer division does not drop the fraction, and
        // the cast then truncates. Example: a 300x1000 source at width 100 gives 1000/300*100 =
        // 333.3, so the height is 333. The false flag asks createScaledBitmap for unfiltered,
        // nearest-neighbour scaling.
        int height = (int) ((double) src.getHeight() / (double) src.getWidth() * (double) width);
        return Bitmap.createScaledBitmap(src, width, height, false);
    }

    /**
     * Scales a landscape image to the given height, keeping its aspect ratio. The source is left
     * as it is.
     */
    public static Bitmap scaleLandscape(Bitmap src, int height) {
        // Mirrors scalePortrait with the roles swapped. Example: a 1000x300 source at height 100
        // gives a width of 333.3, cut to 333, and scaling is again unfiltered.
        int width = (int) ((double) src.getWidth() / (double) src.getHeight() * (double) height);
        return Bitmap.createScaledBitmap(src, width, height, false);
    }

    public static void hideKeyboard(Activity activity, View view) {
        CommonUtil.hideKeyboard(activity, view);
    }

    public static void dimActivityWindow(Activity activity) {
        CommonUtil.dimWindow(activity);
    }

    public static int statusBarHeight(Activity activity) {
        return CommonUtil.statusBarHeight(activity);
    }

    public static int actionBarHeight(Activity activity) {
        return CommonUtil.actionBarHeight(activity);
    }

    public static int screenWidth(Activity activity) {
        return CommonUtil.screenWidth(activity);
    }

    public static int screenHeight(Activity activity) {
        return CommonUtil.screenHeight(activity);
    }

    public static void saveCredentials(Activity activity, boolean auto, String id, String pw) {
        CommonUtil.saveCredentials(activity, auto, id, pw);
    }

    /**
     * The pk and handler go to CommonUtil.loadHashTags unchanged; this method returns nothing
     * itself.
     */
    public static void loadHashTags(Activity activity, String pk, Handler handler) {
        CommonUtil.loadHashTags(activity, pk, handler);
    }

    public static void showLoginPrompt(Activity activity) {
        CommonUtil.showLoginPrompt(activity);
    }

    public static void showLoginDialog(Activity activity, int codeID) {
        CommonUtil.showLoginDialog(activity, codeID);
    }

    public static void showShareDialog(AppCompatActivity ctx, ShareContent shareContent) {
        CommonUtil.showShareDialog(ctx, shareContent);
    }

    public static void openBusinessInfoPage(Activity activity) {
        CommonUtil.openBusinessInfoPage(activity);
    }

    public static void startProductDetail(Activity activity, boolean bRefreshData) {
        CommonUtil.startProductDetail(activity, bRefreshData);
    }

    public static void openProductDetail(Activity activity, String productId, Bitmap productImg) {
        CommonUtil.openProductDetail(activity, productId, productImg);
    }

    /**
     * Forwards to CommonUtil.pushProductDetail, while openProductDetail, with the same arguments,
     * forwards to CommonUtil.openProductDetail.
     */
    public static void openProductDetailStack(Activity activity, String productId, Bitmap productImg) {
        CommonUtil.pushProductDetail(activity, productId, productImg);
    }

    public static void openMadeProduct(Activity activity, String productId, String madeFilename) {
        CommonUtil.openMadeProduct(activity, productId, madeFilename);
    }

    /**
     * Forwards to CommonUtil.startRelatedDesign, with bRefreshData passed on unchanged.
     */
    public static void openRelatedDesign(Activity activity, boolean bRefreshData) {
        CommonUtil.startRelatedDesign(activity, bRefreshData);
    }
}
