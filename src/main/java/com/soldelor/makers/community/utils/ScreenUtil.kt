/*
 * Screen helpers. They convert between px and dp using densityDpi over 160, rescale the app's
 * display metrics to a 360 by 560 dp design, hide the status bar, and show or dismiss a
 * full-screen loading dialog. fixScreenSize overwrites density and scaledDensity but not
 * densityDpi. The conversions here therefore keep using the device's real dpi, while dimensions
 * resolved from resources use the new density.
 */
package com.soldelor.makers.community.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.soldelor.makers.community.R

/**
 * For example, at densityDpi 480 the scale is 3, so 90 px becomes 30 dp.
 */
fun Fragment.PxToDp(pxValue:Float): Float {
    val scale = resources.displayMetrics.densityDpi / 160f
    return pxValue / scale
}


/**
 * The product is truncated. For example, 10.5 at 420 dpi gives 27.56, which becomes 27.
 */
fun Fragment.dpToPx(pxValue: Float): Int {
    val scale = resources.displayMetrics.densityDpi / 160f
    return (pxValue * scale).toInt()
}

fun AppCompatActivity.dpToPx(pxValue: Float): Int {
    val scale = resources.displayMetrics.densityDpi / 160f
    return (pxValue * scale).toInt()
}

fun Fragment.fixScreenSize() {
    val metrics = DisplayMetrics()
    // Throws if the fragment is not attached to an activity.
    activity!!.windowManager.defaultDisplay.getMetrics(metrics)

    // For example, 1080x1920 px gives heightScale 3.43 and widthScale 3.0. The smaller value, 3.0,
    // is used, so 360 dp spans the width and 560 dp fits within the height.
    val heightScale = metrics.heightPixels.toFloat() / 560f
    val widthScale = metrics.widthPixels.toFloat() / 360f

    val scale: Float = if (heightScale < widthScale) {
        heightScale
    } else {
        widthScale
    }

    metrics.density = scale
    metrics.scaledDensity = scale
    // This overwrites the shared Resources metrics, which affects later dimension lookups but not
    // views already laid out.
    activity!!.resources.displayMetrics.setTo(metrics)
}

/**
 * Same scaling as the Fragment version, applied to this activity's own resources.
 */
fun AppCompatActivity.fixScreenSize() {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)

    val heightScale = metrics.heightPixels.toFloat() / 560f
    val widthScale = metrics.widthPixels.toFloat() / 360f

    val scale: Float = if (heightScale < widthScale) {
        heightScale
    } else {
        widthScale
    }

    metrics.density = scale
    metrics.scaledDensity = scale
    resources.displayMetrics.setTo(metrics)
}

fun AppCompatActivity.fullScreen() {
    val decorView = window.decorView
    val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
    decorView.systemUiVisibility = uiOptions
    // getActionBar is the framework action bar, and it is hidden only when it is non-null.
    actionBar?.hide()
}





fun hideLoading(loading: Dialog?){
    // Does nothing for a null dialog or one already dismissed.
    if(loading == null || !loading.isShowing) return

    loading.dismiss()
}

/**
 * The caller must keep the returned dialog to pass to hideLoading.
 */
fun showLoading(context: Context): Dialog{
    val loadingDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    loadingDialog.setCanceledOnTouchOutside(false)//주변 못누르게
    loadingDialog.setCancelable(false)// 백키 무시 loadingDialog.show()시~loadingDialog.dismiss()까지만 백키 막음
    loadingDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))//배경 투명
    loadingDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //화면 끄지마
    loadingDialog.setContentView(R.layout.loading)
    loadingDialog.show()

    // The layout's image background must be an AnimationDrawable, or this cast throws. It is
    // started only after show.
    val animation = loadingDialog.findViewById<ImageView>(R.id.iv_loading).background as AnimationDrawable
    animation.start()

    return loadingDialog
}
