/*
 * Generic wrapper holding a non-null java.util.ArrayList of any element type under design.
 */
package com.soldelor.makers.data.source.user.dto

import java.util.ArrayList

data class Design<T>(val design: ArrayList<T>)
