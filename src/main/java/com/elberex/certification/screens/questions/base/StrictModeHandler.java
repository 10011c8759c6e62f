/*
 * Detects whether a question screen was paused while strict mode applied, and notifies a listener
 * when it was. Strict mode applies only when the configuration allows interrupting the test and
 * the handler is activated. onCreate resets the paused flag.
 */
package com.elberex.certification.screens.questions.base;

import com.elberex.core.services.configuration.ConfigurationManager;

import javax.inject.Inject;

public class StrictModeHandler {

    private final boolean enabled;
    private OnStrictListener listener;
    private boolean wasHidden;
    private boolean activated;

    @Inject
    public StrictModeHandler(ConfigurationManager configurationManager) {
        this.enabled = configurationManager.getConfiguration().canInterruptTest();
    }

    public void onCreate() {
        wasHidden = false;
    }

    public void onResume() {

    }

    public void onPause() {
        // Records the pause only when strict mode applies at that moment, so pausing while
        // deactivated does not count.
        wasHidden = isEnabled();
        if (isStrictViolated() && listener != null)
            listener.onStrictViolated();
    }

    public boolean isStrictViolated() {
        // Requires strict mode to still apply, so deactivating after a pause makes this report
        // false again.
        return wasHidden && isEnabled();
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isEnabled() {
        return enabled && activated;
    }

    public void setListener(OnStrictListener listener) {
        this.listener = listener;
    }

    public interface OnStrictListener {
        void onStrictViolated();
    }
}
