package com.elberex.core.screens.certificates

import javax.inject.Qualifier

/** The database of certificates. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class CertificateDao

/** The naming rule of downloaded certificate files. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class CertificateNamingRule
