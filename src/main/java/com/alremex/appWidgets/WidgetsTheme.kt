package com.alremex.appWidgets

import android.graphics.Color

/** The app's theme, read by Gson from WidgetsConfigProvider's theme JSON. */
class WidgetsTheme(val themeColor: ThemeColor? = null, val appBar: AppBar? = null) {
    class ThemeColor(val accentColor: String? = null)

    class AppBar(val mode: String? = null)

    /**
     * Only exactly "dark" counts; a missing app bar or mode means light.
     */
    val isDark: Boolean
        get() = appBar?.mode == "dark"

    /** The theme's accent colour for an app type, the default brand colour without one. */
    fun backgroundColor(appType: String?): Int {
        // Any non-null app type uses the accent colour; only a null type gets the brand default.
        return if (appType != null) Color.parseColor(themeColor?.accentColor)
        else WidgetsConfigProvider.Colors.defaultBrandColor
    }
}
