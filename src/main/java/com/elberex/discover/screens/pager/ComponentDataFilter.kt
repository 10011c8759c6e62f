package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData

/**
 * Используется для фильтрации данных компонентов
 *
 */
interface ComponentDataFilter {

    /**
     * Очищаем фильтры
     */
    fun clearFilter()

    /**
     * Вызываем метод предназначенный для принудительного применения фильтра
     */
    fun onFilterChanged()

    /**
     * Применяем новые фильтры
     */
    fun applyFilter(vararg filters: (List<ComponentData>) -> List<ComponentData>)
}
