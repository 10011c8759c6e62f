/*
 * Gson fills the three private fields from snake_case JSON keys, and only getters expose them. A
 * key missing from the answer leaves its field null, including the boxed settingsUpdatedAt.
 */
package com.elberex.profile.data.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST user/update-password: the new tokens and the settings time stamp.
 */
public class PasswordUpdateResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("settings_updated_at")
    private Long settingsUpdatedAt;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getSettingsUpdatedAt() {
        return settingsUpdatedAt;
    }
}
