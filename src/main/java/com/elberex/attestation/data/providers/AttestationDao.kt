package com.elberex.attestation.data.providers

import javax.inject.Qualifier

/** Marks the evaluations module's database provider. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AttestationDao
