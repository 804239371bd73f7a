package com.dalneno.eurovision_spain

/**
 * The profile screen that configuracion's web clients act on.
 */
class SettingsController(@JvmField val settingsActivity: configuracion)
