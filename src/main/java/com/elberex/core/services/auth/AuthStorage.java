/*
 * The contract for session state: the access and refresh tokens, the current and previous company
 * ids, a first-start-after-update flag and a settings timestamp. Each value has a getter and
 * setter pair, and each implementation chooses the defaults read when nothing is stored.
 */
package com.elberex.core.services.auth;

/**
 * The session's tokens and the company they were issued for.
 */
public interface AuthStorage {
    String getAccessToken();

    void setAccessToken(String accessToken);

    String getRefreshToken();

    void setRefreshToken(String refreshToken);

    int getCurrentCompanyId();

    void setCurrentCompanyId(int companyId);

    int getOldCompanyId();

    void setOldCompanyId(int companyId);

    boolean getFirstStartAfterUpdate();

    void setFirstStartAfterUpdate(boolean firstStartAfterUpdate);

    long getSettingsUpdatedAt();

    void setSettingsUpdatedAt(long settingsUpdatedAt);
}
