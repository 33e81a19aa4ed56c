/*
 * Holds the three string fields of one option entry, with equality and copy generated from them.
 */
package com.soldelor.makers.data

data class Option(val io_no:String, val ito_ch:String, val ito_name: String)
