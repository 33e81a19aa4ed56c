package com.calneren.swrnd.android.widget.slider

/**
 * Told each new size while a Slider is resized.
 */
interface SizeListener {
	fun onSizeChanged(size: Int, minSize: Int, maxDistance: Float)
}
