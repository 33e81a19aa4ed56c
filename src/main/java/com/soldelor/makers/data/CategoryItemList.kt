/*
 * Holds a mutable, nullable list of Category entries that is null until a list is assigned.
 */
package com.soldelor.makers.data

import java.util.ArrayList

data class CategoryItemList (var item:ArrayList<Category>? = null)
