/*
 * Generic wrapper whose product list is a nullable java.util.ArrayList, unlike the non-null list
 * in Design.
 */
package com.soldelor.makers.data.source.user.dto

import java.util.ArrayList

data class Product<T>(val product: ArrayList<T>?)
