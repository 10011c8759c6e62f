package com.elberex.core.screens.contact_support

import com.elberex.screens.types.base.interactor.Interactor

/**
 * The support sheet reads everything from the company configuration, so it asks nothing here.
 */
class SupportInteractor : Interactor()
