package com.elberex.notifications_api;

public final class R {
    private R() {}
}
