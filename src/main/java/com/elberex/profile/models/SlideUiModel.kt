package com.elberex.profile.models

import android.graphics.drawable.GradientDrawable
import com.elberex.common_api.data.model.ImageModel

/**
 * @param gradientOrientation ориентация градиента на фоне слайда
 * @param entityId идентификатор сущности
 * @param title заголовок баннера (название сущности)
 * @param subtitle описание баннера
 * @param image изображение баннера
 * @param hasButton показывать ли кнопку на баннере?
 * @param backgroundDimmingColor цвет затемнения баннера
 * @param backgroundDimmingOpacity прозрачность цвета затемнения баннера
 * @param deeplink deeplink баннера
 * @param titleColor цвет основного текста
 * @param subtitleColor цвет второстепенного текста
 * @param buttonBackgroundColor цвет фона на кнопки
 * @param buttonTextColor цвет текста на кнопке
 * @param showTimer показывать ли таймер на баннере
 * */
class SlideUiModel(
    val entityId: Int,
    val title: String?,
    val subtitle: String?,
    val image: ImageModel?,
    val deeplink: String?,
    val hasButton: Int,
    val titleColor: String?,
    val subtitleColor: String?,
    val buttonBackgroundColor: String?,
    val buttonTextColor: String?,
    val backgroundDimmingColor: String?,
    val backgroundDimmingOpacity: Int?,
    var showTimer: Boolean = false,
    val gradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM
)
