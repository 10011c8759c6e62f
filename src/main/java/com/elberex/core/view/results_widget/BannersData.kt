/*
 * Widget payload: a list of banner slides and a nullable speed.
 */
package com.elberex.core.view.results_widget

class BannersData(
    val speed: Int?,
    val slides: List<Slide>,
) : WidgetData
