/*
 * Concrete database for the single table pagos_frecuentes. It supplies the change tracker, an
 * SQLite open helper built from the caller's configuration, no auto-migrations, and one
 * TortaLixDao shared by all callers. The DAO is built lazily under a lock on this database, then
 * read without locking through the volatile field.
 */
package net.gardaro.samfpagomovil.comun.db;

import callbacks.DatabaseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.DaoHelper;
import room.DatabaseConfiguration;
import room.InvalidationTracker;
import room.RoomOpenHelper;
import sqlite.SupportSQLiteOpenHelper;
import sqliteframework.FrameworkSQLiteOpenHelper;

@SuppressWarnings("unchecked")
public final class SAMFDatabase_Impl extends SAMFDatabase {

    public volatile TortaLixDao tortaLixDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Change tracking covers only pagos_frecuentes, and both maps are passed empty.
        return new InvalidationTracker( this , new HashMap( 0 ) ,
                new HashMap( 0 ) , "pagos_frecuentes" );
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper( DatabaseConfiguration databaseConfiguration ) {
        // The RoomOpenHelper receives a DatabaseCallback bound to this instance and is wrapped by
        // the framework helper, which opens the database named in the configuration.
        RoomOpenHelper delegate = new RoomOpenHelper( databaseConfiguration,
                new DatabaseCallback( this )
        );
        return new FrameworkSQLiteOpenHelper( databaseConfiguration.context , databaseConfiguration.name ,
                delegate ,
                false ,
                false
        );
    }

    /**
     * Both auto-migration methods return a new empty collection on each call, so no automatic
     * migration steps exist.
     */
    @Override
    public final List getAutoMigrations( LinkedHashMap linkedHashMap ) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // TortaLixDao is listed with an empty list, so it needs no type converters.
        map.put( TortaLixDao.class, Collections.emptyList() );
        return map;
    }

    @Override
    public final TortaLixDao getTortaLixDao() {
        TortaLixDao tortaLixDao2;
        // This read takes no lock; it is correct only because tortaLixDao is volatile.
        if ( this.tortaLixDao != null ) {
            return this.tortaLixDao;
        }
        // Locking on this database means two threads that both see null build only one DAO; the
        // second re-checks inside the block and finds the first one's DAO.
        synchronized ( this ) {
            if ( this.tortaLixDao == null ) {
                TortaLixDao dao = new TortaLixDao();
                dao.transactionHelper = new DaoHelper();
                dao.database = this;
                dao.insertAdapter = new TortaLixInsertionAdapter( dao, this );
                dao.updateAdapter = new TortaLixEntityAdapter( dao, this, 0 );
                dao.deleteAdapter = new TortaLixEntityAdapter( dao, this, 1 );
                // The DAO is published only after its helper, database and all three adapters are
                // set, so a lock-free reader that sees the field never gets a half-built DAO.
                this.tortaLixDao = dao;
            }
            tortaLixDao2 = this.tortaLixDao;
        }
        return tortaLixDao2;
    }
}
