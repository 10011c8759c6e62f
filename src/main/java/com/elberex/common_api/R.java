package com.elberex.common_api;

public final class R {
    private R() {}
}
