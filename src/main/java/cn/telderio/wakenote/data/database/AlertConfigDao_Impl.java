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
import cn.telderio.wakenote.data.model.AlertConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.processing.Generated;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class AlertConfigDao_Impl implements AlertConfigDao {
  private final RoomDatabase __db;

  private final Converters __converters = new Converters();

  private final EntityInsertAdapter<AlertConfig> __insertAdapterOfAlertConfig;

  private final EntityDeleteOrUpdateAdapter<AlertConfig> __deleteAdapterOfAlertConfig;

  private final EntityDeleteOrUpdateAdapter<AlertConfig> __updateAdapterOfAlertConfig;

  public AlertConfigDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAlertConfig = new EntityInsertAdapter<AlertConfig>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `alert_configs` (`id`,`name`,`description`,`alert_type`,`is_enabled`,`config_data`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AlertConfig entity) {
        __bindAlertConfig(statement, entity);
      }
    };
    this.__deleteAdapterOfAlertConfig = new EntityDeleteOrUpdateAdapter<AlertConfig>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `alert_configs` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AlertConfig entity) {
        statement.bindText(1, entity.getId());
      }
    };
    this.__updateAdapterOfAlertConfig = new EntityDeleteOrUpdateAdapter<AlertConfig>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `alert_configs` SET `id` = ?,`name` = ?,`description` = ?,`alert_type` = ?,`is_enabled` = ?,`config_data` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final AlertConfig entity) {
        __bindAlertConfig(statement, entity);
        statement.bindText(9, entity.getId());
      }
    };
  }

  private void __bindAlertConfig(@NonNull final SQLiteStatement statement,
      @NonNull final AlertConfig entity) {
    statement.bindText(1, entity.getId());
    statement.bindText(2, entity.getName());
    statement.bindText(3, entity.getDescription());
    statement.bindText(4, __converters.fromAlertType(entity.getAlertType()));
    final int _tmp = entity.isEnabled() ? 1 : 0;
    statement.bindLong(5, _tmp);
    statement.bindText(6, entity.getConfigData());
    statement.bindLong(7, entity.getCreatedAt());
    statement.bindLong(8, entity.getUpdatedAt());
  }

  @NonNull
  private AlertConfig __entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(
      @NonNull final SQLiteStatement statement) {
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
    final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
    final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "description");
    final int _columnIndexOfAlertType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "alert_type");
    final int _columnIndexOfIsEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_enabled");
    final int _columnIndexOfConfigData = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "config_data");
    final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "created_at");
    final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "updated_at");
    return new AlertConfig(statement.getText(_columnIndexOfId),
        statement.getText(_columnIndexOfName),
        statement.getText(_columnIndexOfDescription),
        __converters.toAlertType(statement.getText(_columnIndexOfAlertType)),
        ((int) statement.getLong(_columnIndexOfIsEnabled)) != 0,
        statement.getText(_columnIndexOfConfigData),
        statement.getLong(_columnIndexOfCreatedAt),
        statement.getLong(_columnIndexOfUpdatedAt));
  }

  @Override
  public Object insertAlertConfig(final AlertConfig alertConfig, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfAlertConfig.insert(_connection, alertConfig);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object insertAlertConfigList(final List<AlertConfig> alertConfigs, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfAlertConfig.insert(_connection, alertConfigs);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateAlertConfig(final AlertConfig alertConfig, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfAlertConfig.handle(_connection, alertConfig);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteAlertConfig(final AlertConfig alertConfig, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfAlertConfig.handle(_connection, alertConfig);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteAlertConfigById(final String id, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_configs WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAlertConfigById(final String id, final Continuation<? super AlertConfig> $completion) {
    final String _sql = "SELECT * FROM alert_configs WHERE id = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, id);
        if (_stmt.step()) {
          return __entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(_stmt);
        } else {
          return null;
        }
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<AlertConfig>> getAllAlertConfigs() {
    final String _sql = "SELECT * FROM alert_configs ORDER BY name ASC";
    return FlowUtil.createFlow(__db, false, new String[] {"alert_configs"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<AlertConfig> _result = new ArrayList<AlertConfig>();
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getAlertConfigsByType(final String alertType, final Continuation<? super List<AlertConfig>> $completion) {
    final String _sql = "SELECT * FROM alert_configs WHERE alert_type = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, alertType);
        final List<AlertConfig> _result = new ArrayList<AlertConfig>();
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getDefaultAlertConfig(final Continuation<? super AlertConfig> $completion) {
    final String _sql = "SELECT * FROM alert_configs WHERE is_default = 1 LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        if (_stmt.step()) {
          return __entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(_stmt);
        } else {
          return null;
        }
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateAlertConfigEnabled(final String id, final boolean isEnabled, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE alert_configs SET is_enabled = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final int _tmp = isEnabled ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindText(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updateAlertConfigDefault(final String id, final long timestamp, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE alert_configs SET is_default = 1, updated_at = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        _stmt.bindText(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object clearDefaultAlertConfigs(final long timestamp, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE alert_configs SET is_default = 0, updated_at = ? WHERE is_default = 1";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<AlertConfig>> getEnabledAlertConfigs() {
    final String _sql = "SELECT * FROM alert_configs WHERE is_enabled = 1 ORDER BY name ASC";
    return FlowUtil.createFlow(__db, false, new String[] {"alert_configs"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final List<AlertConfig> _result = new ArrayList<AlertConfig>();
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getAlertConfigByName(final String name, final Continuation<? super AlertConfig> $completion) {
    final String _sql = "SELECT * FROM alert_configs WHERE name = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindText(_argIndex, name);
        if (_stmt.step()) {
          return __entityStatementConverter_cnTelderioWakenoteDataModelAlertConfig(_stmt);
        } else {
          return null;
        }
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getAlertConfigCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM alert_configs";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getEnabledAlertConfigCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM alert_configs WHERE is_enabled = 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object clearAllAlertConfigs(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM alert_configs";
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
