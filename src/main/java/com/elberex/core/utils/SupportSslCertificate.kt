package com.elberex.core.utils

import android.net.http.SslCertificate
import android.os.Bundle
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

/**
 * The X.509 certificate behind a WebView's SSL certificate, on every Android version (the platform
 * getter exists only from Android 10): read from the certificate's saved state.
 */
object SupportSslCertificate {

    private const val X509_CERTIFICATE_KEY = "x509-certificate"

    @JvmStatic
    fun getX509Certificate(sslCertificate: SslCertificate): X509Certificate? {
        val bundle: Bundle = SslCertificate.saveState(sslCertificate) ?: return null
        val bytes = bundle.getByteArray(X509_CERTIFICATE_KEY) ?: return null
        return try {
            CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(bytes)) as? X509Certificate
        } catch (e: CertificateException) {
            null
        }
    }
}
