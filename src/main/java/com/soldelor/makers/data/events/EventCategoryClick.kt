/*
 * Immutable value pairing a TYPE value with a CategoryData record that may be null.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.search.dto.CategoryData

data class EventCategoryClick(val type: TYPE, val data: CategoryData?)
