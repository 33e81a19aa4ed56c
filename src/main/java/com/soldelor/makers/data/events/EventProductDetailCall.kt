/*
 * Holds an AppCompatActivity reference and the pd_id string, and both are required.
 */
package com.soldelor.makers.data.events

import android.support.v7.app.AppCompatActivity

data class EventProductDetailCall(val activity: AppCompatActivity, val pd_id:String)
