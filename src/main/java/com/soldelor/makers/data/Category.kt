/*
 * Holds the three string fields of one category entry, with equality and copy generated from them.
 */
package com.soldelor.makers.data

data class Category(val option_name: String, val it_name:String, val it_id: String)
