/*
 * Drives the small quick-add widget under Robolectric against config JSON kept in shared
 * preferences, checking its views, tints, tap intents and config caching. Each test writes
 * config_json, forces WidgetsConfigProvider to reload it, then places a widget through the shadow
 * AppWidgetManager and inspects the inflated views. appRefreshRedrawsOnlyAfterReload shows that an
 * update alone keeps drawing from the cached config.
 */
package com.alremex.appWidgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alremex.R
import com.alremex.appWidgets.ui.quickAdd.WidgetQuickAddSmallProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickAddWidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The tests write their config here, so this file name and the config_json key are what the
     * provider is expected to read.
     */
    private val prefs = context.getSharedPreferences("group.com.alremex.mindmusclehustle", Context.MODE_PRIVATE)
    /**
     * The shadow manager acts as the widget host, creating widgets and inflating their views.
     */
    private val host = shadowOf(AppWidgetManager.getInstance(context))

    private fun load(json: String) {
        // commit writes synchronously, so the stored JSON is in place before the reload below
        // reads it.
        prefs.edit().putString("config_json", json).commit()
        // reload = true drops the cached config, so the next placed widget is drawn from this
        // JSON.
        WidgetsConfigProvider.appConfig(context, reload = true)
    }

    /** Places a widget, as the host does, and returns a lookup of its views by id. */
    private fun place(): (Int) -> View {
        val id = host.createWidget(WidgetQuickAddSmallProvider::class.java, R.layout.widget_quick_add_small)
        // Each lookup calls getViewFor again, so it sees the view as later updates redraw it; the
        // non-null assertion fails at once if the layout lacks the id.
        return { viewId -> host.getViewFor(id).findViewById<View>(viewId)!! }
    }

    /**
     * ImageView.setColorFilter(int) builds a SRC_ATOP filter, so this is the expected result of
     * tinting through setColorFilter.
     */
    private fun tint(color: Int) = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    @Test
    fun placedWidgetShowsEachMemberState() {
        // A client sees the add icon and its container, no trainer warning, and an enabled icon at
        // the full alpha of 255.
        load("""{"appType":"client"}""")
        val client = place()
        val icon = client(R.id.widget_add_icon) as ImageView
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(icon.visibility,
                client(R.id.widget_add_icon_container).visibility, client(R.id.widget_trainer_warning).visibility))
        assertEquals(true to 255, icon.isEnabled to icon.imageAlpha)
        assertEquals(tint(WidgetsConfigProvider.backgroundColor(true)), (client(R.id.widget_background) as ImageView).colorFilter)
        assertEquals(tint(WidgetsConfigProvider.textColor()), icon.colorFilter)
        assertEquals(tint(WidgetsConfigProvider.textColor()), (client(R.id.widget_logo_icon) as ImageView).colorFilter)
        assertEquals(WidgetsConfigProvider.warningTextColor(), (client(R.id.widget_trainer_warning) as TextView).currentTextColor)

        // A basic member gets the icon disabled and faded to alpha 128.
        load("""{"isBasicMember":true}""")
        val basicIcon = place()(R.id.widget_add_icon) as ImageView
        assertEquals(false to 128, basicIcon.isEnabled to basicIcon.imageAlpha)

        // A trainer has the icon and its container hidden and the warning shown in their place.
        load("""{"isTrainer":true}""")
        val trainer = place()
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(trainer(R.id.widget_add_icon).visibility,
                trainer(R.id.widget_add_icon_container).visibility, trainer(R.id.widget_trainer_warning).visibility))
    }

    @Test
    fun tapOpensCalendarForClientsAndDashboardForBasicMembers() {
        // "{}" parses to all defaults, so tapping the container opens the calendar add link,
        // limited to this app's package.
        load("{}")
        place()(R.id.widget_container).performClick()
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "alremex://widget.calendar.add", context.packageName),
                listOf(intent.action, intent.dataString, intent.`package`))
        load("""{"isBasicMember":true}""")
        // For a basic member a tap on the icon opens the dashboard link instead.
        place()(R.id.widget_add_icon).performClick()
        assertEquals("alremex://widget.dash.open", shadowOf(context).nextStartedActivity.dataString)
    }

    @Test
    fun appRefreshRedrawsOnlyAfterReload() {
        load("{}")
        val widget = place()
        // The trainer config is stored without a reload, so this update still draws from the
        // cached config and the warning stays gone.
        prefs.edit().putString("config_json", """{"isTrainer":true}""").commit()
        WidgetQuickAddSmallProvider.updateWidget(context)
        assertEquals(View.GONE, widget(R.id.widget_trainer_warning).visibility)
        WidgetsConfigProvider.appConfig(context, reload = true)
        WidgetQuickAddSmallProvider.updateWidget(context)
        assertEquals(View.VISIBLE, widget(R.id.widget_trainer_warning).visibility)
    }

    @Test
    fun configReadsItsKeysAndFallsBackToEmpty() {
        // parseConfig maps each of the three keys straight to the field of the same name.
        assertEquals(WidgetsConfig("client", true, true),
                WidgetsConfigProvider.parseConfig("""{"appType":"client","isBasicMember":true,"isTrainer":true}"""))
        // With the key removed, a reload yields the all-default config, and the widget still shows
        // the add icon.
        prefs.edit().remove("config_json").commit()
        assertEquals(WidgetsConfig(), WidgetsConfigProvider.appConfig(context, reload = true))
        assertEquals(View.VISIBLE, place()(R.id.widget_add_icon).visibility)
    }

    @Test
    fun darkThemeBackgroundFollowsAppType() {
        load("""{"appType":"client"}""")
        // With an app type set, backgroundColor(true) is expected to give this accent colour and
        // backgroundColor(false) the dark background.
        assertEquals(Color.parseColor("#E03020"), WidgetsConfigProvider.backgroundColor(true))
        assertEquals(WidgetsConfigProvider.Colors.darkBackgroundColor, WidgetsConfigProvider.backgroundColor(false))
        load("{}")
        // Without an app type, the default brand colour is used, as in the null branch of
        // WidgetsTheme.backgroundColor.
        assertEquals(WidgetsConfigProvider.Colors.defaultBrandColor, WidgetsConfigProvider.backgroundColor(true))
    }
}
