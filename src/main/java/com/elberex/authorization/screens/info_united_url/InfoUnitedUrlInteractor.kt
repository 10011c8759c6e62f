/*
 * Interactor with no data of its own for the client info sheet.
 */
package com.elberex.authorization.screens.info_united_url

import com.elberex.screens.types.base.interactor.Interactor

class InfoUnitedUrlInteractor : Interactor()
