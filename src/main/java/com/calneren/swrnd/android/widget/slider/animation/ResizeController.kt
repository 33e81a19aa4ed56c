/*
 * Resizes a ViewGroup along one configured axis by rewriting its layout params, driven either by
 * touch drags or by animated expand, collapse and toggle calls. On touch, a down records raw
 * coordinates. Each move goes through dispatchMove to a per-direction drag method that changes the
 * size and stores the latest step in delta. Release or cancel calls settle, which snaps to the
 * minimum size or to maxDistance. Animated paths build a fresh ValueAnimator, then animate sets
 * its duration and feeds each frame to updateHeight or updateWidth through UpdateListener.
 * loadAttributes is expected to run first, since it sets direction, maxDistance, touch permission
 * and duration.
 */
package com.calneren.swrnd.android.widget.slider.animation

import android.animation.ValueAnimator
import android.content.res.TypedArray
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.calneren.swrnd.android.widget.slider.Direction
import com.calneren.swrnd.android.widget.slider.R
import com.calneren.swrnd.android.widget.slider.SizeListener
import com.calneren.swrnd.android.widget.slider.Slider

class ResizeController(private val view: ViewGroup) {
	private var lastY: Float = 0f
	private var lastX: Float = 0f
	private var animator: ValueAnimator? = null
	/**
	 * Size change of the most recent move step; a positive value shrank the view, and settle uses
	 * its sign to pick the snap target.
	 */
	private var delta: Float = 0f
	private var touchSlop: Int = 0
	private var debug: Boolean = false
	/**
	 * Expanded size in pixels along the active axis; it caps every drag and is the target of
	 * expand.
	 */
	private var maxDistance: Float = 0.toFloat()
	private var listener: SizeListener? = null
	private var direction: Direction = Direction.DOWN
	private var allowTouchResize: Boolean = true
	/**
	 * Duration in ms that animate scales by the distance to travel; 0 makes every animated move
	 * instant.
	 */
	private var animDuration: Long = 100L

	/**
	 * Callers must assign animator first. Duration is animDuration times distance over (maxHeight
	 * - currentHeight), and callers pass the minimum size as currentHeight. Example: 100 ms,
	 * distance 150, max 400, minimum 100 gives 50 ms.
	 */
	private fun animate(distance: Float, maxHeight: Float, currentHeight: Int, onUpdate: (height: Int) -> Unit) {
		val max = maxHeight

		if (animDuration == 0L) {
			animator!!.duration = 0
		} else {
			animator!!.duration = (animDuration * distance / (max - currentHeight)).toLong()
		}
		animator!!.addUpdateListener(UpdateListener(onUpdate))
		animator!!.start()
	}

	/**
	 * Reassigning the same params object makes the view relayout. The listener, if set, gets the
	 * new height, the minimum height and maxDistance.
	 */
	private fun updateHeight(height: Int) {
		log(TAG, "updateHeight " + height)
		val lp = view.layoutParams
		lp.height = height
		view.layoutParams = lp

		if (listener != null) {
			listener!!.onSizeChanged(height, view.minimumHeight, maxDistance)
		}
	}

	// Snaps to the expanded or collapsed size, following the direction of the last drag.
	private fun animateResize(currentSize: Int,
							  onCollapsedSize: Int,
							  onExpandedSize: Float,
							  byDeltaSize: Float,
							  onUpdate: (size: Int) -> Unit
	) {
		// Clamps the size into [onCollapsedSize, onExpandedSize]; e.g. 450 with bounds 100..400
		// becomes 400.
		val currentHeight2 = Math.min(currentSize.toFloat(), onExpandedSize).toInt()
		val currentHeight = Math.max(currentHeight2.toFloat(), onCollapsedSize.toFloat()).toInt()

		// Already at either end, so nothing starts and animator keeps its previous instance.
		if (currentHeight.toFloat() == onExpandedSize || currentHeight == onCollapsedSize) {
			log(TAG, "end all animating")
		} else if (byDeltaSize < 0) {
			animator = ValueAnimator.ofFloat(currentHeight.toFloat(), onExpandedSize)
			animate(Math.abs(currentHeight - onExpandedSize), onExpandedSize, onCollapsedSize, onUpdate)
		} else if (byDeltaSize > 0) {
			animator = ValueAnimator.ofFloat(currentHeight.toFloat(), onCollapsedSize.toFloat())
			animate((currentHeight - onCollapsedSize).toFloat(), onExpandedSize, onCollapsedSize, onUpdate)
		} else if (currentHeight > (onExpandedSize + onCollapsedSize) / 2) {
			animator = ValueAnimator.ofFloat(currentHeight.toFloat(), onExpandedSize)
			animate(Math.abs(currentHeight - onExpandedSize), onExpandedSize, onCollapsedSize, onUpdate)
		} else {
			animator = ValueAnimator.ofFloat(currentHeight.toFloat(), onCollapsedSize.toFloat())
			animate((currentHeight - onCollapsedSize).toFloat(), onExpandedSize, onCollapsedSize, onUpdate)
		}
	}

	private fun log(tag: String, msg: String) {
		if (debug) {
			Log.i(tag, msg)
		}
	}

	/**
	 * Walks v's direct children in order. A clickable child returns true when its drawing rect,
	 * converted into v's coordinates, contains the point.
	 */
	private fun hasClickableAt(v: ViewGroup, touchX: Int, touchY: Int): Boolean {
		var hasClickable = false
		val count = v.childCount
		val viewRect = Rect()
		var child: View
		for (i in 0 until count) {
			child = v.getChildAt(i)
			if (child.isClickable) {
				child.getDrawingRect(viewRect)
				v.offsetDescendantRectToMyCoords(child, viewRect)
				log(TAG, "checkClickView " + child + "[" + viewRect + "] : " + touchX + ", " + touchY)
				if (viewRect.contains(touchX, touchY)) {
					hasClickable = true
					log(TAG, "true")
					break
				}
			}
			// The first nested group decides the result.
			if (child is ViewGroup) {
				hasClickable = hasClickableAt(child, touchX, touchY)
				break
			}
		}
		return hasClickable
	}

	private fun updateWidth(width: Int) {
		log(TAG, "updateWidth " + width)
		val lp = view.layoutParams
		lp.width = width
		view.layoutParams = lp
		view.measuredWidth

		if (listener != null) {
			listener!!.onSizeChanged(width, view.minimumWidth, maxDistance)
		}
	}

	/**
	 * Routes a move to the drag method for the configured direction and always reports the event
	 * as consumed.
	 */
	private fun dispatchMove(ev: MotionEvent): Boolean {
		when (direction) {
			Direction.DOWN -> dragDown(ev)
			Direction.UP -> dragUp(ev)
			Direction.LEFT -> dragLeft(ev)
			Direction.RIGHT -> dragRight(ev)
			else -> {
			}
		}
		return true
	}

	/**
	 * DOWN and UP snap the height; every other direction snaps the width.
	 */
	private fun settle() {
		when (direction) {
			Direction.DOWN, Direction.UP -> collapseHeight()
			Direction.LEFT, Direction.RIGHT -> collapseWidth()
			else -> collapseWidth()
		}
	}

	/**
	 * Distance is how far the finger moved up since the last event. Height shrinks by it, clamped
	 * to [minimumHeight, maxDistance] and then to at least 0. Example: lastY 500, rawY 480, height
	 * 300 gives distance 20 and height 280.
	 */
	private fun dragDown(ev: MotionEvent) {
		val distance = (lastY - rawY(ev)).toFloat()
		log(TAG, "distance $distance")
		lastY = rawY(ev).toFloat()
		val minHeight = view.minimumHeight
		delta = distance
		updateHeight(Math.max(Math.max(Math.min(view.height - distance, maxDistance), minHeight.toFloat()), 0f).toInt())
	}

	private fun collapseHeight() {
		val minimumHeight = view.minimumHeight
		val currentHeight = view.height
		animateResize(currentHeight, minimumHeight, maxDistance, delta, this::updateHeight)
	}

	/**
	 * Mirror of dragDown: moving the finger down gives a positive distance and shrinks the height.
	 */
	private fun dragUp(ev: MotionEvent) {
		val distance = (rawY(ev) - lastY).toFloat()
		log(TAG, "distance $distance")
		lastY = rawY(ev).toFloat()
		val minHeight = view.minimumHeight
		delta = distance
		updateHeight(Math.max(Math.max(Math.min(view.height - distance, maxDistance), minHeight.toFloat()), 0f).toInt())
	}

	private fun collapseWidth() {
		val minimumWidth = view.minimumWidth
		val currentWidth = view.width
		animateResize(currentWidth, minimumWidth, maxDistance, delta, this::updateWidth)
	}

	/**
	 * Moving right gives a positive distance and shrinks the width, clamped the same way as the
	 * height drags.
	 */
	private fun dragRight(ev: MotionEvent) {
		val distance = (rawX(ev) - lastX).toFloat()
		log(TAG, "distance $distance")

		lastX = rawX(ev).toFloat()
		val minWidth = view.minimumWidth

		delta = distance
		updateWidth(Math.max(Math.max(Math.min(view.width - distance, maxDistance), minWidth.toFloat()), 0f).toInt())
	}

	/**
	 * Moving left gives a positive distance and shrinks the width; moving right grows it up to
	 * maxDistance.
	 */
	private fun dragLeft(ev: MotionEvent) {
		val distance = (lastX - rawX(ev)).toFloat()
		log(TAG, "distance $distance")

		lastX = rawX(ev).toFloat()
		val minWidth = view.minimumWidth

		delta = distance
		updateWidth(Math.max(Math.max(Math.min(view.width - distance, maxDistance), minWidth.toFloat()), 0f).toInt())
	}

	/**
	 * Screen-relative coordinates truncated to whole pixels; the drag methods compare these rather
	 * than view-local ones.
	 */
	private fun rawY(ev: MotionEvent): Int {
		return ev.rawY.toInt()
	}

	private fun rawX(ev: MotionEvent): Int {
		return ev.rawX.toInt()
	}

	/**
	 * Cancels any running animation, then animates from the current size to maxDistance. Only DOWN
	 * and UP use height; all other directions use width.
	 */
	fun expand() {
		var currentSize: Int
		var minimumSize: Int
		var resizeFun: (size: Int) -> Unit

		if (animator != null) {
			animator!!.cancel()
		}

		when (direction) {
			Direction.DOWN -> {
				currentSize = view.height
				minimumSize = view.minimumHeight
				resizeFun = this::updateHeight
			}
			Direction.UP -> {
				currentSize = view.height
				minimumSize = view.minimumHeight
				resizeFun = this::updateHeight
			}
			else -> {
				currentSize = view.width
				minimumSize = view.minimumWidth
				resizeFun = this::updateWidth
			}
		}

		val distance = Math.abs(currentSize - maxDistance)
		animator = ValueAnimator.ofFloat(currentSize.toFloat(), maxDistance)
		animate(distance, maxDistance, minimumSize, resizeFun)
	}

	fun setAnimDuration(animDuration: Long) {
		this.animDuration = animDuration
	}

	/**
	 * Reads the Slider attributes, keeping current field values as defaults. The maxDistance
	 * fallback is the view's current height or width, which is 0 before the view has been laid
	 * out.
	 */
	fun loadAttributes(a: TypedArray) {
		val vc = ViewConfiguration.get(view!!.context)
		touchSlop = vc.scaledTouchSlop
		debug = a.getBoolean(R.styleable.Slider_debug, debug)
		direction = Direction.fromInt(a.getInt(R.styleable.Slider_position, direction.ordinal))
		allowTouchResize = a.getBoolean(R.styleable.Slider_allowTouchResize, allowTouchResize)
		animDuration = a.getInteger(R.styleable.Slider_animDuration, animDuration.toInt()).toLong()
		when (direction) {
			Direction.DOWN, Direction.UP -> maxDistance = a.getDimension(R.styleable.Slider_maxDistance, view.height.toFloat())
			Direction.LEFT, Direction.RIGHT -> maxDistance = a.getDimension(R.styleable.Slider_maxDistance, view.width.toFloat())
			else -> maxDistance = a.getDimension(R.styleable.Slider_maxDistance, view.width.toFloat())
		}
	}

	/**
	 * Returns false when touch resizing is disabled, so the event is not consumed; otherwise every
	 * action is consumed.
	 */
	fun onTouchEvent(ev: MotionEvent): Boolean {
		if (!allowTouchResize) {
			log(TAG, "resize layout by user not allowed")
			return false
		}

		log(TAG, "onTouchEvent")

		val action = ev.actionMasked

		when (action) {
			// Stores the start point so the first move measures its distance from it.
			MotionEvent.ACTION_DOWN -> {
				lastX = rawX(ev).toFloat()
				lastY = rawY(ev).toFloat()
			}
			// Snap on release or cancel, using the last drag delta.
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
			MotionEvent.ACTION_MOVE -> return dispatchMove(ev)
			else -> {
			}
		}
		return true
	}

	/**
	 * Same flow as expand, but targets the minimum height or width; the absolute gap to it scales
	 * the duration.
	 */
	fun collapse() {
		var currentSize: Int
		var minimumSize: Int
		var resizeFun: (size: Int) -> Unit

		if (animator != null) {
			animator!!.cancel()
		}

		when (direction) {
			Direction.DOWN -> {
				currentSize = view.height
				minimumSize = view.minimumHeight
				resizeFun = this::updateHeight
			}
			Direction.UP -> {
				currentSize = view.height
				minimumSize = view.minimumHeight
				resizeFun = this::updateHeight
			}
			else -> {
				currentSize = view.width
				minimumSize = view.minimumWidth
				resizeFun = this::updateWidth
			}
		}

		val distance = Math.abs((currentSize - minimumSize).toFloat())
		animator = ValueAnimator.ofFloat(currentSize.toFloat(), minimumSize.toFloat())
		animate(distance, maxDistance, minimumSize, resizeFun)
	}

	/**
	 * Only ACTION_DOWN can be intercepted, and only when the point lands on a clickable child
	 * found by hasClickableAt.
	 */
	fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		var allow = false
		val action = ev.action
		var x = ev.x
		var y = ev.y
		when (action) {
			MotionEvent.ACTION_DOWN -> allow = hasClickableAt(view, x.toInt(), y.toInt())
			else -> log(TAG, "onInterceptTouchEvent action down")
		}
		return allow
	}

	/**
	 * Expands when the gap above the minimum is smaller than the gap below maxDistance. Example:
	 * minimum 100, max 400, size 200 gives 100 < 200 and expands; at size 300, 200 < 100 is false
	 * and it collapses.
	 */
	fun toggle() {
		var currentSize: Int
		var minimumSize: Int

		when (direction) {
			Direction.DOWN, Direction.UP -> {
				currentSize = view.height
				minimumSize = view.minimumHeight
			}
			Direction.LEFT, Direction.RIGHT -> {
				currentSize = view.width
				minimumSize = view.minimumWidth
			}
			else -> {
				currentSize = view.width
				minimumSize = view.minimumWidth
			}
		}

		val distance = (currentSize - minimumSize).toFloat()
		if (distance < maxDistance - currentSize) {
			expand()
		} else {
			collapse()
		}
	}


	companion object {
		/**
		 * Log tag taken from the Slider class name and shared by every message this controller
		 * logs.
		 */
		private val TAG = Slider::class.java.simpleName
	}
}
