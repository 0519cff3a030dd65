/*
 * Stores and queries error records in the errors table through Room statements. The constructor
 * builds one insert adapter and two reusable shared statements for the given database. Each write
 * method runs in its own transaction, while both read methods return Flowables that Room re-runs
 * whenever the errors table changes. dropErrors prunes by age with a cutoff that mirrors the lower
 * bound used by countErrors.
 */
package com.welredor.android.errorreporting.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.errorreporting.db.model.ErrorEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public class ErrorDao_Impl implements ErrorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfErrorEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteErrors;

  private final SharedSQLiteStatement __preparedStmtOfMarkReportedStatus;

  public ErrorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in this INSERT matches bind indexes 1 to 11 below, so adding or reordering
    // a column means changing both together.
    this.__insertionAdapterOfErrorEntity = new EntityInsertionAdapter<ErrorEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL for an id of 0, letting the database fill the key for entities
        // created without one. OR ABORT makes a conflicting row fail the statement with an
        // exception.
        return "INSERT OR ABORT INTO `errors`(`id`,`time`,`published`,`userId`,`domain`,`url`,`referrer`,`errorMessage`,`stackTrace`,`additionalDetails`,`userAgent`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, DateConverter.dateToTimestamp(value.getTime()));
        final int _tmp_1;
        // The boolean is stored as integer 1 or 0, and unpublishedErrors reads any non-zero value
        // back as true.
        _tmp_1 = value.getPublished() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        // Each nullable text column is bound with bindNull when its field is null and with
        // bindString otherwise; the same pattern repeats for columns 5 to 11.
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getDomain() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDomain());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getReferrer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getReferrer());
        }
        if (value.getErrorMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getErrorMessage());
        }
        if (value.getStackTrace() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStackTrace());
        }
        if (value.getAdditionalDetails() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAdditionalDetails());
        }
        if (value.getUserAgent() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserAgent());
        }
      }
    };
    // Deletes by id through a subquery over rows older than the cutoff. time < ? is strict, so a
    // row stamped exactly at the cutoff survives.
    this.__preparedStmtOfDeleteErrors = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        DELETE FROM errors\n"
                + "        WHERE id IN ( SELECT id\n"
                + "                      FROM errors\n"
                + "                      WHERE time < ?)\n"
                + "    ";
        return _query;
      }
    };
    // Flags a single row as published. An id with no matching row updates nothing and raises no
    // error.
    this.__preparedStmtOfMarkReportedStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE errors SET published = 1\n"
                + "        WHERE id = ?\n"
                + "        ";
        return _query;
      }
    };
  }

  @Override
  public long reportError(final ErrorEntity error) {
    // The insert runs in a transaction. If it throws, setTransactionSuccessful is skipped, so
    // endTransaction rolls back before the exception propagates.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfErrorEntity.insertAndReturnId(error);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropErrors(final Date fromTime) {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteErrors.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Example: with a cutoff whose timestamp is 1000, rows at 999 are deleted and rows at 1000
      // remain; countErrors with the same cutoff counts the row at 1000.
      _stmt.bindLong(_argIndex, DateConverter.dateToTimestamp(fromTime));
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteErrors.release(_stmt);
    }
  }

  @Override
  public void setReported(final long errorId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkReportedStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, errorId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkReportedStatus.release(_stmt);
    }
  }

  @Override
  public Flowable<Integer> countErrors(final Date fromTime) {
    final String _sql = "\n"
            + "        SELECT count(*) FROM errors\n"
            + "        WHERE time >= ?\n"
            + "        ";
    // The query is acquired with one argument slot and bound once here, so every re-run of the
    // Flowable reuses this cutoff; a different cutoff needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, DateConverter.dateToTimestamp(fromTime));
    // RxRoom re-runs the callable each time the errors table is invalidated, so a fresh count is
    // emitted after inserts, deletes or updates.
    return RxRoom.createFlowable(__db, new String[]{"errors"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // count(*) yields one row. The value is read as an Integer, which is null only if the
          // cell is NULL or no row comes back.
          if(_cursor.moveToFirst()) {
            final Integer _tmp_1;
            if (_cursor.isNull(0)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(0);
            }
            _result = _tmp_1;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is finalized by the garbage collector,
      // because the Flowable may re-run it at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<ErrorEntity>> unpublishedErrors() {
    final String _sql = "\n"
            + "        SELECT * FROM errors\n"
            + "        WHERE published = 0\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"errors"}, new Callable<List<ErrorEntity>>() {
      @Override
      public List<ErrorEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are resolved by name once per run. getColumnIndexOrThrow throws if the
          // result lacks a column, so a schema mismatch surfaces here rather than as misread data.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfPublished = _cursor.getColumnIndexOrThrow("published");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
          final int _cursorIndexOfDomain = _cursor.getColumnIndexOrThrow("domain");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfReferrer = _cursor.getColumnIndexOrThrow("referrer");
          final int _cursorIndexOfErrorMessage = _cursor.getColumnIndexOrThrow("errorMessage");
          final int _cursorIndexOfStackTrace = _cursor.getColumnIndexOrThrow("stackTrace");
          final int _cursorIndexOfAdditionalDetails = _cursor.getColumnIndexOrThrow("additionalDetails");
          final int _cursorIndexOfUserAgent = _cursor.getColumnIndexOrThrow("userAgent");
          // The list is pre-sized to the row count. An empty table gives an empty list, never
          // null.
          final List<ErrorEntity> _result = new ArrayList<ErrorEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row in turn.
          while(_cursor.moveToNext()) {
            final ErrorEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Date _tmpTime;
            _tmpTime = DateConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfTime));
            final boolean _tmpPublished;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPublished);
            _tmpPublished = _tmp_1 != 0;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpReferrer;
            _tmpReferrer = _cursor.getString(_cursorIndexOfReferrer);
            final String _tmpErrorMessage;
            _tmpErrorMessage = _cursor.getString(_cursorIndexOfErrorMessage);
            final String _tmpStackTrace;
            _tmpStackTrace = _cursor.getString(_cursorIndexOfStackTrace);
            final String _tmpAdditionalDetails;
            _tmpAdditionalDetails = _cursor.getString(_cursorIndexOfAdditionalDetails);
            final String _tmpUserAgent;
            _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
            // The constructor arguments follow the table's column order, which matches the insert
            // bindings.
            _item = new ErrorEntity(_tmpId,_tmpTime,_tmpPublished,_tmpUserId,_tmpDomain,_tmpUrl,_tmpReferrer,_tmpErrorMessage,_tmpStackTrace,_tmpAdditionalDetails,_tmpUserAgent);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
