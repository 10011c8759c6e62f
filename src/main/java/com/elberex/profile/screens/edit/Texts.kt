/*
 * Nine keys: errors for network, saving, maintenance and password checks, plus the changed-profile
 * notice and the password hint.
 */
package com.elberex.profile.screens.edit

/**
 * Keys of the texts that [com.elberex.profile.utils.IResourceManager] resolves.
 */
enum class Texts {
    ERROR_OF_NETWORK,
    ERROR_SAVING_PROFILE,
    ERROR_OF_MAINTENANCE,
    ERROR_INCORRECT_PASSWORD,
    PROFILE_WAS_CHANGED,
    PASSWORD_HINT,
    USER_WRONG_PASSWORD,
    ERROR_PASSWORD_IS_NOT_NEW,
    ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL
}
