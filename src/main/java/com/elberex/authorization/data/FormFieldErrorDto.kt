/*
 * Error entry for one form field. Its fields are read-only from outside and default to 0, 0 and
 * null.
 */
package com.elberex.authorization.data

class FormFieldErrorDto {
    var code = 0
        private set
    var id = 0
        private set
    var message: String? = null
        private set
}
