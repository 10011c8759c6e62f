package com.elberex.core.providers;

import com.elberex.core.R;

/**
 * The pictures shown for a user without an avatar.
 */
public class UserIconProvider {
    public int getUserCircleStub() {
        return R.drawable.ic_avatar_stub;
    }

    public int getUserCircleDarkStub() {
        return R.drawable.ic_avatar_dark;
    }

    public int getAdminCircleStub() {
        return R.drawable.ic_avatar_admin;
    }
}
