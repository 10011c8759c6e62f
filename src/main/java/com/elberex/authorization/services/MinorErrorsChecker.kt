/*
 * Classifies a URL as minor when it contains any listed fragment as a plain, case-sensitive
 * substring anywhere, the query included. For example, a URL ending in favicon.ico?v=2 is minor.
 */
package com.elberex.authorization.services

class MinorErrorsChecker {

    companion object {

        private val errorUrlContains = arrayOf("favicon.ico")

        fun isMinorErrorUrl(url: String): Boolean {
            errorUrlContains.forEach {
                if (url.contains(it)) {
                    return true
                }
            }
            return false
        }

        fun isNotMinorErrorUrl(url: String): Boolean {
            return !this.isMinorErrorUrl(url)
        }
    }

}
