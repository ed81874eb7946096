package cn.telderio.wakenote.data.local;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import cn.telderio.wakenote.data.database.AlertConfigDao;
import cn.telderio.wakenote.data.database.AlertConfigDao_Impl;
import cn.telderio.wakenote.data.database.AlertHistoryDao;
import cn.telderio.wakenote.data.database.AlertHistoryDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.Generated;

import kotlin.reflect.KClass;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class WakeNoteDatabase_Impl extends WakeNoteDatabase {
  private volatile RuleDao _ruleDao;

  private volatile SmsDao _smsDao;

  private volatile AlertConfigDao _alertConfigDao;

  private volatile AlertHistoryDao _alertHistoryDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(6, "20711522bde5e1006403ebc6c887be01", "20711522bde5e1006403ebc6c887be01") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `rules` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `category` TEXT NOT NULL, `priority` TEXT NOT NULL, `keywords` TEXT NOT NULL, `senderPatterns` TEXT NOT NULL, `contentPatterns` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `alertTypes` TEXT NOT NULL, `enableReminder` INTEGER NOT NULL, `maxReminders` INTEGER NOT NULL, `reminderIntervalMinutes` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `updatedTime` INTEGER NOT NULL, `useAdvancedConditions` INTEGER NOT NULL, `configurationJson` TEXT NOT NULL, `timeRangeJson` TEXT NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `sms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sender` TEXT NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `category` TEXT NOT NULL, `priority` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `isProcessed` INTEGER NOT NULL, `isAlerted` INTEGER NOT NULL, `extractedData` TEXT, `matchedRuleId` INTEGER, `responseTime` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `alert_history` (`id` TEXT NOT NULL, `smsId` TEXT NOT NULL, `ruleId` TEXT NOT NULL, `ruleName` TEXT NOT NULL, `alertType` TEXT NOT NULL, `recipient` TEXT, `content` TEXT NOT NULL, `status` TEXT NOT NULL, `errorMessage` TEXT, `timestamp` INTEGER NOT NULL, `executedAt` INTEGER NOT NULL, `responseTime` INTEGER, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `alert_configs` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `alert_type` TEXT NOT NULL, `is_enabled` INTEGER NOT NULL, `config_data` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `is_default` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '20711522bde5e1006403ebc6c887be01')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `rules`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `sms`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `alert_history`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `alert_configs`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsRules = new HashMap<String, TableInfo.Column>(20);
        _columnsRules.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("keywords", new TableInfo.Column("keywords", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("senderPatterns", new TableInfo.Column("senderPatterns", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("contentPatterns", new TableInfo.Column("contentPatterns", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("alertTypes", new TableInfo.Column("alertTypes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("enableReminder", new TableInfo.Column("enableReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("maxReminders", new TableInfo.Column("maxReminders", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("reminderIntervalMinutes", new TableInfo.Column("reminderIntervalMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("useAdvancedConditions", new TableInfo.Column("useAdvancedConditions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("configurationJson", new TableInfo.Column("configurationJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("timeRangeJson", new TableInfo.Column("timeRangeJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRules.put("pinnedAt", new TableInfo.Column("pinnedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRules = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRules = new TableInfo("rules", _columnsRules, _foreignKeysRules, _indicesRules);
        final TableInfo _existingRules = TableInfo.read(connection, "rules");
        if (!_infoRules.equals(_existingRules)) {
          return new RoomOpenDelegate.ValidationResult(false, "rules(rules).\n"
                  + " Expected:\n" + _infoRules + "\n"
                  + " Found:\n" + _existingRules);
        }
        final Map<String, TableInfo.Column> _columnsSms = new HashMap<String, TableInfo.Column>(12);
        _columnsSms.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("isProcessed", new TableInfo.Column("isProcessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("isAlerted", new TableInfo.Column("isAlerted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("extractedData", new TableInfo.Column("extractedData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("matchedRuleId", new TableInfo.Column("matchedRuleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSms.put("responseTime", new TableInfo.Column("responseTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysSms = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSms = new TableInfo("sms", _columnsSms, _foreignKeysSms, _indicesSms);
        final TableInfo _existingSms = TableInfo.read(connection, "sms");
        if (!_infoSms.equals(_existingSms)) {
          return new RoomOpenDelegate.ValidationResult(false, "sms(sms).\n"
                  + " Expected:\n" + _infoSms + "\n"
                  + " Found:\n" + _existingSms);
        }
        final Map<String, TableInfo.Column> _columnsAlertHistory = new HashMap<String, TableInfo.Column>(12);
        _columnsAlertHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("smsId", new TableInfo.Column("smsId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("ruleId", new TableInfo.Column("ruleId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("ruleName", new TableInfo.Column("ruleName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("alertType", new TableInfo.Column("alertType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("recipient", new TableInfo.Column("recipient", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("errorMessage", new TableInfo.Column("errorMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("executedAt", new TableInfo.Column("executedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertHistory.put("responseTime", new TableInfo.Column("responseTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAlertHistory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAlertHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlertHistory = new TableInfo("alert_history", _columnsAlertHistory, _foreignKeysAlertHistory, _indicesAlertHistory);
        final TableInfo _existingAlertHistory = TableInfo.read(connection, "alert_history");
        if (!_infoAlertHistory.equals(_existingAlertHistory)) {
          return new RoomOpenDelegate.ValidationResult(false, "alert_history(alert_history).\n"
                  + " Expected:\n" + _infoAlertHistory + "\n"
                  + " Found:\n" + _existingAlertHistory);
        }
        final Map<String, TableInfo.Column> _columnsAlertConfigs = new HashMap<String, TableInfo.Column>(9);
        _columnsAlertConfigs.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("alert_type", new TableInfo.Column("alert_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("is_enabled", new TableInfo.Column("is_enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("config_data", new TableInfo.Column("config_data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlertConfigs.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysAlertConfigs = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAlertConfigs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlertConfigs = new TableInfo("alert_configs", _columnsAlertConfigs, _foreignKeysAlertConfigs, _indicesAlertConfigs);
        final TableInfo _existingAlertConfigs = TableInfo.read(connection, "alert_configs");
        if (!_infoAlertConfigs.equals(_existingAlertConfigs)) {
          return new RoomOpenDelegate.ValidationResult(false, "alert_configs(alert_configs).\n"
                  + " Expected:\n" + _infoAlertConfigs + "\n"
                  + " Found:\n" + _existingAlertConfigs);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "rules", "sms", "alert_history", "alert_configs");
  }

  @Override
  public void clearAllTables() {
    super.performClear(false, "rules", "sms", "alert_history", "alert_configs");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RuleDao.class, RuleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SmsDao.class, SmsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlertConfigDao.class, AlertConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlertHistoryDao.class, AlertHistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() {
    final Set<KClass<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<KClass<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> createAutoMigrations(
      @NonNull final Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RuleDao ruleDao() {
    if (_ruleDao != null) {
      return _ruleDao;
    } else {
      synchronized(this) {
        if(_ruleDao == null) {
          _ruleDao = new RuleDao_Impl(this);
        }
        return _ruleDao;
      }
    }
  }

  @Override
  public SmsDao smsDao() {
    if (_smsDao != null) {
      return _smsDao;
    } else {
      synchronized(this) {
        if(_smsDao == null) {
          _smsDao = new SmsDao_Impl(this);
        }
        return _smsDao;
      }
    }
  }

  @Override
  public AlertConfigDao alertConfigDao() {
    if (_alertConfigDao != null) {
      return _alertConfigDao;
    } else {
      synchronized(this) {
        if(_alertConfigDao == null) {
          _alertConfigDao = new AlertConfigDao_Impl(this);
        }
        return _alertConfigDao;
      }
    }
  }

  @Override
  public AlertHistoryDao alertHistoryDao() {
    if (_alertHistoryDao != null) {
      return _alertHistoryDao;
    } else {
      synchronized(this) {
        if(_alertHistoryDao == null) {
          _alertHistoryDao = new AlertHistoryDao_Impl(this);
        }
        return _alertHistoryDao;
      }
    }
  }
}
