/*
 * Holds one key and value pair, with the value turned into text when built.
 */
package com.elberex.core.data.user;

public class AccountArgument {

    private final String key;

    private final String value;

    public AccountArgument(String key, Object value) {
        this.key = key;
        // String.valueOf turns a null value into the text "null" rather than storing null.
        this.value = String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
