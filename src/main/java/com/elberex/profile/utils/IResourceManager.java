/*
 * Supplies texts for profile editing: strings by Texts key, account field values and hints, and
 * messages for error codes.
 */
package com.elberex.profile.utils;

import com.elberex.profile.screens.edit.Texts;

public interface IResourceManager {
    String getString(Texts item);

    String getLogin();

    String getEmail();

    String getPhone();

    String getGroup();

    String getEmailHint();

    String getPasswordHint();

    String getPassword();

    String getStringByErrorCode(int code);
}
