package com.elberex.profile.models

import com.elberex.core.view.results_widget.WidgetData

/** Модель виджета для профиля */
class BannersUiModel(
    val speed: Int,
    val slides: List<SlideUiModel>
): WidgetData
