package com.elberex.auth_api;

public final class R {
    private R(){}
}
