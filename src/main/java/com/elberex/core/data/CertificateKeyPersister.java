/*
 * Converts CertificateKey values to and from a single string column for ORMLite, so a key field
 * can be stored in a table. Writing joins class name, id and title with spaces. Reading splits the
 * text back and rebuilds the key through the class-name overload of CertificateKey.of.
 */
package com.elberex.core.data;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

public class CertificateKeyPersister extends StringType {

    private static final CertificateKeyPersister sInstance = new CertificateKeyPersister();

    /**
     * ORMLite looks up a static getSingleton method on custom persister classes to obtain the
     * instance.
     */
    public static CertificateKeyPersister getSingleton() {
        return sInstance;
    }

    public CertificateKeyPersister() {
        super(SqlType.STRING, new Class[] { CertificateKey.class });
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        CertificateKey certificateKey = (CertificateKey) javaObject;
        return certificateKey != null ? getStringFromKey(certificateKey) : null;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        return sqlArg != null ? getKeyFromString((String) sqlArg) : null;
    }

    // Stored as "<class name> <id> <title>"
    private String getStringFromKey(CertificateKey key) {
        return key.dataClass.getCanonicalName() + " " + key.id + " " + key.title;
    }

    private CertificateKey getKeyFromString(String string) {
        // The limit of 3 keeps any spaces inside the title, so "a.B 5 my title" gives class a.B,
        // id 5 and title "my title". Fewer than three parts yields null, and a non-numeric id
        // makes Integer.valueOf throw NumberFormatException.
        String[] params = string.split(" ", 3);
        if (params.length > 2) {
            return CertificateKey.of(params[0], Integer.valueOf(params[1]), params[2]);
        }
        return null;
    }
}
