/*
 * Wraps RemoteViews' by-name setters so widget code can tint, enable or fade a view by naming the
 * view method to call.
 */
package com.alremex.appWidgets.extensions

import android.widget.RemoteViews

fun RemoteViews.setColorFilter(viewId: Int, color: Int) {
    setInt(viewId, "setColorFilter", color)
}

fun RemoteViews.setEnabled(viewId: Int, enabled: Boolean) {
    setBoolean(viewId, "setEnabled", enabled)
}

fun RemoteViews.setImageAlpha(viewId: Int, alpha: Int) {
    setInt(viewId, "setImageAlpha", alpha)
}
