/*
 * Convert dp and sp sizes into pixels using the device's display metrics; at density 2, 10dp gives
 * 20px.
 */
package com.quanovan.rainsimulator.utils

import android.content.Context
import android.util.TypedValue

fun convertDpToPx(context: Context, dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

fun Context.convertSpToPx(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
