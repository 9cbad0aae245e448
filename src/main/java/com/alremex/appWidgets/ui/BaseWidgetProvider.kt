package com.alremex.appWidgets.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri

abstract class BaseWidgetProvider : AppWidgetProvider() {
    companion object {
        /** Opens the app at the given alremex:// action when the view is tapped. */
        fun pendingIntent(context: Context, action: String): PendingIntent {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
            // Only this app may resolve the link.
            intent.setPackage(context.packageName)
            // Request code 0 suffices because intents that differ in their data stay distinct.
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
