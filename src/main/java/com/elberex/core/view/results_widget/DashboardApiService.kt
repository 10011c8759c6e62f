/*
 * Top-level string keys, one per section or widget kind; several values differ from the constant
 * name, such as rewards = "badge" and deadlineContent = "entities_with_passing_date", so match on
 * the value.
 */
package com.elberex.core.view.results_widget

const val info = "info"
const val results = "results"
const val kpi = "kpi"
const val test = "test"
const val learningItems = "learning_items"
const val rewards = "badge"
const val rating = "rating"
const val monthFocus = "month_focus"
const val continueData = "continue_learning"
const val banner = "banner"
const val deadlineContent = "entities_with_passing_date"
const val lastActivity = "last_activity"
const val offline = "offline"
const val sync = "sync"
const val downloads = "downloads"
const val favorites = "favorites"
const val discover = "discover"
const val team = "team"
const val settings = "settings"
