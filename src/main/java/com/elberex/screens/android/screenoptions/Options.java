/*
 * Holds five per-screen display flags, each a three-state OptionValue, so that a flag that was
 * never set can be told apart from one turned off. Values come from defaults (all NOT_SET), from a
 * screen class's ScreenOptions annotation, or by copy, and mergeWith layers one set of flags over
 * another. Getters collapse the three states to a boolean, and setters only ever write ENABLED or
 * DISABLED.
 */
package com.elberex.screens.android.screenoptions;

public class Options {

    /**
     * Every constructor assigns each of these fields. NOT_SET reads as false through the getters,
     * the same as DISABLED.
     */
    private OptionValue keepScreenOn;
    private OptionValue forceLandscape;
    private OptionValue forcePortrait;
    private OptionValue hasActionBar;
    private OptionValue lockNavigationDrawer;


    public Options() {
        this.keepScreenOn = OptionValue.NOT_SET;
        this.forceLandscape = OptionValue.NOT_SET;
        this.forcePortrait = OptionValue.NOT_SET;
        this.hasActionBar = OptionValue.NOT_SET;
        this.lockNavigationDrawer = OptionValue.NOT_SET;
    }


    /**
     * The class must carry ScreenOptions, because getAnnotation returns null otherwise and the
     * next line then throws NullPointerException.
     */
    public Options(Class<?> screenCls) {
        ScreenOptions options = screenCls.getAnnotation(ScreenOptions.class);
        this.keepScreenOn = options.keepScreenOn();
        this.forceLandscape = options.forceLandscape();
        this.forcePortrait = options.forcePortrait();
        this.hasActionBar = options.hasActionBar();
        this.lockNavigationDrawer = options.lockNavigationDrawer();
    }


    public Options(Options other) {
        this.keepScreenOn = other.keepScreenOn;
        this.forceLandscape = other.forceLandscape;
        this.forcePortrait = other.forcePortrait;
        this.hasActionBar = other.hasActionBar;
        this.lockNavigationDrawer = other.lockNavigationDrawer;
    }


    public boolean isKeepScreenOn() {
        return keepScreenOn.equals(OptionValue.ENABLED);
    }


    /**
     * Setters never restore NOT_SET, so once a flag is set it always overrides in a later merge.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn ? OptionValue.ENABLED : OptionValue.DISABLED;
    }


    public boolean isForceLandscape() {
        return forceLandscape.equals(OptionValue.ENABLED);
    }


    public boolean isForcePortrait() {
        return forcePortrait.equals(OptionValue.ENABLED);
    }


    public void setForceLandscape(boolean forceLandscape) {
        this.forceLandscape = forceLandscape ? OptionValue.ENABLED : OptionValue.DISABLED;
    }


    public void setForcePortrait(boolean forcePortrait) {
        this.forcePortrait = forcePortrait ? OptionValue.ENABLED : OptionValue.DISABLED;
    }


    public boolean hasActionBar() {
        return hasActionBar.equals(OptionValue.ENABLED);
    }


    public void setHasActionBar(boolean hasActionBar) {
        this.hasActionBar = hasActionBar ? OptionValue.ENABLED : OptionValue.DISABLED;
    }


    public boolean isLockNavigationDrawer() {
        return lockNavigationDrawer.equals(OptionValue.ENABLED);
    }


    public void setLockNavigationDrawer(boolean lockNavigationDrawer) {
        this.lockNavigationDrawer = lockNavigationDrawer ? OptionValue.ENABLED : OptionValue.DISABLED;
    }


    /**
     * Returns a new Options in which other's set flags win and this object's values fill in only
     * where other is NOT_SET; neither input changes. Example: this has keepScreenOn ENABLED; if
     * other has NOT_SET the result is ENABLED, and if other has DISABLED the result is DISABLED.
     */
    public Options mergeWith(Options other) {
        Options options = new Options(other);
        if (other.keepScreenOn.equals(OptionValue.NOT_SET)) options.keepScreenOn = keepScreenOn;
        if (other.forceLandscape.equals(OptionValue.NOT_SET)) options.forceLandscape = forceLandscape;
        if (other.forcePortrait.equals(OptionValue.NOT_SET)) options.forcePortrait = forcePortrait;
        if (other.hasActionBar.equals(OptionValue.NOT_SET)) options.hasActionBar = hasActionBar;
        if (other.lockNavigationDrawer.equals(OptionValue.NOT_SET)) options.lockNavigationDrawer = lockNavigationDrawer;
        return options;
    }
}
