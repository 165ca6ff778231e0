/*
 * Background drawer that behaves exactly like ImageBackgroundDrawer and adds nothing of its own.
 */
package com.quanovan.rainsimulator.ui.drawer

import android.content.Context
import android.graphics.Rect

internal class CityBackgroundDrawer(context: Context, containerRect: Rect) :
    ImageBackgroundDrawer(context, containerRect)
