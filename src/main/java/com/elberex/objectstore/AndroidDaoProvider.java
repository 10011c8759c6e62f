/*
 * Extends ORMLite's OrmLiteSqliteOpenHelper, so subclasses give only the database name, version
 * and table list. It also acts as a DaoProvider by returning the helper's getDao for any class.
 * onUpgrade ends by calling onCreate, so both work from the same list.
 */
package com.elberex.objectstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * An SQLite database of ORMLite tables: every class that getTables names is created with the
 * database; on upgrade the tables are dropped and created again.
 */
public abstract class AndroidDaoProvider extends OrmLiteSqliteOpenHelper implements DaoProvider {

    public AndroidDaoProvider(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    /**
     * A class removed from this list keeps its old table, since upgrade drops only the classes
     * listed here.
     */
    protected abstract Class<?>[] getTables();

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : getTables()) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : getTables()) {
                // ignoreErrors is true, so a listed table that does not exist yet is skipped and
                // does not stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }

    @Override
    public <T, ID> Dao<T, ID> getDaoForClass(Class<T> clazz) throws SQLException {
        return getDao(clazz);
    }
}
