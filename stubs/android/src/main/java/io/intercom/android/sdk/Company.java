// Stand-in for the Intercom SDK's company attributes (see Intercom.java).
package io.intercom.android.sdk;

/**
 * Builds an immutable holder of a company's id and name for UserAttributes.
 */
public final class Company {
    private final String companyId;
    private final String name;

    private Company(Builder builder) {
        companyId = builder.companyId;
        name = builder.name;
    }

    public static final class Builder {
        private String companyId;
        private String name;

        public Builder withCompanyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Company build() {
            return new Company(this);
        }
    }
}
