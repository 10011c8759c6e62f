/*
 * Persists the state of a restore flow in a key-value store. It keeps one saved input string
 * shared by all types, and for each type string an end time, an expire time and a sent flag, each
 * keyed by the type followed by a fixed suffix. The constructor creates a LoginListener bound to
 * this manager and registers it on the event bus. userLoggedIn wipes the "phone" and "email"
 * entries and then unregisters that listener.
 */
package com.elberex.authorization.services.restore;

import com.elberex.core.events.AppEventBus;
import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;

public class RestoreResourceManager {

    private final String STORED_INPUT = "restoresavedinput";
    private final String TIME = "restoretime";
    private final String EXPIRE_TIME = "expiretime";
    private final String DID_DATA_SEND = "restoredidinputsend";

    private final KeyValueStore appStore;
    private final AppEventBus eventBus;
    private final LoginListener loginListener;

    @Inject
    public RestoreResourceManager(KeyValueStore keyValueStore, AppEventBus eventBus) {
        this.appStore = keyValueStore;
        this.eventBus = eventBus;
        loginListener = new LoginListener(this);
        eventBus.addListener(loginListener);
    }

    public String getStoredInput() {
        return appStore.getString(STORED_INPUT);
    }

    public long getEndTime(String type) {
        // The key is the type plus the suffix, so type "email" reads the key "emailrestoretime".
        return appStore.getLong(type + TIME);
    }

    public long getExpireTime(String type) {
        return appStore.getLong(type + EXPIRE_TIME);
    }

    public void saveStoredInput(String storedEmail) {
        appStore.setString(STORED_INPUT, storedEmail);
    }

    public void dataHasSent(String type) {
        appStore.setBoolean(type + DID_DATA_SEND, true);
    }

    public void saveExpireTime(String type, long timeMillis) {
        appStore.setLong(type + EXPIRE_TIME, timeMillis);
    }

    public void saveEndTime(String type, long timeMillis) {
        appStore.setLong(type + TIME, timeMillis);
    }

    public boolean didDataSend(String type) {
        return appStore.getBoolean(type + DID_DATA_SEND);
    }

    /**
     * The saved input is shared, so clearing one type also empties it for every other type. The
     * expire time for the type is left as stored.
     */
    public void clear(String type) {
        appStore.setString(STORED_INPUT, "");
        appStore.setLong(type + TIME, 0);
        appStore.setBoolean(type + DID_DATA_SEND, false);
    }

    /**
     * Resets only the "phone" and "email" types, and leaves their expire times untouched.
     */
    private void clearAll() {
        appStore.setLong("phone" + TIME, 0);
        appStore.setBoolean("phone" + DID_DATA_SEND, false);
        appStore.setLong("email" + TIME, 0);
        appStore.setBoolean("email" + DID_DATA_SEND, false);
        appStore.setString(STORED_INPUT, "");
    }

    public void userLoggedIn() {
        clearAll();
        // Unregisters after clearing, so later login events no longer reach this manager.
        eventBus.removeListener(loginListener);
    }
}
