/*
 * Holds one saved sign-in that cannot change after construction: every field is set once by the
 * constructor and read back through getters.
 */
package com.elberex.core.data.user;

import java.util.List;

/**
 * A saved sign-in: the login and password (when the user chose to save it) and the user's
 * biometric choice.
 */
public class UserAccount {
    private final int id;
    private final String login;
    private final String password;
    private final boolean savePassword;
    /**
     * Boxed, so the value can be null as well as true or false, and readers must handle all three.
     */
    private final Boolean useBiometricAuth;
    private final String loginLoginField;
    /**
     * The list is kept as passed, not copied, so later changes made through the caller's reference
     * show here.
     */
    private final List<String> loginList;

    public UserAccount(int id, String login, String password, boolean savePassword, Boolean useBiometricAuth,
                       String loginLoginField, List<String> loginList) {
        this.id = id;
        this.login = login;
        this.password = password;
        this.savePassword = savePassword;
        this.useBiometricAuth = useBiometricAuth;
        this.loginLoginField = loginLoginField;
        this.loginList = loginList;
    }

    public int getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the savePassword field; the getter's name differs from the field's.
     */
    public boolean isSavePasswordCheckBox() {
        return savePassword;
    }

    public Boolean getUseBiometricAuth() {
        return useBiometricAuth;
    }

    /**
     * Returns loginLoginField, the constructor's sixth argument.
     */
    public String getLastInputedLoginField() {
        return loginLoginField;
    }

    public List<String> getLoginVariants() {
        return loginList;
    }
}
