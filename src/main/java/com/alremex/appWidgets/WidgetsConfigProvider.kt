/*
 * Loads the widget configuration from shared preferences and caches it, and parses the theme from
 * an inline JSON string once. It then derives the widget colors from the theme's dark flag. The
 * branded background reads the cached config directly and passes null when none is cached, so
 * appConfig should run before backgroundColor(true). Action holds the deep-link strings that
 * widgets attach to clicks, and Colors holds fixed color ints used as fallbacks.
 */
package com.alremex.appWidgets

import android.content.Context
import android.graphics.Color
import com.google.gson.GsonBuilder

object WidgetsConfigProvider {
    /**
     * Null until appConfig first runs; replaced on every reload.
     */
    private var config: WidgetsConfig? = null
    private var theme: WidgetsTheme? = null

    /**
     * Returns the cached config unless none exists or reload is true. In those cases it rereads
     * "config_json" from the preferences file and falls back to "{}" when the key is absent, so
     * parsing still yields an object instead of failing on missing data.
     */
    fun appConfig(context: Context, reload: Boolean = false): WidgetsConfig {
        val currentConfig = config
        if (currentConfig == null || reload) {
            val prefs =
                context.getSharedPreferences("group.com.alremex.mindmusclehustle", Context.MODE_PRIVATE)
            // getString returns a nullable String in Kotlin, so the next line needs its own
            // fallback.
            val configJson = prefs.getString("config_json", "{}")
            config = parseConfig(configJson ?: "{}")
            return config!!
        } else {
            return currentConfig
        }
    }

    /**
     * Builds a new Gson instance on each call; malformed JSON makes fromJson throw instead of
     * returning a default.
     */
    fun parseConfig(configJson: String): WidgetsConfig {
        return GsonBuilder().create()
                .fromJson(configJson, WidgetsConfig::class.java)
    }

    /**
     * The embedded theme JSON is parsed on first use and then kept for the life of the process; no
     * call rereads it.
     */
    fun appTheme(): WidgetsTheme {
        if (theme == null) {
            val themeJson = "{\"colorPalette\":{\"red\":\"#FF5366\",\"blue\":\"#0078AA\",\"green\":\"#97CA55\",\"yellow\":\"#FFB400\",\"black\":\"#000000\",\"darkGrey\":\"#606366\",\"lightGray\":\"#DAE0E5\"},\"themeColor\":{\"accentColor\":\"#E03020\",\"accentColorDisabled\":\"#AAAEB3\",\"inactiveColor\":\"#AAAEB3\",\"linkColor\":\"#0078AA\"},\"login\":{\"mode\":\"dark\",\"button\":{\"backgroundColor\":\"rgba(255, 255, 255, 1)\",\"backgroundColorDisabled\":\"rgba(255, 255, 255, 0.3)\",\"textColor\":\"#E03020\"}},\"loginSequence\":{\"mode\":\"light\",\"progressBar\":{\"barColor\":\"#E03020\"},\"animationColor\":\"#E03020\",\"backgroundColor\":\"#FFFFFF\",\"overlayColor\":\"#000000\"},\"filterBadge\":{\"backgroundColor\":\"#ff9900\",\"disabledBackgroundColor\":\"#f9c270\"},\"notificationBadge\":{\"backgroundColor\":\"#ff9900\",\"disabledBackgroundColor\":\"#f9c270\"},\"appBar\":{\"mode\":\"dark\"}}"
            theme = GsonBuilder().create()
                    .fromJson(themeJson, WidgetsTheme::class.java)
        }
        return theme!!
    }


    /**
     * Dark theme with branded=true gives theme.backgroundColor for the cached app type, which is
     * null if appConfig has not run yet. Dark theme without branding gives darkBackgroundColor,
     * and a light theme gives white whatever branded is.
     */
    fun backgroundColor(branded: Boolean = false): Int {
        val theme = appTheme()
        return if (theme.isDark) {
            if (branded) theme.backgroundColor(config?.appType) else Colors.darkBackgroundColor
        } else Colors.whiteColor
    }

    /**
     * Chosen to contrast with backgroundColor: white on dark themes, lightTextColor otherwise.
     */
    fun textColor(): Int {
        return if (appTheme().isDark) Colors.whiteColor else Colors.lightTextColor
    }

    fun warningTextColor(): Int {
        return if (appTheme().isDark) Colors.warningDarkColor else Colors.lightSecondaryTextColor
    }

    /**
     * Constant false, so callers that check it always tint the logo.
     */
    fun keepLogoColors(): Boolean {
        return false
    }

    /**
     * Deep-link strings that widget providers pass to click intents to pick the screen to open.
     */
    object Action {
        const val actionOpenDash = "alremex://widget.dash.open"
        const val actionOpenMessenger = "alremex://widget.messenger.open"
        const val actionAddClient = "alremex://widget.clients.add"
        const val actionAddMeal = "alremex://widget.meal.open"
        const val actionAddBodyStat = "alremex://widget.body_stats.add"
        const val actionAddWorkout = "alremex://widget.workout.add"
        const val actionAddCardio = "alremex://widget.cardio.add"
        const val actionOpenAppt = "alremex://widget.appointment.open"
        const val actionAddAppt = "alremex://widget.appointment.add"
        const val actionAddCalendar = "alremex://widget.calendar.add"
        const val actionOpenCalories = "alremex://widget.caloric_burn.open"
        const val actionOpenSteps = "alremex://widget.steps.open"
        const val actionOpenNutrition = "alremex://widget.nutrition.open"
    }

    /**
     * Each value is parsed once, when Colors is first accessed; warningDarkColor has the same
     * value as whiteColor.
     */
    object Colors {
        val defaultBrandColor = Color.parseColor("#4DB4EA")
        val whiteColor = Color.parseColor("#FFFFFF")
        val warningDarkColor = Color.parseColor("#FFFFFF")
        val darkBackgroundColor = Color.parseColor("#121212")
        val lightTextColor = Color.parseColor("#303133")
        val lightSecondaryTextColor = Color.parseColor("#797C80")
    }
}
