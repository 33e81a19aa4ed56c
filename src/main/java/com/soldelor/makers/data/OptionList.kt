/*
 * Holds a mutable, nullable list of Option entries that defaults to null when constructed without
 * arguments.
 */
package com.soldelor.makers.data

import java.util.ArrayList

data class OptionList (var option:ArrayList<Option>? = null)
