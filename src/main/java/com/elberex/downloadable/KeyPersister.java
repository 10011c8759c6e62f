/*
 * Lets ORMLite store a Key in a string column as its type and id joined by one space, for example
 * type "video" with id 12 becomes "video 12", and parses that text back. Null maps to null in both
 * directions.
 */
package com.elberex.downloadable;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

public class KeyPersister extends StringType {
    private static final KeyPersister sInstance = new KeyPersister();

    public static KeyPersister getSingleton() {
        return sInstance;
    }

    public KeyPersister() {
        super(SqlType.STRING);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        Key key = (Key) javaObject;
        return key != null ? getStringFromKey(key) : null;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        return sqlArg != null ? getKeyFromString((String) sqlArg) : null;
    }

    private String getStringFromKey(Key key) {
        return key.type + " " + key.id;
    }

    private Key getKeyFromString(String value) {
        // A round trip requires the type to contain no space and the id to be an int.
        String[] keyValues = value.split(" ");
        return Key.of(keyValues[0], Integer.parseInt(keyValues[1]));
    }
}
