package net.gardaro.samfpagomovil.comun.db;

import room.RoomDatabase;

/**
 * Base de datos local la cual almacena la tabla de pagos frecuentes.
 */
public abstract class SAMFDatabase extends RoomDatabase {

    /**
     * Volatile so an instance written while holding lock is seen by threads that read it without
     * taking the lock.
     */
    public static volatile SAMFDatabase instance;

    public static final Object lock = new Object();

    public static final DatabaseOperations operations = new DatabaseOperations();

    public abstract TortaLixDao getTortaLixDao();
}
