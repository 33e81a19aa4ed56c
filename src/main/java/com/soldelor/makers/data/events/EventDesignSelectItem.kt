/*
 * Holds a ShopDesign that may be null and a Boolean that defaults to true.
 */
package com.soldelor.makers.data.events

import com.soldelor.makers.data.source.user.dto.ShopDesign

data class EventDesignSelectItem(val boolean: Boolean = true, val design:ShopDesign?)
