package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * A database that hands out the ORMLite Dao of each of its tables.
 */
public interface DaoProvider {
    <T, ID> Dao<T, ID> getDaoForClass(Class<T> clazz) throws SQLException;
}
