/*
 * Renders the small quick-add home-screen widget. Each update builds one RemoteViews, chooses the
 * click action and colors from the cached config and theme, and pushes that single view to every
 * placed instance. Two membership flags shape the layout. Trainers see a warning in place of the
 * add button, and basic members get a dimmed, disabled button whose taps open the dashboard.
 */
package com.alremex.appWidgets.ui.quickAdd

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.alremex.R
import com.alremex.appWidgets.WidgetsConfigProvider
import com.alremex.appWidgets.extensions.setColorFilter
import com.alremex.appWidgets.extensions.setEnabled
import com.alremex.appWidgets.extensions.setImageAlpha
import com.alremex.appWidgets.ui.BaseWidgetProvider

class WidgetQuickAddSmallProvider : BaseWidgetProvider() {
    override fun onUpdate(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray
    ) {
        // Base handling runs first, then updateWidget redraws every placed instance, not just
        // appWidgetIds.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget(context)
    }

    companion object {
        const val WIDGET_ACTION_PLUS = "com.alremex.mindmusclehustle.WIDGET_ACTION_PLUS"
        /**
         * Public in the companion, so other code can refresh the widget without an update
         * broadcast; it looks up the instance ids itself.
         */
        fun updateWidget(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            // Empty when no instance is placed, in which case the final update touches nothing.
            val widgetIds = widgetManager.getAppWidgetIds(
                    ComponentName(
                            context,
                            WidgetQuickAddSmallProvider::class.java
                    )
            )
            val view = RemoteViews(context.packageName, R.layout.widget_quick_add_small)
            // Uses the cached config without reload, so preference changes appear only after
            // something calls appConfig with reload true.
            val config = WidgetsConfigProvider.appConfig(context)
            val isBasic: Boolean = config.isBasicMember

            // Basic members open the dashboard instead of adding to the calendar
            var actionAdd: String = WidgetsConfigProvider.Action.actionAddCalendar
            if (isBasic) {
                actionAdd = WidgetsConfigProvider.Action.actionOpenDash
            }
            // The container and the icon get the same intent, so a tap anywhere on the widget
            // fires it.
            view.setOnClickPendingIntent(R.id.widget_container, pendingIntent(context, actionAdd))
            view.setOnClickPendingIntent(R.id.widget_add_icon, pendingIntent(context, actionAdd))

            // Passing true means a dark theme uses the app-type brand color instead of the plain
            // dark background.
            view.setColorFilter(
                    R.id.widget_background,
                    WidgetsConfigProvider.backgroundColor(true)
            )
            view.setColorFilter(R.id.widget_add_icon, WidgetsConfigProvider.textColor())
            // keepLogoColors always returns false, so the logo always takes the text color.
            if (!WidgetsConfigProvider.keepLogoColors()) {
                view.setColorFilter(R.id.widget_logo_icon, WidgetsConfigProvider.textColor())
            }


            // warning state for trainers
            val isTrainer = config.isTrainer
            // Trainers see the warning, and the add icon and its container are hidden. Everyone
            // else gets the opposite, so exactly one of the two shows.
            view.setViewVisibility(
                    R.id.widget_trainer_warning,
                    if (isTrainer) View.VISIBLE else View.GONE
            )

            view.setTextColor(
                    R.id.widget_trainer_warning,
                    WidgetsConfigProvider.warningTextColor()
            )
            view.setViewVisibility(R.id.widget_add_icon, if (isTrainer) View.GONE else View.VISIBLE)
            view.setViewVisibility(
                    R.id.widget_add_icon_container,
                    if (isTrainer) View.GONE else View.VISIBLE
            )
            // For basic members the icon is disabled and drawn at alpha 128 of 255. The container
            // still carries the dashboard intent.
            view.setEnabled(R.id.widget_add_icon, !isBasic)
            view.setImageAlpha(R.id.widget_add_icon, if (isBasic) 128 else 255)

            // One RemoteViews is applied to all ids, so every instance looks the same.
            widgetManager.updateAppWidget(widgetIds, view)
        }
    }
}
