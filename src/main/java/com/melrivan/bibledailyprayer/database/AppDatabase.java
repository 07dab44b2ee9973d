/*
 * Keeps one process-wide Room database in a file named "Quotes" and exposes one accessor per DAO.
 * Callers go through getInstance, which builds the database on the first call and returns that
 * same object on every later call.
 */
package com.melrivan.bibledailyprayer.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.melrivan.bibledailyprayer.dao.CategoryDao;
import com.melrivan.bibledailyprayer.dao.ImageDao;
import com.melrivan.bibledailyprayer.dao.MoreAppDao;
import com.melrivan.bibledailyprayer.dao.QuoteDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    /**
     * Synchronized so that two threads making the first call cannot build two databases. The
     * application context is used so the singleton does not hold on to an activity.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // fallbackToDestructiveMigration means that when the stored schema version differs and
            // no migration is given, Room drops and recreates the tables, so the stored rows are
            // lost.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "Quotes").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        }
        return instance;
    }

    public abstract ImageDao imageDao();

    public abstract QuoteDao quoteDao();

    public abstract CategoryDao videoDao();

    public abstract MoreAppDao moreAppsDao();
}
