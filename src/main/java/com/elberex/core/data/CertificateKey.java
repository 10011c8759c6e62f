/*
 * Identifies a certificate record by its concrete class, its entity id and a title, as an
 * immutable value built only through the static of factories. A key can come from explicit values,
 * from a class name string as read back from storage, or from a Certificate instance. In the last
 * case the instance supplies its class, the entity id of its key and, unless a title is given, its
 * own title.
 */
package com.elberex.core.data;

public class CertificateKey {
    public final Class<? extends Certificate> dataClass;
    public final int id;
    public final String title;

    public static CertificateKey of(Class<? extends Certificate> dataClass, int id, String title) {
        return new CertificateKey(dataClass, id, title);
    }

    public static CertificateKey of(String className, int id, String title) {
        try {
            // Class.forName resolves the name with the default class loader. If no class matches,
            // the stack trace is printed and the method returns null, so callers must handle a
            // null key.
            Class<? extends Certificate> dataClass = (Class<? extends Certificate>) Class.forName(className);
            return new CertificateKey(dataClass, id, title);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CertificateKey of(Class<? extends Certificate> dataClass, int id) {
        // With no title given, a fixed constant string fills the title field.
        return new CertificateKey(dataClass, id, "qwerasdfzxcv");
    }

    public static CertificateKey of(Certificate certificate) {
        return of(certificate, certificate.getTitle());
    }

    public static CertificateKey of(Certificate certificate, String title) {
        Class<? extends Certificate> dataClass = certificate.getClass();
        if (dataClass == null) {
            return null;
        }
        return new CertificateKey(dataClass, certificate.getId().getEntityId(), title);
    }

    private CertificateKey(Class<? extends Certificate> dataClass, int id, String title) {
        this.dataClass = dataClass;
        this.id = id;
        this.title = title;
    }
}
