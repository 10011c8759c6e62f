package com.elberex.core.data.certificates

import com.elberex.core.data.api.BaseElberexBean

/**
 * The user's certificates, grouped by module.
 */
class CertificatesResponse : BaseElberexBean<List<ModuleCertificatesDto>, Any>()
