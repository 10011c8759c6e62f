/*
 * Returns stub drawable ids for missing images, or ErrorDesc pairs that combine a transparent
 * colour with a stub drawable.
 */
package com.elberex.core.providers;

import com.elberex.core.R;
import com.elberex.core.view.image.ErrorDesc;

/**
 * The pictures shown where an image of a material, programme or user is missing.
 */
public class ErrorDescProvider {
    public ErrorDesc getMaterialStub() {
        return new ErrorDesc(android.R.color.transparent, R.drawable.ic_material_stub_light);
    }

    /**
     * Goes through getAvatarStubDarkResource, so both dark-avatar getters name the same drawable.
     */
    public ErrorDesc getAvatarStubDark() {
        return new ErrorDesc(android.R.color.transparent, getAvatarStubDarkResource());
    }

    /**
     * The same drawable that UserIconProvider.getUserCircleStub returns.
     */
    public int getAvatarStubResource() {
        return R.drawable.ic_avatar_stub;
    }

    public int getAvatarStubDarkResource() {
        return R.drawable.ic_avatar_dark;
    }

    public int getProgramStubResource() {
        return R.drawable.ic_stub_wide_program_component;
    }
}
