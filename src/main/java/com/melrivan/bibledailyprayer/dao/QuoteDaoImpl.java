/*
 * Implements QuoteDao on the Room table quote_tbl, mapping each Quote to six columns. The
 * constructor builds two statement adapters that hold the INSERT and DELETE text and bind a
 * Quote's fields, and insert and delete run them inside a transaction. getQuote and getAllQuotes
 * read rows by column name into new Quote objects, and close the cursor and release the query in a
 * finally block.
 */
package com.melrivan.bibledailyprayer.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.melrivan.bibledailyprayer.model.Quote;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class QuoteDaoImpl implements QuoteDao {
  /**
   * Every query, statement and transaction in this class runs against this one database.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Holds the DELETE by quoteId and its one-parameter bind.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public QuoteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Quote>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: a row that breaks a constraint on quote_tbl fails the statement. The exception
        // then leaves insert before setTransactionSuccessful() is reached.
        return "INSERT OR ABORT INTO `quote_tbl`(`quoteId`,`quoteTitle`,`imageURL`,`categoryName`,`copyright`,`author`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quote value) {
        // getId feeds quoteId and getText feeds quoteTitle. The read methods map those columns
        // back through the constructor, so renaming a field or a column means changing both sides.
        stmt.bindLong(1, value.getId());
        // Each string field that is null is bound as SQL NULL; parameters are numbered from 1 in
        // the column-list order.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryName());
        }
        if (value.getCopyright() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCopyright());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAuthor());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Quote>(database) {
      @Override
      public String createQuery() {
        // Matches by quoteId only; the other Quote fields play no part, and an unknown id deletes
        // nothing without error.
        return "DELETE FROM `quote_tbl` WHERE `quoteId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Quote value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Quote getQuote(int id) {
    // Declares one ? parameter, which is bound to the id on the next line.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from quote_tbl where quoteId = ?", 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = database.query(_statement);
    try {
      // Columns are found by name, so the column order of select * does not matter. A missing
      // column makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfQuoteId = _cursor.getColumnIndexOrThrow("quoteId");
      final int _cursorIndexOfQuoteTitle = _cursor.getColumnIndexOrThrow("quoteTitle");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCopyright = _cursor.getColumnIndexOrThrow("copyright");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final Quote _result;
      // Only the first matching row is read; when no row matches, null is returned.
      if(_cursor.moveToFirst()) {
        final int _tmpQuoteId;
        _tmpQuoteId = _cursor.getInt(_cursorIndexOfQuoteId);
        final String _tmpQuoteTitle;
        _tmpQuoteTitle = _cursor.getString(_cursorIndexOfQuoteTitle);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final String _tmpCopyright;
        _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _result = new Quote(_tmpQuoteId,_tmpQuoteTitle,_tmpImageURL,_tmpCategoryName,_tmpCopyright,_tmpAuthor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on return and on exception, so the cursor is closed and the query released either
      // way.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Quote> getAllQuotes() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from quote_tbl", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfQuoteId = _cursor.getColumnIndexOrThrow("quoteId");
      final int _cursorIndexOfQuoteTitle = _cursor.getColumnIndexOrThrow("quoteTitle");
      final int _cursorIndexOfImageURL = _cursor.getColumnIndexOrThrow("imageURL");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCopyright = _cursor.getColumnIndexOrThrow("copyright");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      // The list is sized to the row count; an empty table gives an empty list, not null.
      final List<Quote> _result = new ArrayList<Quote>(_cursor.getCount());
      // The cursor starts before the first row, so each row is visited once.
      while(_cursor.moveToNext()) {
        final Quote _item;
        final int _tmpQuoteId;
        _tmpQuoteId = _cursor.getInt(_cursorIndexOfQuoteId);
        final String _tmpQuoteTitle;
        _tmpQuoteTitle = _cursor.getString(_cursorIndexOfQuoteTitle);
        final String _tmpImageURL;
        _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final String _tmpCopyright;
        _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        _item = new Quote(_tmpQuoteId,_tmpQuoteTitle,_tmpImageURL,_tmpCategoryName,_tmpCopyright,_tmpAuthor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Quote quote) {
    // setTransactionSuccessful() is reached only if the write did not throw; endTransaction() runs in every case.
    database.beginTransaction();
    try {
      // The adapter binds the Quote and runs the INSERT OR ABORT inside this transaction.
      insertionAdapter.insert(quote);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Quote quote) {
    database.beginTransaction();
    try {
      // handle binds the quote's id and runs the DELETE; the transaction commits only if handle
      // returns without throwing.
      deletionAdapter.handle(quote);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
