// Stand-in for the Intercom support-chat SDK: the served SDK needs androidx.core 1.8 or later,
// whose resources Debian's aapt2 (API 29) can't link. Only the members the app calls. There is no
// chat host: the client keeps the registration, user attributes and unread-count listeners, the
// unread count stays 0, and opening the messenger shows nothing.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

public final class Intercom {
    public enum Visibility { VISIBLE, GONE }

    private static final Intercom client = new Intercom();

    private String apiKey;
    private String appId;
    private boolean loggedIn;
    private Registration registration;
    private UserAttributes userAttributes;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;
    private final List<UnreadConversationCountListener> listeners = new ArrayList<>();

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client.apiKey = apiKey;
        client.appId = appId;
    }

    public static Intercom client() {
        return client;
    }

    public synchronized void loginUnidentifiedUser() {
        registration = null;
        loggedIn = true;
    }

    public synchronized void loginIdentifiedUser(Registration registration) {
        this.registration = registration;
        loggedIn = true;
    }

    public synchronized void updateUser(UserAttributes attributes) {
        userAttributes = attributes;
    }

    public synchronized void logout() {
        registration = null;
        userAttributes = null;
        loggedIn = false;
    }

    public synchronized void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.remove(listener);
    }

    public int getUnreadConversationCount() {
        return 0;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public void handlePushMessage() {
    }

    public void displayMessenger() {
    }
}
