/*
 * Wraps an ORMLite Dao for one entity type with reads, writes and RxJava wrappers. Most methods
 * catch SQLException, print it and return a neutral value (an empty list, null, 0, or true from
 * isEmpty) instead of throwing; deleteAll and deleteListObjects throw to the caller instead. The
 * Dao's object cache is turned on at construction, so each DeleteBuilder-based delete clears the
 * cache afterwards. Multi-row writes run inside the Dao's callBatchTasks.
 */
package com.elberex.objectstore;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class DaoExtender<ID, DATA> {
    protected final Dao<DATA, ID> dao;

    /**
     * Any SQLException raised while obtaining the Dao or enabling its cache reaches the caller.
     */
    public DaoExtender(DaoProvider daoProvider, Class<DATA> holderClass) throws SQLException {
        this.dao = daoProvider.getDaoForClass(holderClass);
        dao.setObjectCache(true);
    }

    public void addObject(DATA object) {
        // A null object is ignored; createOrUpdate inserts the row or updates it by id.
        if (object == null) return;
        try {
            dao.createOrUpdate(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole table: deleteAll empties it, then each element is inserted with plain
     * create, all within one batch call.
     */
    public void set(final Collection<DATA> list) {
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    deleteAll();
                    for (DATA o : list) {
                        dao.create(o);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows whose nameColumn value is in deleteList, then upserts updateList, all in one
     * batch; it returns at once when both lists are null or empty. Because deleting comes first,
     * an id found in both lists ends up present, holding the updated object.
     */
    public void update(final Collection<DATA> updateList, final Collection<ID> deleteList, final String nameColumn) {
        if (isEmptyOrNull(updateList) && isEmptyOrNull(deleteList)) return;
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (!isEmptyOrNull(deleteList)) {
                        DeleteBuilder<DATA, ID> deleteBuilder = dao.deleteBuilder();
                        deleteBuilder.where().in(nameColumn, deleteList);
                        deleteBuilder.delete();
                        // A prepared delete leaves the object cache as it was, so the cache is
                        // cleared to drop objects whose rows are gone.
                        dao.clearObjectCache();
                    }

                    if (!isEmptyOrNull(updateList))
                        for (DATA data : updateList) {
                            // Each upsert has its own try, so one failing object does not stop the
                            // rest of the list.
                            try {
                                dao.createOrUpdate(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEmptyOrNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Upserts every element in one batch; a null or empty list does nothing, and one failing
     * element does not stop the others.
     */
    public void addList(final Collection<DATA> list) {
        if (list == null || list.size() == 0) return;
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DATA data : list) {
                        try {
                            dao.createOrUpdate(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows whose columnName value is in ids; null or empty ids, or a SQL error, give a
     * new empty list.
     */
    public List<DATA> getListByIds(final Collection<ID> ids, String columnName){
        if (ids == null || ids.size() == 0) return new ArrayList<>();
        try {
            Where<DATA, ID> where = dao.queryBuilder().where();
            where.in(columnName, ids);
            PreparedQuery<DATA> preparedQuery = where.prepare();

            return dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the rows whose columnName value is in ids and clears the object cache; null or empty
     * ids do nothing.
     */
    public void deleteListByIds(final Collection<ID> ids, String columnName) {
        if (ids == null || ids.size() == 0) return;
        try {
            DeleteBuilder<DATA, ID> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in(columnName, ids);
            deleteBuilder.delete();
            dao.clearObjectCache();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public DATA getObject(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The lookup runs at call time, not on subscription; a null result becomes an
     * IllegalArgumentException error.
     */
    public Observable<DATA> getObservable(ID id) {
        DATA data = getObject(id);
        if (data == null) {
            return Observable.error(new IllegalArgumentException("No such id: " + id));
        } else return Observable.just(data);
    }

    @Deprecated
    public Observable<List<DATA>> getObservable() {
        return Observable.just(getList());
    }

    /**
     * Reads rows lazily on each subscription; try-with-resources closes the iterator on every
     * path, and a failure during iteration is sent as onError unless the subscriber has disposed.
     */
    public Observable<DATA> getIterableObservable() {
        return Observable.create(new ObservableOnSubscribe<DATA>() {
            @Override
            public void subscribe(ObservableEmitter<DATA> emitter) {
                try (CloseableIterator<DATA> iterator = dao.closeableIterator()) {
                    while (iterator.hasNext()) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(iterator.next());
                        }
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    /**
     * As with getObservable(id), the lookup runs at call time, and a missing row becomes an
     * IllegalArgumentException error.
     */
    public Single<DATA> getSingle(ID id) {
        DATA data = getObject(id);
        if (data == null) {
            return Single.error(new IllegalArgumentException("No such id: " + id));
        } else return Single.just(data);
    }

    /**
     * The query runs on subscription, but a SQL error still arrives as a successful empty list,
     * not as an error.
     */
    public Single<List<DATA>> getSingle() {
        return Single.create(emitter -> emitter.onSuccess(getList()));
    }

    public List<DATA> getList() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Sorts by columnName, ascending when asc is true, and copies the result into a new ArrayList.
     */
    public ArrayList<DATA> getSortedList(String columnName, boolean asc) {
        try {
            QueryBuilder<DATA, ID> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(columnName, asc);
            return new ArrayList<>(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void deleteObject(ID id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected Dao<DATA, ID> getDao() {
        return dao;
    }

    /**
     * Unlike most methods here, this throws SQLException to the caller. A prepared delete leaves
     * the Dao's object cache as it was, so the cache is cleared too.
     */
    public void deleteAll() throws SQLException {
        DeleteBuilder<DATA, ID> deleteBuilder = dao.deleteBuilder();
        dao.delete(deleteBuilder.prepare());
        dao.clearObjectCache();
    }

    /**
     * Deletes the given objects by their ids; any SQLException goes to the caller.
     */
    public void deleteListObjects(List<DATA> objectList) throws SQLException {
        dao.delete(objectList);
    }

    /**
     * Reports empty on a SQL error, so isNotEmpty then returns false.
     */
    public boolean isEmpty() {
        try {
            return dao.countOf() == 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Returns 0 on a SQL error, the same result as an empty table.
     */
    public long getSize() {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the rows whose columnName equals value, or an empty list on a SQL error.
     */
    public List<DATA> getListBy(String columnName, Object value) {
        try {
            QueryBuilder<DATA, ID> queryBuilder = dao.queryBuilder();
            Where<DATA, ID> where = queryBuilder.where();
            where.eq(columnName, value);

            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
