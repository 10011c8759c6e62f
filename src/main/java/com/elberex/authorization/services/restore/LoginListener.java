/*
 * Receives AppEvents and forwards only CoreEvents.Login to the manager's userLoggedIn; every other
 * event is ignored.
 */
package com.elberex.authorization.services.restore;

import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Clears the password recovery state once the user has logged in.
 */
class LoginListener implements AppEventListener {
    private final RestoreResourceManager manager;

    /**
     * Package-private, so it is built inside the restore package along with the manager it reports
     * to.
     */
    LoginListener(RestoreResourceManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.Login) {
            manager.userLoggedIn();
        }
    }
}
