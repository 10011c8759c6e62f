package com.elberex.deeplink_api;

public final class R {
    private R() {
    }
}
