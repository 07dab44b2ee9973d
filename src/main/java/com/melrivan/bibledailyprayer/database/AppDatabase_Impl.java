/*
 * Implements the database declared in AppDatabase over four tables: image_tbl, quote_tbl,
 * video_tbl and more_apps_tbl. createOpenHelper builds a RoomOpenHelper delegate whose callbacks
 * create or drop the tables, check an opened schema against the expected columns, and record the
 * open handle. Room calls these as the file is created, opened or upgraded.
 * createInvalidationTracker names the same four tables so that observers hear of changes,
 * clearAllTables empties them in one transaction, and each DAO getter builds its implementation
 * once and shares it afterwards. Because the table names recur in several methods, they must be
 * changed together.
 */
package com.melrivan.bibledailyprayer.database;

import android.arch.persistence.room.RoomOpenHelper;

import com.melrivan.bibledailyprayer.dao.CategoryDao;
import com.melrivan.bibledailyprayer.dao.ImageDao;
import com.melrivan.bibledailyprayer.dao.ImageDaoImpl;
import com.melrivan.bibledailyprayer.dao.MoreAppDao;
import com.melrivan.bibledailyprayer.dao.MoreAppDaoImpl;
import com.melrivan.bibledailyprayer.dao.QuoteDao;
import com.melrivan.bibledailyprayer.dao.QuoteDaoImpl;
import com.melrivan.bibledailyprayer.dao.VideoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile, so a reference written inside a getter's synchronized block is
   * seen by later unsynchronized reads on other threads.
   */
  private volatile ImageDao _imageDaoImpl;

  private volatile QuoteDao _quoteDaoImpl;

  private volatile CategoryDao _videoDaoImpl;

  private volatile MoreAppDao _moreAppDaoImpl;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The 2 is the schema version. When the file holds another version and no migration applies,
    // Room calls dropAllTables and then createAllTables. The first string after the delegate must
    // equal the hash written into room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop succeed even for a table that was never created.
        _db.execSQL("DROP TABLE IF EXISTS `image_tbl`");
        _db.execSQL("DROP TABLE IF EXISTS `quote_tbl`");
        _db.execSQL("DROP TABLE IF EXISTS `video_tbl`");
        _db.execSQL("DROP TABLE IF EXISTS `more_apps_tbl`");
      }

      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes this a no-op for a table that already exists. Columns without NOT
        // NULL accept null, and the NOT NULL integer columns line up with the notNull flags
        // checked in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_tbl` (`imageId` INTEGER NOT NULL, `imageTitle` TEXT, `catid` INTEGER NOT NULL, `copyright` TEXT, `imageurl` TEXT, `categoryName` TEXT, PRIMARY KEY(`imageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quote_tbl` (`quoteId` INTEGER NOT NULL, `quoteTitle` TEXT, `imageURL` TEXT, `categoryName` TEXT, `copyright` TEXT, `author` TEXT, PRIMARY KEY(`quoteId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_tbl` (`videoId` INTEGER NOT NULL, `videoTitle` TEXT, `catid` INTEGER NOT NULL, `copyright` TEXT, `videourl` TEXT, `thumburl` TEXT, `categoryName` TEXT, `uploadType` INTEGER NOT NULL, PRIMARY KEY(`videoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `more_apps_tbl` (`appId` INTEGER NOT NULL, `appName` TEXT, `packageName` TEXT, `apptype` TEXT, `thumburl` TEXT, `appurl` TEXT, `appAdded` INTEGER NOT NULL, `appDisabled` INTEGER NOT NULL, `appDeleted` INTEGER NOT NULL, PRIMARY KEY(`appId`))");
        // room_master_table stores the identity hash, which Room reads on later opens to tell
        // whether the schema on disk is the one this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running this again
        // overwrites that row rather than adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"79a22be22a60167cc38d74ed68ac1fb9\")");
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The open handle is stored before the mCallbacks entries run, so they see it already set. If mCallbacks
        // is null, nothing is notified.
        AppDatabase_Impl.this.mDatabase = _db;
        // Prepares the invalidation tracker from createInvalidationTracker on this handle before
        // any registered callback runs.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Runs after createAllTables when the file is first made. Callbacks run in list order, and
        // a null list means none are registered.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Each column is given as name, SQL type, notNull flag and primary key position, which is
        // 1 for the key column and 0 otherwise. The map is sized to the column count, six here.
        // The whole description is compared with what TableInfo.read finds in the file, and any
        // difference in columns, keys or indices throws and stops the open.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsImageTbl = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        _columnsImageTbl.put("imageId", new android.arch.persistence.room.util.TableInfo.Column("imageId", "INTEGER", true, 1));
        _columnsImageTbl.put("imageTitle", new android.arch.persistence.room.util.TableInfo.Column("imageTitle", "TEXT", false, 0));
        _columnsImageTbl.put("catid", new android.arch.persistence.room.util.TableInfo.Column("catid", "INTEGER", true, 0));
        _columnsImageTbl.put("copyright", new android.arch.persistence.room.util.TableInfo.Column("copyright", "TEXT", false, 0));
        _columnsImageTbl.put("imageurl", new android.arch.persistence.room.util.TableInfo.Column("imageurl", "TEXT", false, 0));
        _columnsImageTbl.put("categoryName", new android.arch.persistence.room.util.TableInfo.Column("categoryName", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysImageTbl = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesImageTbl = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoImageTbl = new android.arch.persistence.room.util.TableInfo("image_tbl", _columnsImageTbl, _foreignKeysImageTbl, _indicesImageTbl);
        final android.arch.persistence.room.util.TableInfo _existingImageTbl = android.arch.persistence.room.util.TableInfo.read(_db, "image_tbl");
        // The message puts the expected and found layouts side by side, so a mismatch shows
        // exactly which column differs.
        if (! _infoImageTbl.equals(_existingImageTbl)) {
          throw new IllegalStateException("Migration didn't properly handle image_tbl(com.melrivan.bibledailyprayer.entity.ImageEntity).\n"
                  + " Expected:\n" + _infoImageTbl + "\n"
                  + " Found:\n" + _existingImageTbl);
        }
        // The same check repeats for quote_tbl. The names and types here must match its CREATE
        // statement in createAllTables, or every upgraded open fails this comparison.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsQuoteTbl = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        _columnsQuoteTbl.put("quoteId", new android.arch.persistence.room.util.TableInfo.Column("quoteId", "INTEGER", true, 1));
        _columnsQuoteTbl.put("quoteTitle", new android.arch.persistence.room.util.TableInfo.Column("quoteTitle", "TEXT", false, 0));
        _columnsQuoteTbl.put("imageURL", new android.arch.persistence.room.util.TableInfo.Column("imageURL", "TEXT", false, 0));
        _columnsQuoteTbl.put("categoryName", new android.arch.persistence.room.util.TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsQuoteTbl.put("copyright", new android.arch.persistence.room.util.TableInfo.Column("copyright", "TEXT", false, 0));
        _columnsQuoteTbl.put("author", new android.arch.persistence.room.util.TableInfo.Column("author", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysQuoteTbl = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesQuoteTbl = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoQuoteTbl = new android.arch.persistence.room.util.TableInfo("quote_tbl", _columnsQuoteTbl, _foreignKeysQuoteTbl, _indicesQuoteTbl);
        final android.arch.persistence.room.util.TableInfo _existingQuoteTbl = android.arch.persistence.room.util.TableInfo.read(_db, "quote_tbl");
        if (! _infoQuoteTbl.equals(_existingQuoteTbl)) {
          throw new IllegalStateException("Migration didn't properly handle quote_tbl(com.melrivan.bibledailyprayer.entity.QuoteEntity).\n"
                  + " Expected:\n" + _infoQuoteTbl + "\n"
                  + " Found:\n" + _existingQuoteTbl);
        }
        // video_tbl has eight columns, and three of them are NOT NULL integers (videoId, catid,
        // uploadType), matching its CREATE statement.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsVideoTbl = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(8);
        _columnsVideoTbl.put("videoId", new android.arch.persistence.room.util.TableInfo.Column("videoId", "INTEGER", true, 1));
        _columnsVideoTbl.put("videoTitle", new android.arch.persistence.room.util.TableInfo.Column("videoTitle", "TEXT", false, 0));
        _columnsVideoTbl.put("catid", new android.arch.persistence.room.util.TableInfo.Column("catid", "INTEGER", true, 0));
        _columnsVideoTbl.put("copyright", new android.arch.persistence.room.util.TableInfo.Column("copyright", "TEXT", false, 0));
        _columnsVideoTbl.put("videourl", new android.arch.persistence.room.util.TableInfo.Column("videourl", "TEXT", false, 0));
        _columnsVideoTbl.put("thumburl", new android.arch.persistence.room.util.TableInfo.Column("thumburl", "TEXT", false, 0));
        _columnsVideoTbl.put("categoryName", new android.arch.persistence.room.util.TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsVideoTbl.put("uploadType", new android.arch.persistence.room.util.TableInfo.Column("uploadType", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysVideoTbl = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesVideoTbl = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoVideoTbl = new android.arch.persistence.room.util.TableInfo("video_tbl", _columnsVideoTbl, _foreignKeysVideoTbl, _indicesVideoTbl);
        final android.arch.persistence.room.util.TableInfo _existingVideoTbl = android.arch.persistence.room.util.TableInfo.read(_db, "video_tbl");
        if (! _infoVideoTbl.equals(_existingVideoTbl)) {
          throw new IllegalStateException("Migration didn't properly handle video_tbl(com.melrivan.bibledailyprayer.entity.VideoEntity).\n"
                  + " Expected:\n" + _infoVideoTbl + "\n"
                  + " Found:\n" + _existingVideoTbl);
        }
        // more_apps_tbl has nine columns, and appAdded, appDisabled and appDeleted are NOT NULL
        // integers, so every row must supply them.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsMoreAppsTbl = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(9);
        _columnsMoreAppsTbl.put("appId", new android.arch.persistence.room.util.TableInfo.Column("appId", "INTEGER", true, 1));
        _columnsMoreAppsTbl.put("appName", new android.arch.persistence.room.util.TableInfo.Column("appName", "TEXT", false, 0));
        _columnsMoreAppsTbl.put("packageName", new android.arch.persistence.room.util.TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsMoreAppsTbl.put("apptype", new android.arch.persistence.room.util.TableInfo.Column("apptype", "TEXT", false, 0));
        _columnsMoreAppsTbl.put("thumburl", new android.arch.persistence.room.util.TableInfo.Column("thumburl", "TEXT", false, 0));
        _columnsMoreAppsTbl.put("appurl", new android.arch.persistence.room.util.TableInfo.Column("appurl", "TEXT", false, 0));
        _columnsMoreAppsTbl.put("appAdded", new android.arch.persistence.room.util.TableInfo.Column("appAdded", "INTEGER", true, 0));
        _columnsMoreAppsTbl.put("appDisabled", new android.arch.persistence.room.util.TableInfo.Column("appDisabled", "INTEGER", true, 0));
        _columnsMoreAppsTbl.put("appDeleted", new android.arch.persistence.room.util.TableInfo.Column("appDeleted", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysMoreAppsTbl = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesMoreAppsTbl = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoMoreAppsTbl = new android.arch.persistence.room.util.TableInfo("more_apps_tbl", _columnsMoreAppsTbl, _foreignKeysMoreAppsTbl, _indicesMoreAppsTbl);
        final android.arch.persistence.room.util.TableInfo _existingMoreAppsTbl = android.arch.persistence.room.util.TableInfo.read(_db, "more_apps_tbl");
        if (! _infoMoreAppsTbl.equals(_existingMoreAppsTbl)) {
          throw new IllegalStateException("Migration didn't properly handle more_apps_tbl(com.melrivan.bibledailyprayer.entity.MoreApps).\n"
                  + " Expected:\n" + _infoMoreAppsTbl + "\n"
                  + " Found:\n" + _existingMoreAppsTbl);
        }
      }
    }, "79a22be22a60167cc38d74ed68ac1fb9", "5007fe96f2ab84c391979d67b0b6093d");
    // Wraps the RoomOpenHelper as the callback of a plain SQLite helper configuration. The file
    // name and the factory both come from the Room builder.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder creates the actual helper. The file itself is opened only when
    // a database is first requested from that helper.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose changes are tracked. A table left out here would not notify observers
    // when its rows change.
    return new android.arch.persistence.room.InvalidationTracker(this, "image_tbl","quote_tbl","video_tbl","more_apps_tbl");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs run in one transaction. setTransactionSuccessful is reached only if every
      // statement succeeds, and endTransaction in finally commits in that case and rolls back
      // otherwise, so a failure leaves every table as it was.
      super.beginTransaction();
      // DELETE removes the rows but keeps the tables and their schema, unlike dropAllTables.
      _db.execSQL("DELETE FROM `image_tbl`");
      _db.execSQL("DELETE FROM `quote_tbl`");
      _db.execSQL("DELETE FROM `video_tbl`");
      _db.execSQL("DELETE FROM `more_apps_tbl`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ImageDao imageDao() {
    // The first check takes no lock, so once the DAO exists, later calls return it without
    // synchronizing.
    if (_imageDaoImpl != null) {
      return _imageDaoImpl;
    } else {
      // The second check runs inside the lock on this database, so two threads racing on the first
      // call build only one ImageDaoImpl.
      synchronized(this) {
        if(_imageDaoImpl == null) {
          _imageDaoImpl = new ImageDaoImpl(this);
        }
        return _imageDaoImpl;
      }
    }
  }

  @Override
  public QuoteDao quoteDao() {
    // Uses the same double-checked lazy construction as imageDao.
    if (_quoteDaoImpl != null) {
      return _quoteDaoImpl;
    } else {
      synchronized(this) {
        if(_quoteDaoImpl == null) {
          _quoteDaoImpl = new QuoteDaoImpl(this);
        }
        return _quoteDaoImpl;
      }
    }
  }

  @Override
  public CategoryDao videoDao() {
    // The CategoryDao returned here is built as a VideoDaoImpl, using the same double-checked
    // pattern.
    if (_videoDaoImpl != null) {
      return _videoDaoImpl;
    } else {
      synchronized(this) {
        if(_videoDaoImpl == null) {
          _videoDaoImpl = new VideoDaoImpl(this);
        }
        return _videoDaoImpl;
      }
    }
  }

  @Override
  public MoreAppDao moreAppsDao() {
    // Uses the same double-checked lazy construction as imageDao, with its own field.
    if (_moreAppDaoImpl != null) {
      return _moreAppDaoImpl;
    } else {
      synchronized(this) {
        if(_moreAppDaoImpl == null) {
          _moreAppDaoImpl = new MoreAppDaoImpl(this);
        }
        return _moreAppDaoImpl;
      }
    }
  }
}
