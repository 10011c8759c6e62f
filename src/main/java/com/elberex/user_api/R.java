package com.elberex.user_api;

public final class R {

    private R() {
    }

}
