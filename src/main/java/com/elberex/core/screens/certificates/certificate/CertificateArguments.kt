/*
 * Screen arguments carrying an entity type string and integer id.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.screens.ScreenArguments

class CertificateArguments(val entityType: String, val id: Int): ScreenArguments
