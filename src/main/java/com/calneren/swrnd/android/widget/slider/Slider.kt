package com.calneren.swrnd.android.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.calneren.swrnd.android.widget.slider.animation.ResizeController

/**
 * A panel that slides between its minimum size and maxDistance, by drag or by topSlide() /
 * bottomSlide(). The attributes are read once the panel has its first size, so a missing
 * maxDistance falls back to the size it was laid out with.
 */
class Slider @JvmOverloads constructor(
	context: Context,
	private val attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
	private val controller = ResizeController(this)
	private var attributesLoaded = false

	init {
		loadAttributes()
	}

	private fun loadAttributes() {
		val a = context.obtainStyledAttributes(attrs, R.styleable.Slider)
		controller.loadAttributes(a)
		a.recycle()
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		if (!attributesLoaded) {
			attributesLoaded = true
			loadAttributes()
		}
	}

	/** Grows to maxDistance. */
	fun topSlide() {
		controller.expand()
	}

	/** Shrinks to the minimum size. */
	fun bottomSlide() {
		controller.collapse()
	}

	/** Time in ms of a full slide; shorter slides take their share of it. */
	var duration: Long = 100L
		set(value) {
			field = value
			controller.setAnimDuration(value)
		}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		return controller.onInterceptTouchEvent(ev)
	}

	override fun onTouchEvent(ev: MotionEvent): Boolean {
		return controller.onTouchEvent(ev)
	}
}
