/*
 * Stores SMS records in the `sms` table through Room and reads them back. On the way in, each
 * SmsEntity becomes twelve bound columns; on the way out, each row becomes an SmsEntity again.
 * Writes run through performSuspending on a writable connection inside a transaction, and one-shot
 * reads use a read-only connection without one. Flow-returning queries re-run whenever Room sees a
 * write to `sms`, and PagingSource queries reload their page slices on the same signal. Category
 * and priority pass through the shared __converters instance in both directions, booleans are
 * stored as 1 and 0, and each statement a method prepares itself is closed in a finally block.
 */
package cn.telderio.wakenote.data.local;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.coroutines.FlowUtil;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import cn.telderio.wakenote.data.model.Priority;
import cn.telderio.wakenote.data.model.SmsCategory;
import cn.telderio.wakenote.data.model.SmsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements SmsDao against one RoomDatabase. Every field is final and set during construction, so
 * nothing an instance holds changes after the constructor returns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmsDao_Impl implements SmsDao {
  // The database every method borrows a connection from, whether through performSuspending,
  // FlowUtil.createFlow or a LimitOffsetPagingSource. It is also what lets Room notice writes to
  // `sms` and wake the observing queries.
  private final RoomDatabase __db;

  // Writes a whole entity with INSERT OR REPLACE. insertSms, insertOrReplaceSms and insertAllSms
  // all share it, so each of them replaces an existing row with a clashing key instead of failing.
  private final EntityInsertAdapter<SmsEntity> __insertAdapterOfSmsEntity;

  // Removes a row chosen only by the entity's id. The sender, content and other fields of the
  // passed entity have no effect on which row is deleted.
  private final EntityDeleteOrUpdateAdapter<SmsEntity> __deleteAdapterOfSmsEntity;

  // Rewrites all twelve columns of the row whose id equals the entity's id, so any field left at a
  // default on the entity overwrites the stored value.
  private final EntityDeleteOrUpdateAdapter<SmsEntity> __updateAdapterOfSmsEntity;

  // Turns SmsCategory and Priority into the text kept in the category and priority columns and
  // back again. Every bind and every row read in this class goes through this single instance, so
  // its string forms define what the raw-text queries below must be given.
  private final Converters __converters = new Converters();

  // Builds the three statement adapters once per DAO; their SQL and binding logic stay fixed
  // afterwards, and each call reuses them.
  public SmsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSmsEntity = new EntityInsertAdapter<SmsEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL and passes any other id through unchanged, so 0
        // acts as "no id yet" and leaves the key for SQLite to assign. A non-zero id is written as
        // given, and OR REPLACE then removes any row already holding that id first. Example: id 0
        // adds a fresh row; id 42 replaces row 42 or creates it if absent.
        return "INSERT OR REPLACE INTO `sms` (`id`,`sender`,`content`,`timestamp`,`category`,`priority`,`isRead`,`isProcessed`,`isAlerted`,`extractedData`,`matchedRuleId`,`responseTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions 1 to 12 match the column list in createQuery one to one, so adding,
      // removing or reordering a column means changing both that list and every index here
      // together.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SmsEntity entity) {
        // Bound as a plain long; the nullif in the SQL, not this line, is what treats zero
        // specially.
        statement.bindLong(1, entity.getId());
        // Nullable text fields bind SQL NULL, not an empty string, so a null sender reads back as
        // null and never matches an equality test.
        if (entity.getSender() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSender());
        }
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getContent());
        }
        statement.bindLong(4, entity.getTimestamp());
        // What is stored is the converter's text, not the enum itself; a null result from the
        // converter is stored as NULL instead of failing.
        final String _tmp = __converters.fromSmsCategory(entity.getCategory());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp);
        }
        // Priority goes through the same conversion as category; the string produced here is what
        // getSmsByPriority and getPriorityCount compare against.
        final String _tmp_1 = __converters.fromPriority(entity.getPriority());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_1);
        }
        // Booleans are stored as 1 for true and 0 for false, the form that the isRead = 0 filters
        // in the unread queries rely on.
        final int _tmp_2 = entity.isRead() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.isProcessed() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        final int _tmp_4 = entity.isAlerted() ? 1 : 0;
        statement.bindLong(9, _tmp_4);
        // extractedData is free text stored as given, with null kept as SQL NULL.
        if (entity.getExtractedData() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getExtractedData());
        }
        // matchedRuleId and responseTime are boxed Longs: null becomes SQL NULL, and any other
        // value is unboxed and bound as a long.
        if (entity.getMatchedRuleId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getMatchedRuleId());
        }
        if (entity.getResponseTime() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getResponseTime());
        }
      }
    };
    // The delete adapter binds a single value, so its statement needs only the key.
    this.__deleteAdapterOfSmsEntity = new EntityDeleteOrUpdateAdapter<SmsEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id alone; if no row has that id, the statement changes nothing and raises no
        // error.
        return "DELETE FROM `sms` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SmsEntity entity) {
        // Only the id is read from the entity; an entity holding nothing but the right id deletes
        // the same row as a fully filled one.
        statement.bindLong(1, entity.getId());
      }
    };
    // The update adapter binds thirteen values: the twelve new column values followed by the id
    // used to find the row.
    this.__updateAdapterOfSmsEntity = new EntityDeleteOrUpdateAdapter<SmsEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint failure stops this statement, and the exception reaches the
        // caller through performSuspending, which rolls back that call's transaction. The final
        // WHERE placeholder receives the same id as the first, so the row is found by its current
        // id and `id` is simply set to itself.
        return "UPDATE OR ABORT `sms` SET `id` = ?,`sender` = ?,`content` = ?,`timestamp` = ?,`category` = ?,`priority` = ?,`isRead` = ?,`isProcessed` = ?,`isAlerted` = ?,`extractedData` = ?,`matchedRuleId` = ?,`responseTime` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final SmsEntity entity) {
        // Positions 1 to 12 repeat the insert binding exactly, so the two adapters stay in step
        // column for column.
        statement.bindLong(1, entity.getId());
        if (entity.getSender() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSender());
        }
        if (entity.getContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getContent());
        }
        statement.bindLong(4, entity.getTimestamp());
        // Category text for the update comes from the same converter as for inserts, so an updated
        // row compares the same way in getSmsByCategory.
        final String _tmp = __converters.fromSmsCategory(entity.getCategory());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp);
        }
        final String _tmp_1 = __converters.fromPriority(entity.getPriority());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_1);
        }
        // The three flags are written back as 1 or 0 on every update, even when only one of them
        // changed on the entity.
        final int _tmp_2 = entity.isRead() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.isProcessed() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        final int _tmp_4 = entity.isAlerted() ? 1 : 0;
        statement.bindLong(9, _tmp_4);
        if (entity.getExtractedData() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getExtractedData());
        }
        if (entity.getMatchedRuleId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getMatchedRuleId());
        }
        if (entity.getResponseTime() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getResponseTime());
        }
        // Binds the WHERE placeholder. If no row has this id, the update touches zero rows and
        // returns without error.
        statement.bindLong(13, entity.getId());
      }
    };
  }

  // Returns an empty list because __converters is created by this class itself rather than
  // supplied when the database is built.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts or replaces one entity on a writable connection in a transaction and returns the rowid
  // the insert produced. Example: a new entity with id 0 comes back with the id SQLite assigned,
  // while one with id 42 returns 42.
  @Override
  public Object insertSms(final SmsEntity sms, final Continuation<? super Long> $completion) {
    // The flags ask for a writable connection (not read-only) and a transaction around the block;
    // the same pair appears on every write below.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfSmsEntity.insertAndReturnId(_connection, sms);
    }, $completion);
  }

  // Inserts every entity in the list within one transaction. An exception on any of them rolls
  // back those already inserted in the same call, so the list lands entirely or not at all. An
  // empty list performs no inserts.
  @Override
  public Object insertAllSms(final List<SmsEntity> smsList,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The adapter binds and steps its statement once per element; returning Unit marks the call
      // as having no result.
      __insertAdapterOfSmsEntity.insert(_connection, smsList);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Uses the same adapter, and so the same INSERT OR REPLACE, as insertSms. The two methods
  // therefore behave identically, each replacing on a key clash and returning the rowid.
  @Override
  public Object insertOrReplaceSms(final SmsEntity sms, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfSmsEntity.insertAndReturnId(_connection, sms);
    }, $completion);
  }

  // Deletes the row whose id matches the entity's id inside a write transaction. An entity with an
  // id that no row has deletes nothing.
  @Override
  public Object deleteSms(final SmsEntity sms, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle binds the entity's id and runs the DELETE.
      __deleteAdapterOfSmsEntity.handle(_connection, sms);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Overwrites every column of the row with the entity's id. If no row has that id, nothing is
  // written and no new row is created, unlike the insert methods.
  @Override
  public Object updateSms(final SmsEntity sms, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle runs the thirteen-placeholder UPDATE built by the update adapter.
      __updateAdapterOfSmsEntity.handle(_connection, sms);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Emits the whole table newest first, then emits again each time Room sees a write to `sms`,
  // re-running the full query rather than patching the previous list.
  @Override
  public Flow<List<SmsEntity>> getAllSms() {
    // The twelve columns are named in a fixed order, which is why the indexes below can be
    // constants instead of lookups by name.
    final String _sql = "SELECT `sms`.`id` AS `id`, `sms`.`sender` AS `sender`, `sms`.`content` AS `content`, `sms`.`timestamp` AS `timestamp`, `sms`.`category` AS `category`, `sms`.`priority` AS `priority`, `sms`.`isRead` AS `isRead`, `sms`.`isProcessed` AS `isProcessed`, `sms`.`isAlerted` AS `isAlerted`, `sms`.`extractedData` AS `extractedData`, `sms`.`matchedRuleId` AS `matchedRuleId`, `sms`.`responseTime` AS `responseTime` FROM sms ORDER BY timestamp DESC";
    // false means the query itself is not wrapped in a transaction; the table array tells Room
    // which writes should trigger a re-run.
    return FlowUtil.createFlow(__db, false, new String[] {"sms"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indexes follow the SELECT list order: id at 0 through responseTime at 11. Reordering the
        // list in _sql would require renumbering these.
        final int _columnIndexOfId = 0;
        final int _columnIndexOfSender = 1;
        final int _columnIndexOfContent = 2;
        final int _columnIndexOfTimestamp = 3;
        final int _columnIndexOfCategory = 4;
        final int _columnIndexOfPriority = 5;
        final int _columnIndexOfIsRead = 6;
        final int _columnIndexOfIsProcessed = 7;
        final int _columnIndexOfIsAlerted = 8;
        final int _columnIndexOfExtractedData = 9;
        final int _columnIndexOfMatchedRuleId = 10;
        final int _columnIndexOfResponseTime = 11;
        // Filled fresh on every emission; an empty table yields an empty list, never null.
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        // step() advances one row at a time and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          // id and timestamp are read as plain longs with no null check; a NULL stored there reads
          // as 0.
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpSender;
          // Text columns are checked for NULL first, because getText is only called on a value
          // that is present.
          if (_stmt.isNull(_columnIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_columnIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfCategory);
          }
          // toSmsCategory also receives null when the column is NULL, so whatever it returns for
          // null becomes the entity's category.
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfPriority);
          }
          // Priority is rebuilt from its stored text the same way, including passing null through
          // to the converter.
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          // Any non-zero stored value reads as true, not only 1. Example: 2 gives true and 0 gives
          // false.
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_columnIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_columnIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_columnIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            // A present value is boxed into a Long, while a NULL stays null, keeping "no matched
            // rule" apart from a rule with id 0.
            _tmpMatchedRuleId = _stmt.getLong(_columnIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          // Arguments are positional and follow the column order above, so a change to the
          // SmsEntity constructor must be mirrored here.
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column read or a converter throws
        // partway through the rows.
        _stmt.close();
      }
    });
  }

  // Pages over the same newest-first query as getAllSms. LimitOffsetPagingSource adds page bounds
  // to it for each load and invalidates itself when `sms` is written, after which the pager asks
  // for a fresh source.
  @Override
  public PagingSource<Integer, SmsEntity> getAllSmsPaging() {
    // Same explicit column list as getAllSms, so the fixed indexes in convertRows line up with
    // this order.
    final String _sql = "SELECT `sms`.`id` AS `id`, `sms`.`sender` AS `sender`, `sms`.`content` AS `content`, `sms`.`timestamp` AS `timestamp`, `sms`.`category` AS `category`, `sms`.`priority` AS `priority`, `sms`.`isRead` AS `isRead`, `sms`.`isProcessed` AS `isProcessed`, `sms`.`isAlerted` AS `isAlerted`, `sms`.`extractedData` AS `extractedData`, `sms`.`matchedRuleId` AS `matchedRuleId`, `sms`.`responseTime` AS `responseTime` FROM sms ORDER BY timestamp DESC";
    // The RoomRawQuery has no arguments to bind, and "sms" names the table whose writes invalidate
    // this source.
    return new LimitOffsetPagingSource<SmsEntity>(new RoomRawQuery(_sql), __db, "sms") {
      @Override
      @NonNull
      protected Object convertRows(@NonNull final RoomRawQuery _limitOffsetQuery,
          final int itemCount, @NonNull final Continuation<? super List<? extends SmsEntity>> $completion) {
        // Each page is read on a read-only connection without a transaction.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
        // _limitOffsetQuery holds the page-bounded form of the query, so it, not _sql, is what
        // gets prepared here.
        final SQLiteStatement _stmt = _connection.prepare(_limitOffsetQuery.getSql());
        // Applies the wrapped query's binding before the first step(); the statement must be fully
        // bound before any row is read.
        _limitOffsetQuery.getBindingFunction().invoke(_stmt);
        try {
          // Fixed positions hold because the column list in _sql fixes the order, the same as in
          // getAllSms.
          final int _columnIndexOfId = 0;
          final int _columnIndexOfSender = 1;
          final int _columnIndexOfContent = 2;
          final int _columnIndexOfTimestamp = 3;
          final int _columnIndexOfCategory = 4;
          final int _columnIndexOfPriority = 5;
          final int _columnIndexOfIsRead = 6;
          final int _columnIndexOfIsProcessed = 7;
          final int _columnIndexOfIsAlerted = 8;
          final int _columnIndexOfExtractedData = 9;
          final int _columnIndexOfMatchedRuleId = 10;
          final int _columnIndexOfResponseTime = 11;
          // One list per page; a page past the last row comes back empty.
          final List<SmsEntity> _result = new ArrayList<SmsEntity>();
          while (_stmt.step()) {
            final SmsEntity _item;
            final long _tmpId;
            _tmpId = _stmt.getLong(_columnIndexOfId);
            final String _tmpSender;
            if (_stmt.isNull(_columnIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _stmt.getText(_columnIndexOfSender);
            }
            final String _tmpContent;
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
            final SmsCategory _tmpCategory;
            final String _tmp;
            if (_stmt.isNull(_columnIndexOfCategory)) {
              _tmp = null;
            } else {
              _tmp = _stmt.getText(_columnIndexOfCategory);
            }
            // The category converter is called even for a NULL column, exactly as in the non-paged
            // reads.
            _tmpCategory = __converters.toSmsCategory(_tmp);
            final Priority _tmpPriority;
            final String _tmp_1;
            if (_stmt.isNull(_columnIndexOfPriority)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfPriority);
            }
            _tmpPriority = __converters.toPriority(_tmp_1);
            final boolean _tmpIsRead;
            final int _tmp_2;
            // Flags read back true for any non-zero value, so pages and Flows agree on the same
            // rows.
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
            _tmpIsRead = _tmp_2 != 0;
            final boolean _tmpIsProcessed;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsProcessed));
            _tmpIsProcessed = _tmp_3 != 0;
            final boolean _tmpIsAlerted;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsAlerted));
            _tmpIsAlerted = _tmp_4 != 0;
            final String _tmpExtractedData;
            if (_stmt.isNull(_columnIndexOfExtractedData)) {
              _tmpExtractedData = null;
            } else {
              _tmpExtractedData = _stmt.getText(_columnIndexOfExtractedData);
            }
            final Long _tmpMatchedRuleId;
            if (_stmt.isNull(_columnIndexOfMatchedRuleId)) {
              _tmpMatchedRuleId = null;
            } else {
              _tmpMatchedRuleId = _stmt.getLong(_columnIndexOfMatchedRuleId);
            }
            final Long _tmpResponseTime;
            if (_stmt.isNull(_columnIndexOfResponseTime)) {
              _tmpResponseTime = null;
            } else {
              _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
            }
            // Builds the entity in constructor order, matching the other readers, so a paged item
            // equals the Flow item for the same row.
            _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Released in finally so a failing page load does not leave the statement open.
          _stmt.close();
        }
      }, $completion);
      }
    };
  }

  // Returns the row with the given id, or null when no row has it. The SQL uses SELECT *, so
  // column positions come from the table layout and each one is looked up by name.
  @Override
  public Object getSmsById(final long id, final Continuation<? super SmsEntity> $completion) {
    final String _sql = "SELECT * FROM sms WHERE id = ?";
    // true, false: a read-only connection and no transaction, the pair every one-shot read below
    // uses.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Starts at 1 because SQLite numbers its ? placeholders from 1.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // getColumnIndexOrThrow throws if the result lacks a column with this name, so a table
        // without one of these twelve columns fails here before any row is read.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final SmsEntity _result;
        // Only one step() is taken. A false result means no row has this id, and any further rows
        // would be ignored.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          // Category conversion runs only when a row was found; on a miss no converter is called.
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          // The single matched row becomes the result directly, without building a list.
          _result = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
        } else {
          // A missing row gives null rather than an exception, so callers must handle null.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Same mapping and ordering as getAllSms, limited to rows whose isRead is stored as 0. A row
  // holding any other value, including NULL, is left out, and the Flow re-runs on every write to
  // `sms`, so a markAsRead call drops the row from the next emission.
  @Override
  public Flow<List<SmsEntity>> getUnreadSms() {
    // isRead = 0 matches the 0 that the adapters store for false; reading treats any non-zero
    // value as true, so both sides agree.
    final String _sql = "SELECT `sms`.`id` AS `id`, `sms`.`sender` AS `sender`, `sms`.`content` AS `content`, `sms`.`timestamp` AS `timestamp`, `sms`.`category` AS `category`, `sms`.`priority` AS `priority`, `sms`.`isRead` AS `isRead`, `sms`.`isProcessed` AS `isProcessed`, `sms`.`isAlerted` AS `isAlerted`, `sms`.`extractedData` AS `extractedData`, `sms`.`matchedRuleId` AS `matchedRuleId`, `sms`.`responseTime` AS `responseTime` FROM sms WHERE isRead = 0 ORDER BY timestamp DESC";
    // Observes the whole `sms` table, not only the unread rows, so any write re-runs the query
    // even if the unread set is unchanged.
    return FlowUtil.createFlow(__db, false, new String[] {"sms"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = 0;
        final int _columnIndexOfSender = 1;
        final int _columnIndexOfContent = 2;
        final int _columnIndexOfTimestamp = 3;
        final int _columnIndexOfCategory = 4;
        final int _columnIndexOfPriority = 5;
        final int _columnIndexOfIsRead = 6;
        final int _columnIndexOfIsProcessed = 7;
        final int _columnIndexOfIsAlerted = 8;
        final int _columnIndexOfExtractedData = 9;
        final int _columnIndexOfMatchedRuleId = 10;
        final int _columnIndexOfResponseTime = 11;
        // An empty list is emitted when every row is read.
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_columnIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_columnIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          // The stored flag is narrowed to int and tested against 0; on this query it is always 0,
          // given the WHERE clause.
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_columnIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_columnIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_columnIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_columnIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          // Each entity here has isRead false, because the filter allows only rows stored as 0.
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed on every path, including when the Flow's collector is cancelled mid-read and the
        // block throws.
        _stmt.close();
      }
    });
  }

  // Paged form of getUnreadSms. Marking a row read writes `sms`, which invalidates this source, so
  // the reloaded pages no longer contain it.
  @Override
  public PagingSource<Integer, SmsEntity> getUnreadSmsPaging() {
    final String _sql = "SELECT `sms`.`id` AS `id`, `sms`.`sender` AS `sender`, `sms`.`content` AS `content`, `sms`.`timestamp` AS `timestamp`, `sms`.`category` AS `category`, `sms`.`priority` AS `priority`, `sms`.`isRead` AS `isRead`, `sms`.`isProcessed` AS `isProcessed`, `sms`.`isAlerted` AS `isAlerted`, `sms`.`extractedData` AS `extractedData`, `sms`.`matchedRuleId` AS `matchedRuleId`, `sms`.`responseTime` AS `responseTime` FROM sms WHERE isRead = 0 ORDER BY timestamp DESC";
    // Like getAllSmsPaging, the query takes no argument and is watched on "sms".
    return new LimitOffsetPagingSource<SmsEntity>(new RoomRawQuery(_sql), __db, "sms") {
      @Override
      @NonNull
      protected Object convertRows(@NonNull final RoomRawQuery _limitOffsetQuery,
          final int itemCount, @NonNull final Continuation<? super List<? extends SmsEntity>> $completion) {
        // Each page read runs on its own read-only connection without a transaction.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
        final SQLiteStatement _stmt = _connection.prepare(_limitOffsetQuery.getSql());
        // The wrapped query's binding runs before stepping, the same as in the other paged
        // readers.
        _limitOffsetQuery.getBindingFunction().invoke(_stmt);
        try {
          // Positions are fixed by the explicit column list in _sql, not looked up.
          final int _columnIndexOfId = 0;
          final int _columnIndexOfSender = 1;
          final int _columnIndexOfContent = 2;
          final int _columnIndexOfTimestamp = 3;
          final int _columnIndexOfCategory = 4;
          final int _columnIndexOfPriority = 5;
          final int _columnIndexOfIsRead = 6;
          final int _columnIndexOfIsProcessed = 7;
          final int _columnIndexOfIsAlerted = 8;
          final int _columnIndexOfExtractedData = 9;
          final int _columnIndexOfMatchedRuleId = 10;
          final int _columnIndexOfResponseTime = 11;
          final List<SmsEntity> _result = new ArrayList<SmsEntity>();
          while (_stmt.step()) {
            final SmsEntity _item;
            final long _tmpId;
            _tmpId = _stmt.getLong(_columnIndexOfId);
            final String _tmpSender;
            if (_stmt.isNull(_columnIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _stmt.getText(_columnIndexOfSender);
            }
            final String _tmpContent;
            if (_stmt.isNull(_columnIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _stmt.getText(_columnIndexOfContent);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
            final SmsCategory _tmpCategory;
            final String _tmp;
            if (_stmt.isNull(_columnIndexOfCategory)) {
              _tmp = null;
            } else {
              _tmp = _stmt.getText(_columnIndexOfCategory);
            }
            _tmpCategory = __converters.toSmsCategory(_tmp);
            final Priority _tmpPriority;
            final String _tmp_1;
            if (_stmt.isNull(_columnIndexOfPriority)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfPriority);
            }
            // Priority text is converted per row, with null passed through to the converter.
            _tmpPriority = __converters.toPriority(_tmp_1);
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRead));
            _tmpIsRead = _tmp_2 != 0;
            final boolean _tmpIsProcessed;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfIsProcessed));
            _tmpIsProcessed = _tmp_3 != 0;
            final boolean _tmpIsAlerted;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsAlerted));
            _tmpIsAlerted = _tmp_4 != 0;
            final String _tmpExtractedData;
            if (_stmt.isNull(_columnIndexOfExtractedData)) {
              _tmpExtractedData = null;
            } else {
              _tmpExtractedData = _stmt.getText(_columnIndexOfExtractedData);
            }
            final Long _tmpMatchedRuleId;
            if (_stmt.isNull(_columnIndexOfMatchedRuleId)) {
              _tmpMatchedRuleId = null;
            } else {
              _tmpMatchedRuleId = _stmt.getLong(_columnIndexOfMatchedRuleId);
            }
            final Long _tmpResponseTime;
            if (_stmt.isNull(_columnIndexOfResponseTime)) {
              _tmpResponseTime = null;
            } else {
              _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
            }
            // Constructor order matches every other reader in this class.
            _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, even if a row fails to convert.
          _stmt.close();
        }
      }, $completion);
      }
    };
  }

  // Returns rows of one category, newest first, re-emitting on every write to `sms`. The argument
  // is compared as raw text with =, so it must be exactly the string __converters.fromSmsCategory
  // stores; no conversion happens here. Binding null makes the test `category = NULL`, which is
  // never true, so every emission is empty.
  @Override
  public Flow<List<SmsEntity>> getSmsByCategory(final String category) {
    // SELECT * takes the table's column order, so the indexes below are looked up by name.
    final String _sql = "SELECT * FROM sms WHERE category = ? ORDER BY timestamp DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"sms"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null category binds SQL NULL, which matches no row, not even rows whose category is
        // NULL.
        if (category == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, category);
        }
        // Looked up once per emission, before stepping, and reused for every row.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        // An unknown category string gives an empty list, not an error.
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          // The stored text is turned back into an SmsCategory, so each entity's category is what
          // the converter makes of the string that matched.
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          // Entities are assembled in the same field order as every other reader.
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Each re-run of the Flow prepares and closes its own statement.
        _stmt.close();
      }
    });
  }

  // Paged form of getSmsByCategory. Unlike the argument-free paging methods, this query has an
  // argument, so its binding is attached to the RoomRawQuery as a lambda that the paging source
  // applies each time it prepares a page.
  @Override
  public PagingSource<Integer, SmsEntity> getSmsByCategoryPaging(final String category) {
    // Same raw-text rule as getSmsByCategory: the argument must equal the stored converter string.
    final String _sql = "SELECT * FROM sms WHERE category = ? ORDER BY timestamp DESC";
    // The lambda captures category and binds placeholder 1 only; it runs again for every page load
    // and every reload after invalidation.
    return new LimitOffsetPagingSource<SmsEntity>(new RoomRawQuery(_sql, (_stmt) -> {
      // A null category binds NULL, which makes every page empty.
      if (category == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, category);
      }
      // Returns Unit because the binding function has no result.
      return Unit.INSTANCE;
    }), __db, "sms") {
      @Override
      @NonNull
      protected Object convertRows(@NonNull final RoomRawQuery _limitOffsetQuery,
          final int itemCount, @NonNull final Continuation<? super List<? extends SmsEntity>> $completion) {
        // Read-only, no transaction, like the other paged readers.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
        final SQLiteStatement _stmt = _connection.prepare(_limitOffsetQuery.getSql());
        // Applies the lambda from the RoomRawQuery above, so the category is bound before any row
        // is read.
        _limitOffsetQuery.getBindingFunction().invoke(_stmt);
        try {
          // The query is SELECT *, so positions are found by name instead of being fixed as in the
          // explicit-column paging methods.
          final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
          final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
          final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
          final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
          final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
          final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
          final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
          final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
          final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
          final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
          final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
          final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
          final List<SmsEntity> _result = new ArrayList<SmsEntity>();
          // Reads the rows of one page; an empty page ends the pager's loading in that direction.
          while (_stmt.step()) {
            final SmsEntity _item;
            final long _tmpId;
            _tmpId = _stmt.getLong(_cursorIndexOfId);
            final String _tmpSender;
            if (_stmt.isNull(_cursorIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _stmt.getText(_cursorIndexOfSender);
            }
            final String _tmpContent;
            if (_stmt.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _stmt.getText(_cursorIndexOfContent);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
            final SmsCategory _tmpCategory;
            final String _tmp_1;
            if (_stmt.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _stmt.getText(_cursorIndexOfCategory);
            }
            // Converts the category text of each row back to the enum.
            _tmpCategory = __converters.toSmsCategory(_tmp_1);
            final Priority _tmpPriority;
            final String _tmp_2;
            if (_stmt.isNull(_cursorIndexOfPriority)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _stmt.getText(_cursorIndexOfPriority);
            }
            _tmpPriority = __converters.toPriority(_tmp_2);
            final boolean _tmpIsRead;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
            // Non-zero means true, the same rule as elsewhere.
            _tmpIsRead = _tmp_3 != 0;
            final boolean _tmpIsProcessed;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
            _tmpIsProcessed = _tmp_4 != 0;
            final boolean _tmpIsAlerted;
            final int _tmp_5;
            _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
            _tmpIsAlerted = _tmp_5 != 0;
            final String _tmpExtractedData;
            if (_stmt.isNull(_cursorIndexOfExtractedData)) {
              _tmpExtractedData = null;
            } else {
              _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
            }
            final Long _tmpMatchedRuleId;
            if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
              _tmpMatchedRuleId = null;
            } else {
              _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
            }
            final Long _tmpResponseTime;
            if (_stmt.isNull(_cursorIndexOfResponseTime)) {
              _tmpResponseTime = null;
            } else {
              _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
            }
            // Field order matches the other readers.
            _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Released in finally on both success and failure.
          _stmt.close();
        }
      }, $completion);
      }
    };
  }

  // Keeps rows whose stored priority text compares greater than or equal to the argument under
  // SQLite's text ordering, newest first. The cut-off therefore follows the alphabetic order of
  // the strings the converter stores. Example: binding "M" keeps "M" and "X" and drops "A". Rows
  // with a NULL priority never pass, and binding null returns no rows.
  @Override
  public Flow<List<SmsEntity>> getSmsByPriority(final String priority) {
    // >= compares strings, not enum positions, so the set returned depends on the exact text of
    // each stored priority.
    final String _sql = "SELECT * FROM sms WHERE priority >= ? ORDER BY timestamp DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"sms"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Null binds SQL NULL, and any comparison with NULL is not true, so the Flow emits empty
        // lists.
        if (priority == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, priority);
        }
        // Column positions come from the table layout via lookup by name, since the SQL uses
        // SELECT *.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        // The list holds every row that passes the text comparison, in descending timestamp order.
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          // Each matching row's priority text is turned back into a Priority; the result may be
          // above the requested level by text ordering only.
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          // Constructor order matches the other readers.
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally after each emission's query.
        _stmt.close();
      }
    });
  }

  // Paged form of getSmsByPriority, with the same text comparison. The argument is bound through a
  // lambda on the RoomRawQuery, so every page load and every reload after a write to `sms` binds
  // it again.
  @Override
  public PagingSource<Integer, SmsEntity> getSmsByPriorityPaging(final String priority) {
    final String _sql = "SELECT * FROM sms WHERE priority >= ? ORDER BY timestamp DESC";
    // The captured priority fills placeholder 1 on every statement the paging source prepares.
    return new LimitOffsetPagingSource<SmsEntity>(new RoomRawQuery(_sql, (_stmt) -> {
      // A null argument binds NULL and yields only empty pages.
      if (priority == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, priority);
      }
      return Unit.INSTANCE;
    }), __db, "sms") {
      @Override
      @NonNull
      protected Object convertRows(@NonNull final RoomRawQuery _limitOffsetQuery,
          final int itemCount, @NonNull final Continuation<? super List<? extends SmsEntity>> $completion) {
        // Each page is read on a read-only connection.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
        final SQLiteStatement _stmt = _connection.prepare(_limitOffsetQuery.getSql());
        // Binding happens before the first step(); the same value is applied for every page.
        _limitOffsetQuery.getBindingFunction().invoke(_stmt);
        try {
          // SELECT * again means lookups by name rather than fixed positions.
          final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
          final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
          final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
          final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
          final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
          final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
          final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
          final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
          final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
          final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
          final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
          final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
          final List<SmsEntity> _result = new ArrayList<SmsEntity>();
          while (_stmt.step()) {
            final SmsEntity _item;
            final long _tmpId;
            _tmpId = _stmt.getLong(_cursorIndexOfId);
            final String _tmpSender;
            if (_stmt.isNull(_cursorIndexOfSender)) {
              _tmpSender = null;
            } else {
              _tmpSender = _stmt.getText(_cursorIndexOfSender);
            }
            final String _tmpContent;
            if (_stmt.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _stmt.getText(_cursorIndexOfContent);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
            final SmsCategory _tmpCategory;
            final String _tmp_1;
            if (_stmt.isNull(_cursorIndexOfCategory)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _stmt.getText(_cursorIndexOfCategory);
            }
            _tmpCategory = __converters.toSmsCategory(_tmp_1);
            final Priority _tmpPriority;
            final String _tmp_2;
            if (_stmt.isNull(_cursorIndexOfPriority)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _stmt.getText(_cursorIndexOfPriority);
            }
            // The stored priority text converts back to an enum per row.
            _tmpPriority = __converters.toPriority(_tmp_2);
            final boolean _tmpIsRead;
            final int _tmp_3;
            _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
            _tmpIsRead = _tmp_3 != 0;
            final boolean _tmpIsProcessed;
            final int _tmp_4;
            _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
            _tmpIsProcessed = _tmp_4 != 0;
            final boolean _tmpIsAlerted;
            final int _tmp_5;
            _tmp_5 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
            _tmpIsAlerted = _tmp_5 != 0;
            final String _tmpExtractedData;
            if (_stmt.isNull(_cursorIndexOfExtractedData)) {
              _tmpExtractedData = null;
            } else {
              _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
            }
            final Long _tmpMatchedRuleId;
            if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
              _tmpMatchedRuleId = null;
            } else {
              _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
            }
            final Long _tmpResponseTime;
            if (_stmt.isNull(_cursorIndexOfResponseTime)) {
              _tmpResponseTime = null;
            } else {
              _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
            }
            // Same constructor order as everywhere else in this class.
            _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when a page read fails.
          _stmt.close();
        }
      }, $completion);
      }
    };
  }

  // Substring search on sender, newest first, returning at most limit rows. '%' || ? || '%'
  // surrounds the argument with wildcards, so "ank" matches "Bank" and "Frank". A % or _ inside
  // the argument also acts as a wildcard, and SQLite's LIKE ignores case for ASCII letters by
  // default. A null argument makes the whole pattern NULL, so no row matches.
  @Override
  public Object searchSmsBySender(final String sender, final int limit,
      final Continuation<? super List<SmsEntity>> $completion) {
    // The concatenation happens inside SQL, so the argument stays a bound value and is never
    // spliced into the statement text.
    final String _sql = "SELECT * FROM sms WHERE sender LIKE '%' || ? || '%' ORDER BY timestamp DESC LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null sender binds NULL; '%' || NULL is NULL, and LIKE NULL matches nothing.
        if (sender == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sender);
        }
        // Set directly to 2 because the LIMIT placeholder is the second ? in the SQL.
        _argIndex = 2;
        // The int limit is widened to long for binding. SQLite reads a negative LIMIT as no upper
        // bound, and a limit of 0 returns an empty list.
        _stmt.bindLong(_argIndex, limit);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        // Up to limit entities, newest first.
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        // Returned after the loop, so the caller gets a complete list or an exception, never a
        // partial one.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Substring search on content, with the same wildcard, case and null rules as searchSmsBySender.
  // Example: "code" matches "Your code is ..." and "CODE:". A null content argument returns an
  // empty list.
  @Override
  public Object searchSmsByContent(final String content, final int limit,
      final Continuation<? super List<SmsEntity>> $completion) {
    // LIMIT applies after sorting, so the most recent matches are the ones kept.
    final String _sql = "SELECT * FROM sms WHERE content LIKE '%' || ? || '%' ORDER BY timestamp DESC LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null argument binds NULL and matches no row.
        if (content == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, content);
        }
        _argIndex = 2;
        // LIMIT is bound second, after the search text.
        _stmt.bindLong(_argIndex, limit);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          // Matched rows are converted with the same helpers as every other query.
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally, whether or not the search completes.
        _stmt.close();
      }
    }, $completion);
  }

  // Searches sender and content together, newest first, up to limit rows. A row matches when
  // either field contains the query, and a row matching both still appears once, because the OR
  // applies per row. Example: "bank" returns a row sent by "MyBank" and also a row whose text
  // mentions "bank transfer".
  @Override
  public Object searchSms(final String query, final int limit,
      final Continuation<? super List<SmsEntity>> $completion) {
    // Three placeholders: the query for sender, the same query for content, then the limit.
    final String _sql = "SELECT * FROM sms WHERE sender LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%' ORDER BY timestamp DESC LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // First occurrence, used by the sender LIKE.
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 2;
        // Bound again because SQLite's ? placeholders are positional, so each occurrence needs its
        // own value even when the two are equal.
        if (query == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, query);
        }
        _argIndex = 3;
        // The limit goes in the third position, matching its place in the SQL.
        _stmt.bindLong(_argIndex, limit);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        // Newest matches first, capped at limit.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts rows whose isRead is stored as 0. COUNT(*) without GROUP BY always yields exactly one
  // non-null row, so the result is that count, for example 0 on an empty table rather than null.
  @Override
  public Object getUnreadCount(final Continuation<? super Integer> $completion) {
    // The filter matches the 0 that the adapters write for unread rows.
    final String _sql = "SELECT COUNT(*) FROM sms WHERE isRead = 0";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // The single aggregate row is always present, so this branch is the one taken.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The long count is narrowed to int before boxing.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts rows whose category text equals the argument. As with getSmsByCategory, the argument
  // must be the exact stored converter string; a null argument counts 0.
  @Override
  public Object getCategoryCount(final String category,
      final Continuation<? super Integer> $completion) {
    // One placeholder, compared with = as raw text.
    final String _sql = "SELECT COUNT(*) FROM sms WHERE category = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Null binds NULL, which matches no row, so the count comes back 0.
        if (category == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, category);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The count is read from column 0 of the only row.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts rows whose priority text is exactly the argument. It uses =, unlike the >= in
  // getSmsByPriority, so higher priorities are not included.
  @Override
  public Object getPriorityCount(final String priority,
      final Continuation<? super Integer> $completion) {
    // Equality on stored text; a null argument counts 0.
    final String _sql = "SELECT COUNT(*) FROM sms WHERE priority = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Null binds SQL NULL, which equals nothing.
        if (priority == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, priority);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // Narrowed from long to int like the other counts.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Counts every row in `sms` with no filter, on a read-only connection.
  @Override
  public Object getTotalCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM sms";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // The single COUNT row is always returned, so the result is 0 on an empty table.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            // The count narrowed to int.
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Manual newest-first paging without a PagingSource: offset rows are skipped, then up to limit
  // rows are returned. Example: limit 20 with offset 40 returns the 41st to 60th most recent rows,
  // and an offset past the last row returns an empty list. Writes between calls can shift which
  // rows fall on a page.
  @Override
  public Object getSmsWithPagination(final int limit, final int offset,
      final Continuation<? super List<SmsEntity>> $completion) {
    // LIMIT ? OFFSET ? applies after ORDER BY, so the offset counts from the newest row.
    final String _sql = "SELECT * FROM sms ORDER BY timestamp DESC LIMIT ? OFFSET ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // LIMIT is placeholder 1 and OFFSET placeholder 2, matching their order in the SQL.
        _stmt.bindLong(_argIndex, limit);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, offset);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        // Holds at most limit entities.
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        // The page is returned in timestamp-descending order.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns rows whose timestamp lies in the range, newest first. BETWEEN includes both ends, so a
  // row stamped exactly startTime or endTime is returned. If startTime is greater than endTime, no
  // row qualifies and the list is empty. Both bounds must be in the same unit the timestamp column
  // holds.
  @Override
  public Object getSmsByTimeRange(final long startTime, final long endTime,
      final Continuation<? super List<SmsEntity>> $completion) {
    // BETWEEN ? AND ? is the same as timestamp >= start AND timestamp <= end.
    final String _sql = "SELECT * FROM sms WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The start bound fills placeholder 1.
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        // The end bound fills placeholder 2.
        _stmt.bindLong(_argIndex, endTime);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        // An empty range gives an empty list.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Flow form of getSmsByTimeRange that re-runs on every write to `sms`. The bounds are captured
  // once, so the window stays fixed; a row stamped after endTime does not appear, however long the
  // Flow is collected.
  @Override
  public Flow<List<SmsEntity>> getSmsByTimeRangeFlow(final long startTime, final long endTime) {
    // Same inclusive BETWEEN as the one-shot version.
    final String _sql = "SELECT * FROM sms WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp DESC";
    // Observes `sms` without a transaction, like the other Flows.
    return FlowUtil.createFlow(__db, false, new String[] {"sms"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The captured start bound is bound again on every re-run.
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        // Each emission is a newly built list for the current table contents.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns each distinct sender once, sorted as text. DISTINCT collapses repeats, and ORDER BY
  // sender ASC uses SQLite's ordering, which places NULL first. So if any row has a null sender,
  // the list begins with a null entry. Under the default BINARY collation, uppercase sorts before
  // lowercase: "Bank" comes before "alerts".
  @Override
  public Object getAllSenders(final Continuation<? super List<String>> $completion) {
    // Only the sender column is selected, so column 0 is the whole row.
    final String _sql = "SELECT DISTINCT sender FROM sms ORDER BY sender ASC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<String> _result = new ArrayList<String>();
        while (_stmt.step()) {
          final String _item;
          // A NULL sender is kept as a null element instead of being skipped, so callers must
          // handle null entries.
          if (_stmt.isNull(0)) {
            _item = null;
          } else {
            _item = _stmt.getText(0);
          }
          _result.add(_item);
        }
        // The list is empty when the table is empty.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns up to limit rows from one sender, newest first. The test is exact equality, unlike the
  // LIKE in searchSmsBySender, so under the default BINARY collation "bank" does not find "Bank".
  // A null argument matches no row.
  @Override
  public Object getSmsBySender(final String sender, final int limit,
      final Continuation<? super List<SmsEntity>> $completion) {
    // sender = ? needs an exact match; LIMIT caps the result after sorting.
    final String _sql = "SELECT * FROM sms WHERE sender = ? ORDER BY timestamp DESC LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Null binds SQL NULL, so rows with a null sender are not returned either.
        if (sender == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, sender);
        }
        _argIndex = 2;
        // The second placeholder is the limit, widened to long.
        _stmt.bindLong(_argIndex, limit);
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfSender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sender");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _cursorIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _cursorIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _cursorIndexOfIsRead = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isRead");
        final int _cursorIndexOfIsProcessed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProcessed");
        final int _cursorIndexOfIsAlerted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isAlerted");
        final int _cursorIndexOfExtractedData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extractedData");
        final int _cursorIndexOfMatchedRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "matchedRuleId");
        final int _cursorIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<SmsEntity> _result = new ArrayList<SmsEntity>();
        while (_stmt.step()) {
          final SmsEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final String _tmpSender;
          if (_stmt.isNull(_cursorIndexOfSender)) {
            _tmpSender = null;
          } else {
            _tmpSender = _stmt.getText(_cursorIndexOfSender);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp);
          final SmsCategory _tmpCategory;
          final String _tmp;
          if (_stmt.isNull(_cursorIndexOfCategory)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_cursorIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp);
          final Priority _tmpPriority;
          final String _tmp_1;
          if (_stmt.isNull(_cursorIndexOfPriority)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_cursorIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_1);
          final boolean _tmpIsRead;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfIsRead));
          _tmpIsRead = _tmp_2 != 0;
          final boolean _tmpIsProcessed;
          final int _tmp_3;
          _tmp_3 = (int) (_stmt.getLong(_cursorIndexOfIsProcessed));
          _tmpIsProcessed = _tmp_3 != 0;
          final boolean _tmpIsAlerted;
          final int _tmp_4;
          _tmp_4 = (int) (_stmt.getLong(_cursorIndexOfIsAlerted));
          _tmpIsAlerted = _tmp_4 != 0;
          final String _tmpExtractedData;
          if (_stmt.isNull(_cursorIndexOfExtractedData)) {
            _tmpExtractedData = null;
          } else {
            _tmpExtractedData = _stmt.getText(_cursorIndexOfExtractedData);
          }
          final Long _tmpMatchedRuleId;
          if (_stmt.isNull(_cursorIndexOfMatchedRuleId)) {
            _tmpMatchedRuleId = null;
          } else {
            _tmpMatchedRuleId = _stmt.getLong(_cursorIndexOfMatchedRuleId);
          }
          final Long _tmpResponseTime;
          if (_stmt.isNull(_cursorIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_cursorIndexOfResponseTime);
          }
          _item = new SmsEntity(_tmpId,_tmpSender,_tmpContent,_tmpTimestamp,_tmpCategory,_tmpPriority,_tmpIsRead,_tmpIsProcessed,_tmpIsAlerted,_tmpExtractedData,_tmpMatchedRuleId,_tmpResponseTime);
          _result.add(_item);
        }
        // Newest rows from this sender, at most limit of them.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets isRead to 1 for one id in a write transaction. A single step() runs the UPDATE, and an id
  // with no row updates nothing and returns normally. Because this writes `sms`, open Flows and
  // paging sources over the table re-query afterwards.
  @Override
  public Object markAsRead(final long id, final Continuation<? super Unit> $completion) {
    // Writes 1, the value the isRead = 0 filters treat as read.
    final String _sql = "UPDATE sms SET isRead = 1 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The id fills the only placeholder.
        _stmt.bindLong(_argIndex, id);
        // The step's return value is not needed; an UPDATE produces no rows.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets isRead to 1 on every row in one statement, inside a transaction. On an empty table it
  // changes nothing. Afterwards getUnreadSms emits an empty list and getUnreadCount returns 0.
  @Override
  public Object markAllAsRead(final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE sms SET isRead = 1";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step() updates all rows at once.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets isProcessed to 1 for one id. An unknown id changes nothing, and repeating the call on the
  // same id leaves the value at 1.
  @Override
  public Object markAsProcessed(final long id, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE sms SET isProcessed = 1 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binds the id for the WHERE clause.
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets isAlerted to 1 for one id, under the same rules as markAsProcessed: a missing id is
  // ignored and repeats are harmless.
  @Override
  public Object markAsAlerted(final long id, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE sms SET isAlerted = 1 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The id fills the single placeholder.
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes by key without needing an entity; the effect matches deleteSms for an entity carrying
  // this id. An unknown id deletes nothing.
  @Override
  public Object deleteSmsById(final long id, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM sms WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binds the key and runs the DELETE in one step.
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes rows stamped strictly before the cutoff, so a row stamped exactly at the cutoff is
  // kept. Example: a cutoff of 1000 removes a row at 999 and keeps one at 1000.
  @Override
  public Object deleteOldSms(final long timestamp, final Continuation<? super Unit> $completion) {
    // < rather than <=, so the boundary row survives.
    final String _sql = "DELETE FROM sms WHERE timestamp < ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The cutoff must be in the same unit as the stored timestamps.
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Removes every row in one statement inside a transaction. Flows over `sms` then emit empty
  // lists, and every count returns 0.
  @Override
  public Object deleteAllSms(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM sms";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // One step() deletes all rows.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes every row whose id is in the list. The IN clause gets one placeholder per element, and
  // it is built before the transaction starts, so the SQL text depends on the list's size at call
  // time. Example: [3, 7, 9] gives "DELETE FROM sms WHERE id IN (?,?,?)" with 3, 7 and 9 bound at
  // positions 1, 2 and 3.
  @Override
  public Object deleteSmsByIds(final List<Long> ids, final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("DELETE FROM sms WHERE id IN (");
    // The size is read now, but the elements are bound later inside the lambda, so the list must
    // keep the same contents until the write runs.
    final int _inputSize = ids.size();
    // Appends the comma-separated ? marks. For an empty list the SQL ends in "IN ()", which SQLite
    // accepts and treats as matching no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // The finished SQL is captured by the lambda below and prepared once.
    final String _sql = _stringBuilder.toString();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        for (Long _item : ids) {
          // A null element binds NULL; id = NULL is never true, so that position deletes nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          // Advances once per element so each value lands on its own placeholder.
          _argIndex++;
        }
        // A single step() deletes all matching rows at once. Ids that match no row are skipped
        // without error.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }
}
