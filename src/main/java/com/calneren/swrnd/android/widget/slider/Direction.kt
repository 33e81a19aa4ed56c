package com.calneren.swrnd.android.widget.slider

/**
 * The side a Slider grows towards; the ordinal is the value of the `position` attribute.
 */
enum class Direction {
	DOWN, UP, LEFT, RIGHT;

	companion object {
		@JvmStatic
		fun fromInt(value: Int): Direction {
			return values().firstOrNull { it.ordinal == value } ?: DOWN
		}
	}
}
