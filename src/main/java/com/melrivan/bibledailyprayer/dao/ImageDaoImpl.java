/*
 * Implements ImageDao on the Room table image_tbl, mapping each GridItem to six columns. The
 * constructor builds two statement adapters that hold the INSERT and DELETE text and bind a
 * GridItem's fields, and insert and delete run them inside a transaction. The two reads build a
 * query, turn each cursor row into a new GridItem by looking columns up by name, and close the
 * cursor and release the query in a finally block.
 */
package com.melrivan.bibledailyprayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.melrivan.bibledailyprayer.model.GridItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ImageDaoImpl implements ImageDao {
  /**
   * Every query, statement and transaction in this class runs against this one database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public ImageDaoImpl(RoomDatabase database) {
    this.database = database;
    // Built once here. For each GridItem it writes, the adapter uses the INSERT text from
    // createQuery and calls bind.
    this.insertionAdapter = new EntityInsertionAdapter<GridItem>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: a row that breaks a constraint on image_tbl fails the statement. The exception
        // then leaves insert before setTransactionSuccessful() is reached.
        return "INSERT OR ABORT INTO `image_tbl`(`imageId`,`imageTitle`,`catid`,`copyright`,`imageurl`,`categoryName`) VALUES (?,?,?,?,?,?)";
      }

      // Parameters are numbered from 1 in the order of the column list above, and a null string
      // field is bound as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, GridItem value) {
        stmt.bindLong(1, value.getImageId());
        if (value.getImageTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImageTitle());
        }
        stmt.bindLong(3, value.getCatId());
        if (value.getCopyright() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCopyright());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCategoryName());
        }
      }
    };
    // Only imageId is bound, so a delete matches by id alone and ignores the other GridItem
    // fields. An id with no row deletes nothing and raises no error.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<GridItem>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `image_tbl` WHERE `imageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GridItem value) {
        stmt.bindLong(1, value.getImageId());
      }
    };
  }

  @Override
  public GridItem getImage(int id) {
    // The 1 is the number of ? parameters in the query, matching the single bindLong below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from image_tbl where imageId = ?", 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // Columns are found by name, so the column order of select * does not matter.
      // getColumnIndexOrThrow throws if the table lacks one of them.
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfImageTitle = _cursor.getColumnIndexOrThrow("imageTitle");
      final int _cursorIndexOfCatid = _cursor.getColumnIndexOrThrow("catid");
      final int _cursorIndexOfCopyright = _cursor.getColumnIndexOrThrow("copyright");
      final int _cursorIndexOfImageurl = _cursor.getColumnIndexOrThrow("imageurl");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final GridItem _result;
      // Only the first row is read. When no row has this id, the result is null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        final int _tmpImageId;
        _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
        final String _tmpImageTitle;
        _tmpImageTitle = _cursor.getString(_cursorIndexOfImageTitle);
        final int _tmpCatid;
        _tmpCatid = _cursor.getInt(_cursorIndexOfCatid);
        final String _tmpCopyright;
        _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        final String _tmpImageurl;
        _tmpImageurl = _cursor.getString(_cursorIndexOfImageurl);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        // The constructor takes id and catid before the title, an order unlike the table's
        // columns. A change to GridItem must keep these arguments aligned.
        _result = new GridItem(_tmpImageId,_tmpCatid,_tmpImageTitle,_tmpCopyright,_tmpImageurl,_tmpCategoryName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on return and on exception alike, so no cursor is left open and no query stays held.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GridItem> getAllImages() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from image_tbl", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfImageTitle = _cursor.getColumnIndexOrThrow("imageTitle");
      final int _cursorIndexOfCatid = _cursor.getColumnIndexOrThrow("catid");
      final int _cursorIndexOfCopyright = _cursor.getColumnIndexOrThrow("copyright");
      final int _cursorIndexOfImageurl = _cursor.getColumnIndexOrThrow("imageurl");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<GridItem> _result = new ArrayList<GridItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while(_cursor.moveToNext()) {
        final GridItem _item;
        final int _tmpImageId;
        _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
        final String _tmpImageTitle;
        _tmpImageTitle = _cursor.getString(_cursorIndexOfImageTitle);
        final int _tmpCatid;
        _tmpCatid = _cursor.getInt(_cursorIndexOfCatid);
        final String _tmpCopyright;
        _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        final String _tmpImageurl;
        _tmpImageurl = _cursor.getString(_cursorIndexOfImageurl);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item = new GridItem(_tmpImageId,_tmpCatid,_tmpImageTitle,_tmpCopyright,_tmpImageurl,_tmpCategoryName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(GridItem image) {
    // setTransactionSuccessful() is reached only if the write did not throw; endTransaction() runs in every case.
    database.beginTransaction();
    try {
      insertionAdapter.insert(image);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(GridItem image) {
    database.beginTransaction();
    try {
      deletionAdapter.handle(image);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
