package com.elberex.screens.android.module;

import com.elberex.modules.ContainerModule;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.android.app.activity.ContainerActivity;

/**
 * A container module shown by its own container activity.
 */
public abstract class AndroidContainerModule<ARGS extends ModuleArguments> extends ContainerModule {

    public abstract Class<? extends ContainerActivity> getContainerActivityClass();
}
