/*
 * Forwards each ValueAnimator frame to a callback, truncating the animated Float value to an Int.
 */
package com.calneren.swrnd.android.widget.slider.animation

import android.animation.ValueAnimator

internal class UpdateListener(private val onUpdate: (Int) -> Unit) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		val value = animation!!.animatedValue as Float
		onUpdate(value.toInt())
	}
}
