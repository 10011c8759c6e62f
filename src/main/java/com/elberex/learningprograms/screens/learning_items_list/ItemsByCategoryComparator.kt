/*
 * Orders elements, each cast to LearningItemModel, ascending by the order value of their category.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.learningprograms.data.models.LearningItemModel

class ItemsByCategoryComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as LearningItemModel).category.order, (o2 as LearningItemModel).category.order)
    }
}
