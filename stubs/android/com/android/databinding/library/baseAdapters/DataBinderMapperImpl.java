/*
 * A plain stand-in for the Data Binding library's
 * com.android.databinding.library.baseAdapters.DataBinderMapperImpl (the base adapters' mapper),
 * which maps no layouts.
 */
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
