package com.elberex.complain_api;

public final class R {
    private R() {
    }
}
