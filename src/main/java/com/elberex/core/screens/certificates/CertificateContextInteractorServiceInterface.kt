/*
 * Contract for sharing a certificate image given its URL.
 */
package com.elberex.core.screens.certificates

interface CertificateContextInteractorServiceInterface {

    fun shareCertificate(url: String)
}
