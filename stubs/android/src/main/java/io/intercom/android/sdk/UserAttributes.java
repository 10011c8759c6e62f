// Stand-in for the Intercom SDK's user attributes (see Intercom.java).
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the name, language, company and custom attributes that Intercom.updateUser keeps; build
 * copies the custom map, so later builder calls leave built attributes unchanged.
 */
public final class UserAttributes {
    private final String name;
    private final String languageOverride;
    private final Company company;
    private final Map<String, Object> customAttributes;

    private UserAttributes(Builder builder) {
        name = builder.name;
        languageOverride = builder.languageOverride;
        company = builder.company;
        customAttributes = new HashMap<>(builder.customAttributes);
    }

    public static final class Builder {
        private String name;
        private String languageOverride;
        private Company company;
        private final Map<String, Object> customAttributes = new HashMap<>();

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withLanguageOverride(String languageOverride) {
            this.languageOverride = languageOverride;
            return this;
        }

        public Builder withCompany(Company company) {
            this.company = company;
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            customAttributes.put(key, value);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(this);
        }
    }
}
