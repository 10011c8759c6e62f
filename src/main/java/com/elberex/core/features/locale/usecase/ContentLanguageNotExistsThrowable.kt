/*
 * Signals that no content locale is stored, carrying the locales to choose from.
 */
package com.elberex.core.features.locale.usecase

import com.elberex.core.services.LocaleModel

class ContentLanguageNotExistsThrowable(val locales: List<LocaleModel>) : Throwable()
