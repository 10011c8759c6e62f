package com.elberex.screens.android.app.activity;

/**
 * Hosts one module, the current one of the module router, without a container.
 */
public abstract class ModuleActivity extends BaseModuleActivity {

    protected abstract int getLayoutResource();

    @Override
    protected int getActivityLayout() {
        return getLayoutResource();
    }

    @Override
    protected void onModuleBack() {
        finish();
    }
}
