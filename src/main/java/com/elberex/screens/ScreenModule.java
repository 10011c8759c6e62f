package com.elberex.screens;

import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;

/**
 * A module made of screens: its router shows them, and the assembly builds them.
 */
public abstract class ScreenModule<ROUTER extends RouterWrapper, ARGS extends ModuleArguments> extends Module {

    private final ROUTER router;
    private final Assembly assembly;

    public ScreenModule(ROUTER router, Assembly assembly) {
        this.router = router;
        this.assembly = assembly;
    }

    public ROUTER getRouter() {
        return router;
    }

    public Screen<?, ?, ?, ?, ?> assembleScreen(Class<?> screenCls) {
        return assembly.assembleScreen(this, screenCls);
    }

    /**
     * As assembleScreen, but gives null when the screen can't be assembled.
     */
    @SuppressWarnings("unchecked")
    public <T extends Screen<?, ?, ?, ?, ?>> T assembleScreenUnsafe(Class<? extends T> screenCls) {
        try {
            return (T) assembleScreen(screenCls);
        } catch (Assembly.AssemblyException e) {
            return null;
        }
    }
}
