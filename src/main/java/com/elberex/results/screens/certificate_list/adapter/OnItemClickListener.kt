package com.elberex.results.screens.certificate_list.adapter

import com.elberex.core.data.Certificate

/**
 * Слушатель нажатия на сертификат
 */
interface OnItemClickListener {
    /**
     * Вызывается при нажатии на сертификат
     */
    fun onItemClick(certificate: Certificate)
}
