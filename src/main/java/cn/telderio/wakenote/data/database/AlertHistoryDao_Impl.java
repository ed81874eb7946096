/*
 * Stores and reads alert history records in the alert_history table, implementing AlertHistoryDao
 * on top of a RoomDatabase. Writes use either the two entity adapters built in the constructor (an
 * INSERT OR REPLACE and a DELETE by id) or inline UPDATE and DELETE statements, and each one runs
 * on a writable connection inside a transaction through DBUtil.performSuspending. Reads prepare a
 * statement, bind arguments from index 1, step through the rows, and rebuild each AlertHistory
 * from its twelve columns. They close the statement in a finally block. One shared Converters
 * instance turns AlertType and AlertStatus into the text stored in the table and back again. Two
 * reads return a Flow that re-runs its query whenever alert_history changes; the other methods are
 * suspending calls that take a Continuation and return Object.
 */
package cn.telderio.wakenote.data.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import cn.telderio.wakenote.data.local.Converters;
import cn.telderio.wakenote.data.model.AlertHistory;
import cn.telderio.wakenote.data.model.AlertStatus;
import cn.telderio.wakenote.data.model.AlertType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Deprecation warnings are suppressed for the whole class, so any deprecated library members used
 * by the methods below compile without warnings.
 */
@SuppressWarnings("deprecation")
public final class AlertHistoryDao_Impl implements AlertHistoryDao {
  /**
   * Every operation runs against this database: DBUtil.performSuspending gets a connection from it
   * for each call, and FlowUtil.createFlow also watches it for writes to alert_history so that
   * observed queries re-run.
   */
  private final RoomDatabase __db;

  /**
   * All binds and reads share this converter. The text that fromAlertType and fromAlertStatus
   * produce is exactly what lands in the alertType and status columns. Any filter that takes a raw
   * String must therefore match that text for rows to be found.
   */
  private final Converters __converters = new Converters();

  /**
   * Holds the INSERT OR REPLACE text and the mapping from an AlertHistory to its twelve
   * placeholders. It is created once in the constructor and reused by all three insert methods.
   */
  private final EntityInsertAdapter<AlertHistory> __insertAdapterOfAlertHistory;

  /**
   * Holds the DELETE-by-id text and binds only the entity's id. deleteAlertHistory(AlertHistory)
   * uses it; the String overload of deleteAlertHistory uses its own inline statement instead.
   */
  private final EntityDeleteOrUpdateAdapter<AlertHistory> __deleteAdapterOfAlertHistory;

  /**
   * Only stores the database and builds the two adapters; no SQL runs while constructing. The
   * adapters receive a connection later, when insert or handle is called inside a
   * performSuspending block.
   */
  public AlertHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAlertHistory = new EntityInsertAdapter<AlertHistory>() {
      @Override
      protected @NonNull String createQuery() {
        // Placeholder order here must stay in step with the bind indices below: position 1 is id,
        // 5 is alertType, 8 is status, 11 is executedAt and 12 is responseTime. OR REPLACE makes
        // an insert whose key collides with an existing row delete that row and write the new one.
        // Saving an edited record therefore overwrites it instead of failing with a constraint
        // error.
        return "INSERT OR REPLACE INTO `alert_history` (`id`,`smsId`,`ruleId`,`ruleName`,`alertType`,`recipient`,`content`,`status`,`errorMessage`,`timestamp`,`executedAt`,`responseTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AlertHistory entity) {
        // Each nullable text property is checked first so that bindText only ever receives a
        // non-null string. An absent value is stored as SQL NULL.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        if (entity.getSmsId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSmsId());
        }
        if (entity.getRuleId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getRuleId());
        }
        if (entity.getRuleName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getRuleName());
        }
        // The enum is stored as whatever text the converter returns for it. If the converter
        // returns null, the column receives NULL, and reading it back hands null to toAlertType.
        final String _tmp = __converters.fromAlertType(entity.getAlertType());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp);
        }
        if (entity.getRecipient() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getRecipient());
        }
        if (entity.getContent() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getContent());
        }
        // Status is converted the same way as alertType. The filter and update methods below
        // convert their status argument with the same fromAlertStatus call, which keeps stored and
        // compared text identical.
        final String _tmp_1 = __converters.fromAlertStatus(entity.getStatus());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp_1);
        }
        if (entity.getErrorMessage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getErrorMessage());
        }
        // timestamp and executedAt are bound with no null check because they come back as
        // primitive longs. Every list query orders by executedAt and every range or cutoff query
        // compares against it, so this is the value that decides where a record appears.
        statement.bindLong(10, entity.getTimestamp());
        statement.bindLong(11, entity.getExecutedAt());
        // responseTime is a boxed Long that may be absent. Checking for null before bindLong
        // avoids the NullPointerException that unboxing a null would throw, and stores NULL
        // instead.
        if (entity.getResponseTime() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getResponseTime());
        }
      }
    };
    this.__deleteAdapterOfAlertHistory = new EntityDeleteOrUpdateAdapter<AlertHistory>() {
      @Override
      protected @NonNull String createQuery() {
        // Only the id column identifies the row to remove; every other field of the passed entity
        // is ignored.
        return "DELETE FROM `alert_history` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AlertHistory entity) {
        // A null id binds NULL, and because `id = NULL` is never true in SQL, no row is deleted
        // and no error is raised.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
      }
    };
  }

  /**
   * Writes one record. The false and true arguments mean not read-only and in a transaction, so
   * the adapter runs on a writer connection inside a transaction. The Object return carries Unit
   * back through the Continuation, or the coroutine suspension marker while the call is still
   * pending.
   */
  @Override
  public Object insertAlertHistory(final AlertHistory alertHistory,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The adapter prepares its INSERT OR REPLACE on this connection, binds the entity and
      // executes it once.
      __insertAdapterOfAlertHistory.insert(_connection, alertHistory);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Writes a whole list inside one transaction, so the rows are committed together. If binding or
   * inserting any element throws, the transaction is abandoned and the earlier rows of the same
   * call are not kept. An empty list opens and completes the transaction without touching the
   * table.
   */
  @Override
  public Object insertAlertHistories(final List<AlertHistory> alertHistories,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // For a list, the adapter reuses one statement and binds and executes it once per element,
      // in list order. If two elements share an id, the later one replaces the earlier one because
      // of OR REPLACE.
      __insertAdapterOfAlertHistory.insert(_connection, alertHistories);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Uses the same adapter, the same transaction settings and the same list semantics as
   * insertAlertHistories. Given the same list, both leave the table in the same state.
   */
  @Override
  public Object insertAlertHistoryList(final List<AlertHistory> alertHistoryList,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfAlertHistory.insert(_connection, alertHistoryList);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Removes the stored row whose id equals the entity's id, inside a write transaction. Because
   * handle binds only the id, an outdated or edited copy of a record still deletes the stored row.
   */
  @Override
  public Object deleteAlertHistory(final AlertHistory alertHistory,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfAlertHistory.handle(_connection, alertHistory);
      return Unit.INSTANCE;
    }, $completion);
  }

  /**
   * Observes every record, newest executedAt first. FlowUtil.createFlow runs the lambda when the
   * Flow is collected and again each time alert_history is invalidated by a write through this
   * database, emitting a freshly built list each time. The false argument means the query itself
   * is not wrapped in a transaction.
   */
  @Override
  public Flow<List<AlertHistory>> getAllAlertHistories() {
    // The columns are listed explicitly with aliases, so their positions are fixed, from 0 for id
    // to 11 for responseTime. The loop reads by those positions rather than by name. Reordering
    // this SELECT list means reordering every index read below as well.
    final String _sql = "SELECT `alert_history`.`id` AS `id`, `alert_history`.`smsId` AS `smsId`, `alert_history`.`ruleId` AS `ruleId`, `alert_history`.`ruleName` AS `ruleName`, `alert_history`.`alertType` AS `alertType`, `alert_history`.`recipient` AS `recipient`, `alert_history`.`content` AS `content`, `alert_history`.`status` AS `status`, `alert_history`.`errorMessage` AS `errorMessage`, `alert_history`.`timestamp` AS `timestamp`, `alert_history`.`executedAt` AS `executedAt`, `alert_history`.`responseTime` AS `responseTime` FROM alert_history ORDER BY executedAt DESC";
    // Naming alert_history as the observed table is what ties re-emission to writes. Any insert,
    // update or delete on it triggers a new run, even if it does not change the result.
    return FlowUtil.createFlow(__db, false, new String[] {"alert_history"}, (_connection) -> {
      // A new statement is prepared for every emission. The finally block closes it even if
      // converting a row throws, so a failing run does not leave it open.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        // step() moves to the next row and returns false when the rows are used up. For an empty
        // table the loop body never runs and an empty list, not null, is emitted.
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          // Column reads use 0-based positions, unlike the 1-based bind indices used for
          // placeholders. Here position 0 is id.
          if (_stmt.isNull(0)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(0);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(1)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(1);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(2)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(2);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(3)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(3);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(4)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(4);
          }
          // toAlertType gets null when the stored column is NULL. What it returns for null or
          // unfamiliar text is decided inside Converters.
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(5)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(5);
          }
          final String _tmpContent;
          if (_stmt.isNull(6)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(6);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(7)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(7);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(8)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(8);
          }
          final long _tmpTimestamp;
          // Positions 9 and 10 are timestamp and executedAt. They are read straight into primitive
          // longs, without the isNull check used for the nullable columns around them.
          _tmpTimestamp = _stmt.getLong(9);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(10);
          final Long _tmpResponseTime;
          if (_stmt.isNull(11)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(11);
          }
          // The arguments follow the table's column order: id, smsId, ruleId, ruleName, alertType,
          // recipient, content, status, errorMessage, timestamp, executedAt, responseTime.
          // Swapping two values of the same type here would compile and silently put data into the
          // wrong property.
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns one page of records, newest executedAt first, as a one-shot suspending read on a
   * read-only connection with no transaction. For example, limit 20 and offset 40 skip the 40
   * newest rows and return the next 20, or fewer near the end. An offset past the last row gives
   * an empty list, and SQLite treats a negative LIMIT as having no upper bound.
   */
  @Override
  public Object getAlertHistory(final int limit, final int offset,
      final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history ORDER BY executedAt DESC LIMIT ? OFFSET ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // LIMIT is bound first and OFFSET second, following their order in the SQL. Both ints are
        // widened to long by bindLong.
        _stmt.bindLong(_argIndex, limit);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, offset);
        // With SELECT *, the code does not rely on a fixed column position; it looks up each index
        // by name once, before the loop, and reuses it for every row. getColumnIndexOrThrow throws
        // if the result has no column with that name, so a table lacking an expected column fails
        // the read instead of returning partial records.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        // The per-row conversion below is the same as in getAllAlertHistories, except that it
        // reads at the looked-up indices instead of fixed positions.
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        // The list holds rows in SQL order: newest executedAt first, starting after the skipped
        // offset.
        return _result;
      } finally {
        // The statement is closed whether the page was read fully or conversion failed part way
        // through.
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Same paging as the two-int overload, limited to a single status. The status is turned into
   * text by the same converter that inserts use, so it compares equal to the stored values.
   * Placeholders therefore shift: status at 1, limit at 2, offset at 3.
   */
  @Override
  public Object getAlertHistory(final int limit, final int offset, final AlertStatus status,
      final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE status = ? ORDER BY executedAt DESC LIMIT ? OFFSET ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final String _tmp = __converters.fromAlertStatus(status);
        // When the converter yields null, NULL is bound. `status = NULL` is never true in SQL, so
        // the page comes back empty; it does not list rows whose status is NULL.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, offset);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          // Locals in this method are numbered _tmp_1 and _tmp_2 because _tmp already holds the
          // bound status text within this lambda.
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp_1);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_2);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Filters on alertType passed as a raw String. It is bound as given, without the converter, so
   * it matches only rows whose stored text is exactly equal to it. SQLite's default text
   * comparison is case-sensitive. Placeholders are alertType at 1, limit at 2, offset at 3.
   */
  @Override
  public Object getAlertHistory(final int limit, final int offset, final String alertType,
      final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE alertType = ? ORDER BY executedAt DESC LIMIT ? OFFSET ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null alertType binds NULL, and the equality is then never true, so the result is an
        // empty list.
        if (alertType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, alertType);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, offset);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Pages through records that match both filters, since they are joined with AND. Binding order
   * follows the SQL: status text at 1, alertType at 2, limit at 3, offset at 4. A null for either
   * filter makes its comparison false for every row, which gives an empty page.
   */
  @Override
  public Object getAlertHistory(final int limit, final int offset, final AlertStatus status,
      final String alertType, final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE status = ? AND alertType = ? ORDER BY executedAt DESC LIMIT ? OFFSET ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Only status goes through the converter. alertType is bound as the caller's string, as in
        // the single-type overload.
        final String _tmp = __converters.fromAlertStatus(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        // Each _argIndex assignment must match the placeholder's position in the SQL. Inserting a
        // new condition before LIMIT would shift every later index.
        _argIndex = 2;
        if (alertType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, alertType);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, limit);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, offset);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp_1);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_2);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Observes the records with one status, newest first, and re-emits on any write to
   * alert_history. The status argument is captured by the lambda and converted again on every run,
   * so each emission filters by the same status. Unlike the all-records Flow, this query uses
   * SELECT * with column lookup by name.
   */
  @Override
  public Flow<List<AlertHistory>> getAlertHistoriesByStatus(final AlertStatus status) {
    final String _sql = "SELECT * FROM alert_history WHERE status = ? ORDER BY executedAt DESC";
    // The observed table is the whole of alert_history, so writes that touch only rows with other
    // statuses still trigger a re-query. Collectors may then receive a list equal to the previous
    // one.
    return FlowUtil.createFlow(__db, false, new String[] {"alert_history"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The converter is called with the same value on every run. A null result binds NULL and
        // produces an empty list on every emission.
        final String _tmp = __converters.fromAlertStatus(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp_1);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_2);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Loads every record with the given smsId, newest executedAt first, in one suspending read.
   * There is no LIMIT, so all matches are built into the returned list at once.
   */
  @Override
  public Object getAlertHistoriesBySmsId(final String smsId,
      final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE smsId = ? ORDER BY executedAt DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null smsId binds NULL. Because `smsId = NULL` is never true, this returns an empty
        // list rather than the rows whose smsId is NULL.
        if (smsId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, smsId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Same shape as getAlertHistoriesBySmsId, keyed on ruleId instead. ruleName is read back into
   * each record but plays no part in matching.
   */
  @Override
  public Object getAlertHistoriesByRuleId(final String ruleId,
      final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE ruleId = ? ORDER BY executedAt DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null ruleId matches no row, for the same SQL NULL reason, and yields an empty list.
        if (ruleId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ruleId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Fetches at most one record by id. LIMIT 1, together with a single step(), means only the first
   * matching row is converted. When nothing matches, the result is null; a null alertId always
   * gives null because `id = NULL` is never true.
   */
  @Override
  public Object getAlertHistoryById(final String alertId,
      final Continuation<? super AlertHistory> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE id = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (alertId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, alertId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final AlertHistory _result;
        // if rather than while: only one row is read. The else branch below supplies null when the
        // query returned none.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          // The record is built with the same column-to-argument mapping as the list readers, so a
          // single lookup and a list lookup give equal objects for the same row.
          _result = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Returns records whose executedAt lies within the range, newest first. BETWEEN includes both
   * ends: startTime 1000 and endTime 2000 return rows executed at 1000, 1500 and 2000. If
   * startTime is greater than endTime, no row qualifies and the list is empty. The separate
   * timestamp column plays no part in the filter.
   */
  @Override
  public Object getAlertHistoriesByTimeRange(final long startTime, final long endTime,
      final Continuation<? super List<AlertHistory>> $completion) {
    final String _sql = "SELECT * FROM alert_history WHERE executedAt BETWEEN ? AND ? ORDER BY executedAt DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // startTime fills the lower bound at 1 and endTime the upper bound at 2. Passing them in
        // swapped order does not raise an error; it simply returns nothing.
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Runs the same SQL, with the same binding and row mapping, as getAlertHistoriesByTimeRange, so
   * the two return equal lists for equal arguments.
   */
  @Override
  public Object getAlertsByTimeRange(final long startTime, final long endTime,
      final Continuation<? super List<AlertHistory>> $completion) {
    // The range is again inclusive at both ends and applied to executedAt.
    final String _sql = "SELECT * FROM alert_history WHERE executedAt BETWEEN ? AND ? ORDER BY executedAt DESC";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, endTime);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfSmsId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "smsId");
        final int _columnIndexOfRuleId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleId");
        final int _columnIndexOfRuleName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ruleName");
        final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertType");
        final int _columnIndexOfRecipient = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recipient");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfErrorMessage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "errorMessage");
        final int _columnIndexOfTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timestamp");
        final int _columnIndexOfExecutedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "executedAt");
        final int _columnIndexOfResponseTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseTime");
        final List<AlertHistory> _result = new ArrayList<AlertHistory>();
        while (_stmt.step()) {
          final AlertHistory _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final String _tmpSmsId;
          if (_stmt.isNull(_columnIndexOfSmsId)) {
            _tmpSmsId = null;
          } else {
            _tmpSmsId = _stmt.getText(_columnIndexOfSmsId);
          }
          final String _tmpRuleId;
          if (_stmt.isNull(_columnIndexOfRuleId)) {
            _tmpRuleId = null;
          } else {
            _tmpRuleId = _stmt.getText(_columnIndexOfRuleId);
          }
          final String _tmpRuleName;
          if (_stmt.isNull(_columnIndexOfRuleName)) {
            _tmpRuleName = null;
          } else {
            _tmpRuleName = _stmt.getText(_columnIndexOfRuleName);
          }
          final AlertType _tmpAlertType;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfAlertType)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfAlertType);
          }
          _tmpAlertType = __converters.toAlertType(_tmp);
          final String _tmpRecipient;
          if (_stmt.isNull(_columnIndexOfRecipient)) {
            _tmpRecipient = null;
          } else {
            _tmpRecipient = _stmt.getText(_columnIndexOfRecipient);
          }
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          final AlertStatus _tmpStatus;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfStatus);
          }
          _tmpStatus = __converters.toAlertStatus(_tmp_1);
          final String _tmpErrorMessage;
          if (_stmt.isNull(_columnIndexOfErrorMessage)) {
            _tmpErrorMessage = null;
          } else {
            _tmpErrorMessage = _stmt.getText(_columnIndexOfErrorMessage);
          }
          final long _tmpTimestamp;
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp);
          final long _tmpExecutedAt;
          _tmpExecutedAt = _stmt.getLong(_columnIndexOfExecutedAt);
          final Long _tmpResponseTime;
          if (_stmt.isNull(_columnIndexOfResponseTime)) {
            _tmpResponseTime = null;
          } else {
            _tmpResponseTime = _stmt.getLong(_columnIndexOfResponseTime);
          }
          _item = new AlertHistory(_tmpId,_tmpSmsId,_tmpRuleId,_tmpRuleName,_tmpAlertType,_tmpRecipient,_tmpContent,_tmpStatus,_tmpErrorMessage,_tmpTimestamp,_tmpExecutedAt,_tmpResponseTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Counts all records in one read-only call. COUNT(*) always yields exactly one row, so an empty
   * table gives 0 rather than null. The long it returns is narrowed to int by a cast, which keeps
   * only the low 32 bits.
   */
  @Override
  public Object getAlertHistoryCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM alert_history";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final Integer _result;
        // The single aggregate row is read at position 0. The Integer result type allows null, but
        // for this query SQLite returns a number.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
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

  /**
   * Counts records with one status, converting the argument exactly as the inserts convert it. If
   * the status converts to null, no row satisfies `status = NULL`, and COUNT(*) over zero rows
   * returns 0.
   */
  @Override
  public Object getAlertHistoryCountByStatus(final AlertStatus status,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM alert_history WHERE status = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final String _tmp = __converters.fromAlertStatus(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        final Integer _result;
        if (_stmt.step()) {
          // Named _tmp_1 because _tmp already holds the bound status text earlier in the same
          // lambda.
          final Integer _tmp_1;
          if (_stmt.isNull(0)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(0));
          }
          _result = _tmp_1;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Counts rows whose stored alertType text equals the raw string exactly. For example, passing
   * text that differs only in letter case from what fromAlertType stored counts 0. A null argument
   * also counts 0.
   */
  @Override
  public Object getAlertHistoryCountByType(final String alertType,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM alert_history WHERE alertType = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (alertType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, alertType);
        }
        final Integer _result;
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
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

  /**
   * Counts records per (alertType, status) pair among those with executedAt at or after the given
   * timestamp; the >= includes the boundary value itself. Example: since the cutoff there are
   * three rows, two with type X and status S and one with type X and status F; these give two
   * entries with counts 2 and 1. Pairs with no rows produce no entry, and with no ORDER BY the
   * order of the entries is not fixed.
   */
  @Override
  public Object getAlertStatistics(final long timestamp,
      final Continuation<? super List<AlertStatistic>> $completion) {
    // The query text spans several lines with indentation, which SQLite ignores. Its select list
    // fixes the positions read below: 0 alertType, 1 status, 2 count.
    final String _sql = "\n"
            + "        SELECT \n"
            + "            alertType,\n"
            + "            status,\n"
            + "            COUNT(*) as count\n"
            + "        FROM alert_history \n"
            + "        WHERE executedAt >= ?\n"
            + "        GROUP BY alertType, status\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        final List<AlertStatistic> _result = new ArrayList<AlertStatistic>();
        while (_stmt.step()) {
          final AlertStatistic _item;
          final String _tmpAlertType;
          // alertType and status are kept as the raw stored text and are not passed through
          // Converters. Each AlertStatistic therefore carries strings, and a NULL column becomes a
          // null string for its own group.
          if (_stmt.isNull(0)) {
            _tmpAlertType = null;
          } else {
            _tmpAlertType = _stmt.getText(0);
          }
          final String _tmpStatus;
          if (_stmt.isNull(1)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _stmt.getText(1);
          }
          final int _tmpCount;
          // COUNT is never NULL for a group that exists, so it is read straight into a primitive,
          // narrowed from long to int.
          _tmpCount = (int) (_stmt.getLong(2));
          _item = new AlertStatistic(_tmpAlertType,_tmpStatus,_tmpCount);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Sets both status and errorMessage on the row with the given id, inside a write transaction. A
   * null errorMessage writes NULL, which clears any earlier message. A null or absent id updates
   * nothing, the call still completes normally, and how many rows changed is not reported.
   */
  @Override
  public Object updateAlertStatus(final String id, final AlertStatus status,
      final String errorMessage, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE alert_history SET status = ?, errorMessage = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding order follows the SET clause and then the WHERE clause: status at 1,
        // errorMessage at 2, id at 3.
        final String _tmp = __converters.fromAlertStatus(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 2;
        if (errorMessage == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, errorMessage);
        }
        _argIndex = 3;
        if (id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, id);
        }
        // A single step() executes the UPDATE. It returns no rows, so its boolean result is not
        // needed.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Changes only the status column. errorMessage is left as it was, so a message recorded during
   * an earlier failure stays on the row after this overload switches the status. The
   * three-argument overload replaces the message as well.
   */
  @Override
  public Object updateAlertStatus(final String alertId, final AlertStatus status,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE alert_history SET status = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final String _tmp = __converters.fromAlertStatus(status);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        _argIndex = 2;
        // A null alertId binds NULL in the WHERE clause, which matches no row, so nothing is
        // updated.
        if (alertId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, alertId);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Deletes by id string in a write transaction, without needing a full entity. It has the same
   * effect as the entity overload for the same id. An unknown id or a null id removes nothing and
   * raises no error.
   */
  @Override
  public Object deleteAlertHistory(final String alertId,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_history WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (alertId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, alertId);
        }
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Empties the table in one write transaction. The write invalidates alert_history, so both
   * observed Flows re-run and emit empty lists.
   */
  @Override
  public Object clearAllAlertHistories(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_history";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Executes the same unconditional DELETE as clearAllAlertHistories, with the same transaction
   * settings and the same effect on observers.
   */
  @Override
  public Object deleteAllAlertHistory(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_history";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Deletes by a strict less-than on executedAt. With timestamp 5000, a row executed at 4999 is
   * removed while one at exactly 5000 is kept. That boundary is the opposite of
   * getAlertStatistics, whose >= counts a row at exactly 5000.
   */
  @Override
  public Object clearAlertHistoriesBefore(final long timestamp,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_history WHERE executedAt < ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding a long compares numerically against executedAt, so the caller's time value must
        // use the same unit as the stored executedAt values for the cutoff to land where intended.
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Runs the same SQL as clearAlertHistoriesBefore, with cutoffTime as the strict upper bound. A
   * row whose executedAt equals cutoffTime survives.
   */
  @Override
  public Object deleteOldAlertHistory(final long cutoffTime,
      final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_history WHERE executedAt < ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cutoffTime);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Returns an empty list, so no converter types are declared as needing to be supplied from
   * outside. The Converters instance this class uses is created directly in its field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
