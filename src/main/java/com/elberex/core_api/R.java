package com.elberex.core_api;

public final class R {
    private R() {
    }
}
