/*
 * Fetches from the application's assembly a Boolean named by the given annotation class, on every
 * invocation.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.app.BaseApp

class LearningItemsMoreScreenSpecialInlinedLazyInjectClosure2(private val annotationClass: Class<out Annotation>) : () -> Boolean {

    override fun invoke(): Boolean {
        // javaObjectType asks for the boxed java.lang.Boolean type.
        return BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.javaObjectType,
            annotationClass
        )
    }
}
