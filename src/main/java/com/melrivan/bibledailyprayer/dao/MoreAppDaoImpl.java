/*
 * Implements MoreAppDao on the Room table more_apps_tbl, storing nine columns per MoreApp. The
 * constructor builds the insertion adapter and a shared DELETE statement once, and insert and
 * deleteAll run them inside a transaction. getAllMoreApps returns only rows whose appDisabled and
 * appDeleted flags are both 0, newest appAdded first. It closes the cursor and releases the query
 * in a finally block.
 */
package com.melrivan.bibledailyprayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.melrivan.bibledailyprayer.model.MoreApp;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MoreAppDaoImpl implements MoreAppDao {
  private final RoomDatabase database;

  /**
   * Holds the INSERT OR REPLACE text and the nine-column bind for a MoreApp.
   */
  private final EntityInsertionAdapter insertionAdapter;

  /**
   * One reusable DELETE statement: acquire hands it out and release returns it, so deleteAll pairs
   * the two calls.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public MoreAppDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MoreApp>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row clashes with a stored row on a unique or primary
        // key, SQLite deletes the stored row and inserts this one. A duplicate therefore
        // overwrites rather than fails.
        return "INSERT OR REPLACE INTO `more_apps_tbl`(`appId`,`appName`,`packageName`,`apptype`,`thumburl`,`appurl`,`appAdded`,`appDisabled`,`appDeleted`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MoreApp value) {
        stmt.bindLong(1, value.getAppId());
        // Each string field that is null is bound as SQL NULL, so bindString only ever receives a
        // value.
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getAppType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppType());
        }
        if (value.getThumbUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbUrl());
        }
        if (value.getAppUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppUrl());
        }
        // appAdded and the two flags go in as integers; getAllMoreApps compares the flags with 0
        // and sorts on appAdded.
        stmt.bindLong(7, value.getAppAdded());
        stmt.bindLong(8, value.getAppDisabled());
        stmt.bindLong(9, value.getAppDeleted());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from more_apps_tbl";
      }
    };
  }

  @Override
  public List<MoreApp> getAllMoreApps() {
    // Example: stored rows with appAdded 300, 100 and 200, where the 200 row has appDisabled 1,
    // come back as the 300 row then the 100 row. The 0 is the parameter count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from more_apps_tbl where appDisabled = 0 AND appDeleted = 0 ORDER BY appAdded DESC", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfApptype = _cursor.getColumnIndexOrThrow("apptype");
      final int _cursorIndexOfThumburl = _cursor.getColumnIndexOrThrow("thumburl");
      final int _cursorIndexOfAppurl = _cursor.getColumnIndexOrThrow("appurl");
      final int _cursorIndexOfAppAdded = _cursor.getColumnIndexOrThrow("appAdded");
      final int _cursorIndexOfAppDisabled = _cursor.getColumnIndexOrThrow("appDisabled");
      final int _cursorIndexOfAppDeleted = _cursor.getColumnIndexOrThrow("appDeleted");
      // Returns an empty list, not null, when no row passes the filter.
      final List<MoreApp> _result = new ArrayList<MoreApp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MoreApp _item;
        final int _tmpAppId;
        _tmpAppId = _cursor.getInt(_cursorIndexOfAppId);
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpApptype;
        _tmpApptype = _cursor.getString(_cursorIndexOfApptype);
        final String _tmpThumburl;
        _tmpThumburl = _cursor.getString(_cursorIndexOfThumburl);
        final String _tmpAppurl;
        _tmpAppurl = _cursor.getString(_cursorIndexOfAppurl);
        final long _tmpAppAdded;
        // appAdded is read with getLong and the flags with getInt, matching the types the MoreApp
        // constructor takes.
        _tmpAppAdded = _cursor.getLong(_cursorIndexOfAppAdded);
        final int _tmpAppDisabled;
        _tmpAppDisabled = _cursor.getInt(_cursorIndexOfAppDisabled);
        final int _tmpAppDeleted;
        _tmpAppDeleted = _cursor.getInt(_cursorIndexOfAppDeleted);
        // The constructor arguments follow the table's column order.
        _item = new MoreApp(_tmpAppId,_tmpAppName,_tmpPackageName,_tmpApptype,_tmpThumburl,_tmpAppurl,_tmpAppAdded,_tmpAppDisabled,_tmpAppDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(MoreApp moreApp) {
    // setTransactionSuccessful() is reached only if the insert did not throw; endTransaction() runs either way.
    database.beginTransaction();
    try {
      insertionAdapter.insert(moreApp);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the try and handed back in the finally after endTransaction(), whether or
    // not the delete threw.
    final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row of more_apps_tbl, hidden ones included. The deleted-row count that
      // executeUpdateDelete returns is not used.
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(stmt);
    }
  }
}
