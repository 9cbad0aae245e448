package com.alremex.appWidgets

/** The app's config for its widgets, read by Gson from the shared preferences. */
data class WidgetsConfig(
        val appType: String? = null,
        val isBasicMember: Boolean = false,
        val isTrainer: Boolean = false
)
