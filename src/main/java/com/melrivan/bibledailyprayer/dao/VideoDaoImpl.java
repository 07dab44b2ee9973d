/*
 * Reads and writes rows of the video_tbl SQLite table as Category objects through Room's low-level
 * API. It can fetch one row by videoId, fetch every row, insert a row and delete a row by videoId.
 * The insert and delete adapters are built once in the constructor against the shared RoomDatabase
 * and reused on every call. Each write runs in its own transaction. Each query closes its cursor
 * and releases its pooled statement in a finally block, so neither leaks when mapping throws.
 */
package com.melrivan.bibledailyprayer.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.melrivan.bibledailyprayer.model.Category;

import java.util.ArrayList;
import java.util.List;

public class VideoDaoImpl implements CategoryDao {

    private final RoomDatabase database;
    /**
     * Compiles its INSERT once and binds Category fields to it. The column list's order fixes
     * placeholder numbers 1 to 8, which bind below must match.
     */
    private final EntityInsertionAdapter<Category> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Category> deleteAdapter;

    public VideoDaoImpl(RoomDatabase database) {
        this.database = database;

        insertAdapter = new EntityInsertionAdapter<Category>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement rather than replace or
                // skip the row, so insert throws on such a row.
                return "INSERT OR ABORT INTO `video_tbl`(`videoId`,`videoTitle`,`catid`,`copyright`,`videourl`,`thumburl`,`categoryName`,`uploadType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Category category) {
                stmt.bindLong(1, category.getVideoId());

                if (category.getVideoTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, category.getVideoTitle());
                }
                stmt.bindLong(3, category.getCatId());

                if (category.getCopyright() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, category.getCopyright());
                }

                if (category.getVideoUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, category.getVideoUrl());
                }

                if (category.getThumbUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, category.getThumbUrl());
                }

                if (category.getCategoryName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, category.getCategoryName());
                }
                stmt.bindLong(8, category.getUploadType());
            }
        };

        deleteAdapter = new EntityDeletionOrUpdateAdapter<Category>(database) {
            @Override
            public String createQuery() {
                // Only videoId is bound, so every other field of the passed Category is ignored
                // when deleting.
                return "DELETE FROM `video_tbl` WHERE `videoId` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Category category) {
                stmt.bindLong(1, category.getVideoId());
            }
        };
    }

    @Override
    public Category getCategory(int id) {
        // The 1 is the number of bind arguments. The statement comes from a shared pool, which is
        // why it is released in finally.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from video_tbl where videoId = ?", 1);
        statement.bindLong(1, id);
        final Cursor cursor = database.query(statement);
        try {
            // Indexes are looked up once by name before any row is read. A missing column throws
            // IllegalArgumentException rather than mapping wrong columns.
            final int videoIdColumnIndex = cursor.getColumnIndexOrThrow("videoId");
            final int videoTitleColumnIndex = cursor.getColumnIndexOrThrow("videoTitle");
            final int catIdColumnIndex = cursor.getColumnIndexOrThrow("catid");
            final int copyrightColumnIndex = cursor.getColumnIndexOrThrow("copyright");
            final int videoUrlColumnIndex = cursor.getColumnIndexOrThrow("videourl");
            final int thumbUrlColumnIndex = cursor.getColumnIndexOrThrow("thumburl");
            final int categoryNameColumnIndex = cursor.getColumnIndexOrThrow("categoryName");
            final int uploadTypeColumnIndex = cursor.getColumnIndexOrThrow("uploadType");

            final Category result;
            // Only the first matching row is mapped. No match gives null, so callers must check
            // for it.
            if (cursor.moveToFirst()) {
                result = new Category(cursor.getInt(videoIdColumnIndex),
                        cursor.getString(videoTitleColumnIndex),
                        cursor.getInt(catIdColumnIndex),
                        cursor.getString(copyrightColumnIndex),
                        cursor.getString(videoUrlColumnIndex),
                        cursor.getString(thumbUrlColumnIndex),
                        cursor.getString(categoryNameColumnIndex),
                        cursor.getInt(uploadTypeColumnIndex)
                );
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            // The statement is returned to the pool only after the cursor reading it is closed.
            statement.release();
        }
    }

    @Override
    public List<Category> getAllCategories() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from video_tbl", 0);
        final Cursor cursor = database.query(statement);
        try {
            final int videoIdColumnIndex = cursor.getColumnIndexOrThrow("videoId");
            final int videoTitleColumnIndex = cursor.getColumnIndexOrThrow("videoTitle");
            final int catIdColumnIndex = cursor.getColumnIndexOrThrow("catid");
            final int copyrightColumnIndex = cursor.getColumnIndexOrThrow("copyright");
            final int videoUrlColumnIndex = cursor.getColumnIndexOrThrow("videourl");
            final int thumbUrlColumnIndex = cursor.getColumnIndexOrThrow("thumburl");
            final int categoryNameColumnIndex = cursor.getColumnIndexOrThrow("categoryName");
            final int uploadTypeColumnIndex = cursor.getColumnIndexOrThrow("uploadType");

            // The row count only sizes the list up front; rows are still added one by one.
            final List<Category> result = new ArrayList<Category>(cursor.getCount());
            Category item;
            // The cursor starts before the first row, so the first moveToNext lands on row 0. An
            // empty table yields an empty list, never null.
            while (cursor.moveToNext()) {
                item = new Category(
                        cursor.getInt(videoIdColumnIndex),
                        cursor.getString(videoTitleColumnIndex),
                        cursor.getInt(catIdColumnIndex),
                        cursor.getString(copyrightColumnIndex),
                        cursor.getString(videoUrlColumnIndex),
                        cursor.getString(thumbUrlColumnIndex),
                        cursor.getString(categoryNameColumnIndex),
                        cursor.getInt(uploadTypeColumnIndex)
                );
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insert(Category category) {
        // setTransactionSuccessful is reached only if the insert did not throw. endTransaction in
        // finally then commits, or rolls back on failure.
        database.beginTransaction();
        try {
            insertAdapter.insert(category);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(Category category) {
        database.beginTransaction();
        try {
            // handle deletes by videoId. A Category with no matching row changes nothing and
            // raises no error.
            deleteAdapter.handle(category);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
