package cn.telderio.wakenote.data.local;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import cn.telderio.wakenote.data.model.AlertType;
import cn.telderio.wakenote.data.model.Priority;
import cn.telderio.wakenote.data.model.RuleEntity;
import cn.telderio.wakenote.data.model.SmsCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.processing.Generated;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class RuleDao_Impl implements RuleDao {
  private final RoomDatabase __db;

  private final Converters __converters = new Converters();

  private final EntityInsertAdapter<RuleEntity> __insertAdapterOfRuleEntity;

  private final EntityDeleteOrUpdateAdapter<RuleEntity> __deleteAdapterOfRuleEntity;

  private final EntityDeleteOrUpdateAdapter<RuleEntity> __updateAdapterOfRuleEntity;

  public RuleDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfRuleEntity = new EntityInsertAdapter<RuleEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `rules` (`id`,`name`,`description`,`category`,`priority`,`keywords`,`senderPatterns`,`contentPatterns`,`isActive`,`alertTypes`,`enableReminder`,`maxReminders`,`reminderIntervalMinutes`,`createdTime`,`updatedTime`,`useAdvancedConditions`,`configurationJson`,`timeRangeJson`,`isPinned`,`pinnedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RuleEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDescription());
        }
        final String _tmp = __converters.fromSmsCategory(entity.getCategory());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
        final String _tmp_1 = __converters.fromPriority(entity.getPriority());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp_1);
        }
        final String _tmp_2 = __converters.fromStringList(entity.getKeywords());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_2);
        }
        final String _tmp_3 = __converters.fromStringList(entity.getSenderPatterns());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, _tmp_3);
        }
        final String _tmp_4 = __converters.fromStringList(entity.getContentPatterns());
        if (_tmp_4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp_4);
        }
        final int _tmp_5 = entity.isActive() ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        final String _tmp_6 = __converters.fromAlertTypeList(entity.getAlertTypes());
        if (_tmp_6 == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, _tmp_6);
        }
        final int _tmp_7 = entity.getEnableReminder() ? 1 : 0;
        statement.bindLong(11, _tmp_7);
        statement.bindLong(12, entity.getMaxReminders());
        statement.bindLong(13, entity.getReminderIntervalMinutes());
        statement.bindLong(14, entity.getCreatedTime());
        statement.bindLong(15, entity.getUpdatedTime());
        final int _tmp_8 = entity.getUseAdvancedConditions() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        if (entity.getConfigurationJson() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getConfigurationJson());
        }
        if (entity.getTimeRangeJson() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getTimeRangeJson());
        }
        final int _tmp_9 = entity.isPinned() ? 1 : 0;
        statement.bindLong(19, _tmp_9);
        statement.bindLong(20, entity.getPinnedAt());
      }
    };
    this.__deleteAdapterOfRuleEntity = new EntityDeleteOrUpdateAdapter<RuleEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `rules` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RuleEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfRuleEntity = new EntityDeleteOrUpdateAdapter<RuleEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `rules` SET `id` = ?,`name` = ?,`description` = ?,`category` = ?,`priority` = ?,`keywords` = ?,`senderPatterns` = ?,`contentPatterns` = ?,`isActive` = ?,`alertTypes` = ?,`enableReminder` = ?,`maxReminders` = ?,`reminderIntervalMinutes` = ?,`createdTime` = ?,`updatedTime` = ?,`useAdvancedConditions` = ?,`configurationJson` = ?,`timeRangeJson` = ?,`isPinned` = ?,`pinnedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RuleEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getDescription());
        }
        final String _tmp = __converters.fromSmsCategory(entity.getCategory());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
        final String _tmp_1 = __converters.fromPriority(entity.getPriority());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp_1);
        }
        final String _tmp_2 = __converters.fromStringList(entity.getKeywords());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_2);
        }
        final String _tmp_3 = __converters.fromStringList(entity.getSenderPatterns());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, _tmp_3);
        }
        final String _tmp_4 = __converters.fromStringList(entity.getContentPatterns());
        if (_tmp_4 == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, _tmp_4);
        }
        final int _tmp_5 = entity.isActive() ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        final String _tmp_6 = __converters.fromAlertTypeList(entity.getAlertTypes());
        if (_tmp_6 == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, _tmp_6);
        }
        final int _tmp_7 = entity.getEnableReminder() ? 1 : 0;
        statement.bindLong(11, _tmp_7);
        statement.bindLong(12, entity.getMaxReminders());
        statement.bindLong(13, entity.getReminderIntervalMinutes());
        statement.bindLong(14, entity.getCreatedTime());
        statement.bindLong(15, entity.getUpdatedTime());
        final int _tmp_8 = entity.getUseAdvancedConditions() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        if (entity.getConfigurationJson() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getConfigurationJson());
        }
        if (entity.getTimeRangeJson() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getTimeRangeJson());
        }
        final int _tmp_9 = entity.isPinned() ? 1 : 0;
        statement.bindLong(19, _tmp_9);
        statement.bindLong(20, entity.getPinnedAt());
        statement.bindLong(21, entity.getId());
      }
    };
  }

  @Override
  public Object insertRule(final RuleEntity rule, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      return __insertAdapterOfRuleEntity.insertAndReturnId(_connection, rule);
    }, $completion);
  }

  @Override
  public Object insertAllRules(final List<RuleEntity> rules,
      final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfRuleEntity.insert(_connection, rules);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object deleteRule(final RuleEntity rule, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __deleteAdapterOfRuleEntity.handle(_connection, rule);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object updateRule(final RuleEntity rule, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __updateAdapterOfRuleEntity.handle(_connection, rule);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<RuleEntity>> getActiveRules() {
    final String _sql = "SELECT `rules`.`id` AS `id`, `rules`.`name` AS `name`, `rules`.`description` AS `description`, `rules`.`category` AS `category`, `rules`.`priority` AS `priority`, `rules`.`keywords` AS `keywords`, `rules`.`senderPatterns` AS `senderPatterns`, `rules`.`contentPatterns` AS `contentPatterns`, `rules`.`isActive` AS `isActive`, `rules`.`alertTypes` AS `alertTypes`, `rules`.`enableReminder` AS `enableReminder`, `rules`.`maxReminders` AS `maxReminders`, `rules`.`reminderIntervalMinutes` AS `reminderIntervalMinutes`, `rules`.`createdTime` AS `createdTime`, `rules`.`updatedTime` AS `updatedTime`, `rules`.`useAdvancedConditions` AS `useAdvancedConditions`, `rules`.`configurationJson` AS `configurationJson`, `rules`.`timeRangeJson` AS `timeRangeJson`, `rules`.`isPinned` AS `isPinned`, `rules`.`pinnedAt` AS `pinnedAt` FROM rules WHERE isActive = 1 ORDER BY priority DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"rules"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = 0;
        final int _columnIndexOfName = 1;
        final int _columnIndexOfDescription = 2;
        final int _columnIndexOfCategory = 3;
        final int _columnIndexOfPriority = 4;
        final int _columnIndexOfKeywords = 5;
        final int _columnIndexOfSenderPatterns = 6;
        final int _columnIndexOfContentPatterns = 7;
        final int _columnIndexOfIsActive = 8;
        final int _columnIndexOfAlertTypes = 9;
        final int _columnIndexOfEnableReminder = 10;
        final int _columnIndexOfMaxReminders = 11;
        final int _columnIndexOfReminderIntervalMinutes = 12;
        final int _columnIndexOfCreatedTime = 13;
        final int _columnIndexOfUpdatedTime = 14;
        final int _columnIndexOfUseAdvancedConditions = 15;
        final int _columnIndexOfConfigurationJson = 16;
        final int _columnIndexOfTimeRangeJson = 17;
        final int _columnIndexOfIsPinned = 18;
        final int _columnIndexOfPinnedAt = 19;
        final List<RuleEntity> _result = new ArrayList<RuleEntity>();
        while (_stmt.step()) {
          final RuleEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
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
          final List<String> _tmpKeywords;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfKeywords)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfKeywords);
          }
          _tmpKeywords = __converters.toStringList(_tmp_2);
          final List<String> _tmpSenderPatterns;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfSenderPatterns)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfSenderPatterns);
          }
          _tmpSenderPatterns = __converters.toStringList(_tmp_3);
          final List<String> _tmpContentPatterns;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfContentPatterns)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfContentPatterns);
          }
          _tmpContentPatterns = __converters.toStringList(_tmp_4);
          final boolean _tmpIsActive;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_5 != 0;
          final List<AlertType> _tmpAlertTypes;
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfAlertTypes)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfAlertTypes);
          }
          _tmpAlertTypes = __converters.toAlertTypeList(_tmp_6);
          final boolean _tmpEnableReminder;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfEnableReminder));
          _tmpEnableReminder = _tmp_7 != 0;
          final int _tmpMaxReminders;
          _tmpMaxReminders = (int) (_stmt.getLong(_columnIndexOfMaxReminders));
          final int _tmpReminderIntervalMinutes;
          _tmpReminderIntervalMinutes = (int) (_stmt.getLong(_columnIndexOfReminderIntervalMinutes));
          final long _tmpCreatedTime;
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime);
          final long _tmpUpdatedTime;
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
          final boolean _tmpUseAdvancedConditions;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfUseAdvancedConditions));
          _tmpUseAdvancedConditions = _tmp_8 != 0;
          final String _tmpConfigurationJson;
          if (_stmt.isNull(_columnIndexOfConfigurationJson)) {
            _tmpConfigurationJson = null;
          } else {
            _tmpConfigurationJson = _stmt.getText(_columnIndexOfConfigurationJson);
          }
          final String _tmpTimeRangeJson;
          if (_stmt.isNull(_columnIndexOfTimeRangeJson)) {
            _tmpTimeRangeJson = null;
          } else {
            _tmpTimeRangeJson = _stmt.getText(_columnIndexOfTimeRangeJson);
          }
          final boolean _tmpIsPinned;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_9 != 0;
          final long _tmpPinnedAt;
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt);
          _item = new RuleEntity(_tmpId,_tmpName,_tmpDescription,_tmpCategory,_tmpPriority,_tmpKeywords,_tmpSenderPatterns,_tmpContentPatterns,_tmpIsActive,_tmpAlertTypes,_tmpEnableReminder,_tmpMaxReminders,_tmpReminderIntervalMinutes,_tmpCreatedTime,_tmpUpdatedTime,_tmpUseAdvancedConditions,_tmpConfigurationJson,_tmpTimeRangeJson,_tmpIsPinned,_tmpPinnedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<RuleEntity>> getAllRules() {
    final String _sql = "SELECT `rules`.`id` AS `id`, `rules`.`name` AS `name`, `rules`.`description` AS `description`, `rules`.`category` AS `category`, `rules`.`priority` AS `priority`, `rules`.`keywords` AS `keywords`, `rules`.`senderPatterns` AS `senderPatterns`, `rules`.`contentPatterns` AS `contentPatterns`, `rules`.`isActive` AS `isActive`, `rules`.`alertTypes` AS `alertTypes`, `rules`.`enableReminder` AS `enableReminder`, `rules`.`maxReminders` AS `maxReminders`, `rules`.`reminderIntervalMinutes` AS `reminderIntervalMinutes`, `rules`.`createdTime` AS `createdTime`, `rules`.`updatedTime` AS `updatedTime`, `rules`.`useAdvancedConditions` AS `useAdvancedConditions`, `rules`.`configurationJson` AS `configurationJson`, `rules`.`timeRangeJson` AS `timeRangeJson`, `rules`.`isPinned` AS `isPinned`, `rules`.`pinnedAt` AS `pinnedAt` FROM rules ORDER BY createdTime DESC";
    return FlowUtil.createFlow(__db, false, new String[] {"rules"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = 0;
        final int _columnIndexOfName = 1;
        final int _columnIndexOfDescription = 2;
        final int _columnIndexOfCategory = 3;
        final int _columnIndexOfPriority = 4;
        final int _columnIndexOfKeywords = 5;
        final int _columnIndexOfSenderPatterns = 6;
        final int _columnIndexOfContentPatterns = 7;
        final int _columnIndexOfIsActive = 8;
        final int _columnIndexOfAlertTypes = 9;
        final int _columnIndexOfEnableReminder = 10;
        final int _columnIndexOfMaxReminders = 11;
        final int _columnIndexOfReminderIntervalMinutes = 12;
        final int _columnIndexOfCreatedTime = 13;
        final int _columnIndexOfUpdatedTime = 14;
        final int _columnIndexOfUseAdvancedConditions = 15;
        final int _columnIndexOfConfigurationJson = 16;
        final int _columnIndexOfTimeRangeJson = 17;
        final int _columnIndexOfIsPinned = 18;
        final int _columnIndexOfPinnedAt = 19;
        final List<RuleEntity> _result = new ArrayList<RuleEntity>();
        while (_stmt.step()) {
          final RuleEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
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
          final List<String> _tmpKeywords;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfKeywords)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfKeywords);
          }
          _tmpKeywords = __converters.toStringList(_tmp_2);
          final List<String> _tmpSenderPatterns;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfSenderPatterns)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfSenderPatterns);
          }
          _tmpSenderPatterns = __converters.toStringList(_tmp_3);
          final List<String> _tmpContentPatterns;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfContentPatterns)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfContentPatterns);
          }
          _tmpContentPatterns = __converters.toStringList(_tmp_4);
          final boolean _tmpIsActive;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_5 != 0;
          final List<AlertType> _tmpAlertTypes;
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfAlertTypes)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfAlertTypes);
          }
          _tmpAlertTypes = __converters.toAlertTypeList(_tmp_6);
          final boolean _tmpEnableReminder;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfEnableReminder));
          _tmpEnableReminder = _tmp_7 != 0;
          final int _tmpMaxReminders;
          _tmpMaxReminders = (int) (_stmt.getLong(_columnIndexOfMaxReminders));
          final int _tmpReminderIntervalMinutes;
          _tmpReminderIntervalMinutes = (int) (_stmt.getLong(_columnIndexOfReminderIntervalMinutes));
          final long _tmpCreatedTime;
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime);
          final long _tmpUpdatedTime;
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
          final boolean _tmpUseAdvancedConditions;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfUseAdvancedConditions));
          _tmpUseAdvancedConditions = _tmp_8 != 0;
          final String _tmpConfigurationJson;
          if (_stmt.isNull(_columnIndexOfConfigurationJson)) {
            _tmpConfigurationJson = null;
          } else {
            _tmpConfigurationJson = _stmt.getText(_columnIndexOfConfigurationJson);
          }
          final String _tmpTimeRangeJson;
          if (_stmt.isNull(_columnIndexOfTimeRangeJson)) {
            _tmpTimeRangeJson = null;
          } else {
            _tmpTimeRangeJson = _stmt.getText(_columnIndexOfTimeRangeJson);
          }
          final boolean _tmpIsPinned;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_9 != 0;
          final long _tmpPinnedAt;
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt);
          _item = new RuleEntity(_tmpId,_tmpName,_tmpDescription,_tmpCategory,_tmpPriority,_tmpKeywords,_tmpSenderPatterns,_tmpContentPatterns,_tmpIsActive,_tmpAlertTypes,_tmpEnableReminder,_tmpMaxReminders,_tmpReminderIntervalMinutes,_tmpCreatedTime,_tmpUpdatedTime,_tmpUseAdvancedConditions,_tmpConfigurationJson,_tmpTimeRangeJson,_tmpIsPinned,_tmpPinnedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getRuleById(final long id, final Continuation<? super RuleEntity> $completion) {
    final String _sql = "SELECT * FROM rules WHERE id = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _columnIndexOfKeywords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keywords");
        final int _columnIndexOfSenderPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderPatterns");
        final int _columnIndexOfContentPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentPatterns");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfAlertTypes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertTypes");
        final int _columnIndexOfEnableReminder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enableReminder");
        final int _columnIndexOfMaxReminders = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxReminders");
        final int _columnIndexOfReminderIntervalMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reminderIntervalMinutes");
        final int _columnIndexOfCreatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdTime");
        final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedTime");
        final int _columnIndexOfUseAdvancedConditions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "useAdvancedConditions");
        final int _columnIndexOfConfigurationJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "configurationJson");
        final int _columnIndexOfTimeRangeJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeRangeJson");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfPinnedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pinnedAt");
        final RuleEntity _result;
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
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
          final List<String> _tmpKeywords;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfKeywords)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfKeywords);
          }
          _tmpKeywords = __converters.toStringList(_tmp_2);
          final List<String> _tmpSenderPatterns;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfSenderPatterns)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfSenderPatterns);
          }
          _tmpSenderPatterns = __converters.toStringList(_tmp_3);
          final List<String> _tmpContentPatterns;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfContentPatterns)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfContentPatterns);
          }
          _tmpContentPatterns = __converters.toStringList(_tmp_4);
          final boolean _tmpIsActive;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_5 != 0;
          final List<AlertType> _tmpAlertTypes;
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfAlertTypes)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfAlertTypes);
          }
          _tmpAlertTypes = __converters.toAlertTypeList(_tmp_6);
          final boolean _tmpEnableReminder;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfEnableReminder));
          _tmpEnableReminder = _tmp_7 != 0;
          final int _tmpMaxReminders;
          _tmpMaxReminders = (int) (_stmt.getLong(_columnIndexOfMaxReminders));
          final int _tmpReminderIntervalMinutes;
          _tmpReminderIntervalMinutes = (int) (_stmt.getLong(_columnIndexOfReminderIntervalMinutes));
          final long _tmpCreatedTime;
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime);
          final long _tmpUpdatedTime;
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
          final boolean _tmpUseAdvancedConditions;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfUseAdvancedConditions));
          _tmpUseAdvancedConditions = _tmp_8 != 0;
          final String _tmpConfigurationJson;
          if (_stmt.isNull(_columnIndexOfConfigurationJson)) {
            _tmpConfigurationJson = null;
          } else {
            _tmpConfigurationJson = _stmt.getText(_columnIndexOfConfigurationJson);
          }
          final String _tmpTimeRangeJson;
          if (_stmt.isNull(_columnIndexOfTimeRangeJson)) {
            _tmpTimeRangeJson = null;
          } else {
            _tmpTimeRangeJson = _stmt.getText(_columnIndexOfTimeRangeJson);
          }
          final boolean _tmpIsPinned;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_9 != 0;
          final long _tmpPinnedAt;
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt);
          _result = new RuleEntity(_tmpId,_tmpName,_tmpDescription,_tmpCategory,_tmpPriority,_tmpKeywords,_tmpSenderPatterns,_tmpContentPatterns,_tmpIsActive,_tmpAlertTypes,_tmpEnableReminder,_tmpMaxReminders,_tmpReminderIntervalMinutes,_tmpCreatedTime,_tmpUpdatedTime,_tmpUseAdvancedConditions,_tmpConfigurationJson,_tmpTimeRangeJson,_tmpIsPinned,_tmpPinnedAt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Flow<List<RuleEntity>> getRulesByCategory(final SmsCategory category) {
    final String _sql = "SELECT * FROM rules WHERE category = ? AND isActive = 1";
    return FlowUtil.createFlow(__db, false, new String[] {"rules"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final String _tmp = __converters.fromSmsCategory(category);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _columnIndexOfKeywords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keywords");
        final int _columnIndexOfSenderPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderPatterns");
        final int _columnIndexOfContentPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentPatterns");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfAlertTypes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertTypes");
        final int _columnIndexOfEnableReminder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enableReminder");
        final int _columnIndexOfMaxReminders = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxReminders");
        final int _columnIndexOfReminderIntervalMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reminderIntervalMinutes");
        final int _columnIndexOfCreatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdTime");
        final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedTime");
        final int _columnIndexOfUseAdvancedConditions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "useAdvancedConditions");
        final int _columnIndexOfConfigurationJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "configurationJson");
        final int _columnIndexOfTimeRangeJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeRangeJson");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfPinnedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pinnedAt");
        final List<RuleEntity> _result = new ArrayList<RuleEntity>();
        while (_stmt.step()) {
          final RuleEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          final SmsCategory _tmpCategory;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCategory);
          }
          _tmpCategory = __converters.toSmsCategory(_tmp_1);
          final Priority _tmpPriority;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfPriority)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPriority);
          }
          _tmpPriority = __converters.toPriority(_tmp_2);
          final List<String> _tmpKeywords;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfKeywords)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfKeywords);
          }
          _tmpKeywords = __converters.toStringList(_tmp_3);
          final List<String> _tmpSenderPatterns;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfSenderPatterns)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfSenderPatterns);
          }
          _tmpSenderPatterns = __converters.toStringList(_tmp_4);
          final List<String> _tmpContentPatterns;
          final String _tmp_5;
          if (_stmt.isNull(_columnIndexOfContentPatterns)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfContentPatterns);
          }
          _tmpContentPatterns = __converters.toStringList(_tmp_5);
          final boolean _tmpIsActive;
          final int _tmp_6;
          _tmp_6 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_6 != 0;
          final List<AlertType> _tmpAlertTypes;
          final String _tmp_7;
          if (_stmt.isNull(_columnIndexOfAlertTypes)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfAlertTypes);
          }
          _tmpAlertTypes = __converters.toAlertTypeList(_tmp_7);
          final boolean _tmpEnableReminder;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfEnableReminder));
          _tmpEnableReminder = _tmp_8 != 0;
          final int _tmpMaxReminders;
          _tmpMaxReminders = (int) (_stmt.getLong(_columnIndexOfMaxReminders));
          final int _tmpReminderIntervalMinutes;
          _tmpReminderIntervalMinutes = (int) (_stmt.getLong(_columnIndexOfReminderIntervalMinutes));
          final long _tmpCreatedTime;
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime);
          final long _tmpUpdatedTime;
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
          final boolean _tmpUseAdvancedConditions;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfUseAdvancedConditions));
          _tmpUseAdvancedConditions = _tmp_9 != 0;
          final String _tmpConfigurationJson;
          if (_stmt.isNull(_columnIndexOfConfigurationJson)) {
            _tmpConfigurationJson = null;
          } else {
            _tmpConfigurationJson = _stmt.getText(_columnIndexOfConfigurationJson);
          }
          final String _tmpTimeRangeJson;
          if (_stmt.isNull(_columnIndexOfTimeRangeJson)) {
            _tmpTimeRangeJson = null;
          } else {
            _tmpTimeRangeJson = _stmt.getText(_columnIndexOfTimeRangeJson);
          }
          final boolean _tmpIsPinned;
          final int _tmp_10;
          _tmp_10 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_10 != 0;
          final long _tmpPinnedAt;
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt);
          _item = new RuleEntity(_tmpId,_tmpName,_tmpDescription,_tmpCategory,_tmpPriority,_tmpKeywords,_tmpSenderPatterns,_tmpContentPatterns,_tmpIsActive,_tmpAlertTypes,_tmpEnableReminder,_tmpMaxReminders,_tmpReminderIntervalMinutes,_tmpCreatedTime,_tmpUpdatedTime,_tmpUseAdvancedConditions,_tmpConfigurationJson,_tmpTimeRangeJson,_tmpIsPinned,_tmpPinnedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Flow<List<RuleEntity>> searchRulesByName(final String name) {
    final String _sql = "SELECT * FROM rules WHERE name LIKE '%' || ? || '%'";
    return FlowUtil.createFlow(__db, false, new String[] {"rules"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _columnIndexOfKeywords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keywords");
        final int _columnIndexOfSenderPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderPatterns");
        final int _columnIndexOfContentPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentPatterns");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfAlertTypes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertTypes");
        final int _columnIndexOfEnableReminder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enableReminder");
        final int _columnIndexOfMaxReminders = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxReminders");
        final int _columnIndexOfReminderIntervalMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reminderIntervalMinutes");
        final int _columnIndexOfCreatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdTime");
        final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedTime");
        final int _columnIndexOfUseAdvancedConditions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "useAdvancedConditions");
        final int _columnIndexOfConfigurationJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "configurationJson");
        final int _columnIndexOfTimeRangeJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeRangeJson");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfPinnedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pinnedAt");
        final List<RuleEntity> _result = new ArrayList<RuleEntity>();
        while (_stmt.step()) {
          final RuleEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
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
          final List<String> _tmpKeywords;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfKeywords)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfKeywords);
          }
          _tmpKeywords = __converters.toStringList(_tmp_2);
          final List<String> _tmpSenderPatterns;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfSenderPatterns)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfSenderPatterns);
          }
          _tmpSenderPatterns = __converters.toStringList(_tmp_3);
          final List<String> _tmpContentPatterns;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfContentPatterns)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfContentPatterns);
          }
          _tmpContentPatterns = __converters.toStringList(_tmp_4);
          final boolean _tmpIsActive;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_5 != 0;
          final List<AlertType> _tmpAlertTypes;
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfAlertTypes)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfAlertTypes);
          }
          _tmpAlertTypes = __converters.toAlertTypeList(_tmp_6);
          final boolean _tmpEnableReminder;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfEnableReminder));
          _tmpEnableReminder = _tmp_7 != 0;
          final int _tmpMaxReminders;
          _tmpMaxReminders = (int) (_stmt.getLong(_columnIndexOfMaxReminders));
          final int _tmpReminderIntervalMinutes;
          _tmpReminderIntervalMinutes = (int) (_stmt.getLong(_columnIndexOfReminderIntervalMinutes));
          final long _tmpCreatedTime;
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime);
          final long _tmpUpdatedTime;
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
          final boolean _tmpUseAdvancedConditions;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfUseAdvancedConditions));
          _tmpUseAdvancedConditions = _tmp_8 != 0;
          final String _tmpConfigurationJson;
          if (_stmt.isNull(_columnIndexOfConfigurationJson)) {
            _tmpConfigurationJson = null;
          } else {
            _tmpConfigurationJson = _stmt.getText(_columnIndexOfConfigurationJson);
          }
          final String _tmpTimeRangeJson;
          if (_stmt.isNull(_columnIndexOfTimeRangeJson)) {
            _tmpTimeRangeJson = null;
          } else {
            _tmpTimeRangeJson = _stmt.getText(_columnIndexOfTimeRangeJson);
          }
          final boolean _tmpIsPinned;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_9 != 0;
          final long _tmpPinnedAt;
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt);
          _item = new RuleEntity(_tmpId,_tmpName,_tmpDescription,_tmpCategory,_tmpPriority,_tmpKeywords,_tmpSenderPatterns,_tmpContentPatterns,_tmpIsActive,_tmpAlertTypes,_tmpEnableReminder,_tmpMaxReminders,_tmpReminderIntervalMinutes,_tmpCreatedTime,_tmpUpdatedTime,_tmpUseAdvancedConditions,_tmpConfigurationJson,_tmpTimeRangeJson,_tmpIsPinned,_tmpPinnedAt);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public Object getRuleByName(final String name,
      final Continuation<? super RuleEntity> $completion) {
    final String _sql = "SELECT * FROM rules WHERE name = ? LIMIT 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, name);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfPriority = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "priority");
        final int _columnIndexOfKeywords = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keywords");
        final int _columnIndexOfSenderPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "senderPatterns");
        final int _columnIndexOfContentPatterns = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentPatterns");
        final int _columnIndexOfIsActive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isActive");
        final int _columnIndexOfAlertTypes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alertTypes");
        final int _columnIndexOfEnableReminder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "enableReminder");
        final int _columnIndexOfMaxReminders = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "maxReminders");
        final int _columnIndexOfReminderIntervalMinutes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "reminderIntervalMinutes");
        final int _columnIndexOfCreatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createdTime");
        final int _columnIndexOfUpdatedTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updatedTime");
        final int _columnIndexOfUseAdvancedConditions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "useAdvancedConditions");
        final int _columnIndexOfConfigurationJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "configurationJson");
        final int _columnIndexOfTimeRangeJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "timeRangeJson");
        final int _columnIndexOfIsPinned = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isPinned");
        final int _columnIndexOfPinnedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pinnedAt");
        final RuleEntity _result;
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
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
          final List<String> _tmpKeywords;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfKeywords)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfKeywords);
          }
          _tmpKeywords = __converters.toStringList(_tmp_2);
          final List<String> _tmpSenderPatterns;
          final String _tmp_3;
          if (_stmt.isNull(_columnIndexOfSenderPatterns)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfSenderPatterns);
          }
          _tmpSenderPatterns = __converters.toStringList(_tmp_3);
          final List<String> _tmpContentPatterns;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfContentPatterns)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfContentPatterns);
          }
          _tmpContentPatterns = __converters.toStringList(_tmp_4);
          final boolean _tmpIsActive;
          final int _tmp_5;
          _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsActive));
          _tmpIsActive = _tmp_5 != 0;
          final List<AlertType> _tmpAlertTypes;
          final String _tmp_6;
          if (_stmt.isNull(_columnIndexOfAlertTypes)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfAlertTypes);
          }
          _tmpAlertTypes = __converters.toAlertTypeList(_tmp_6);
          final boolean _tmpEnableReminder;
          final int _tmp_7;
          _tmp_7 = (int) (_stmt.getLong(_columnIndexOfEnableReminder));
          _tmpEnableReminder = _tmp_7 != 0;
          final int _tmpMaxReminders;
          _tmpMaxReminders = (int) (_stmt.getLong(_columnIndexOfMaxReminders));
          final int _tmpReminderIntervalMinutes;
          _tmpReminderIntervalMinutes = (int) (_stmt.getLong(_columnIndexOfReminderIntervalMinutes));
          final long _tmpCreatedTime;
          _tmpCreatedTime = _stmt.getLong(_columnIndexOfCreatedTime);
          final long _tmpUpdatedTime;
          _tmpUpdatedTime = _stmt.getLong(_columnIndexOfUpdatedTime);
          final boolean _tmpUseAdvancedConditions;
          final int _tmp_8;
          _tmp_8 = (int) (_stmt.getLong(_columnIndexOfUseAdvancedConditions));
          _tmpUseAdvancedConditions = _tmp_8 != 0;
          final String _tmpConfigurationJson;
          if (_stmt.isNull(_columnIndexOfConfigurationJson)) {
            _tmpConfigurationJson = null;
          } else {
            _tmpConfigurationJson = _stmt.getText(_columnIndexOfConfigurationJson);
          }
          final String _tmpTimeRangeJson;
          if (_stmt.isNull(_columnIndexOfTimeRangeJson)) {
            _tmpTimeRangeJson = null;
          } else {
            _tmpTimeRangeJson = _stmt.getText(_columnIndexOfTimeRangeJson);
          }
          final boolean _tmpIsPinned;
          final int _tmp_9;
          _tmp_9 = (int) (_stmt.getLong(_columnIndexOfIsPinned));
          _tmpIsPinned = _tmp_9 != 0;
          final long _tmpPinnedAt;
          _tmpPinnedAt = _stmt.getLong(_columnIndexOfPinnedAt);
          _result = new RuleEntity(_tmpId,_tmpName,_tmpDescription,_tmpCategory,_tmpPriority,_tmpKeywords,_tmpSenderPatterns,_tmpContentPatterns,_tmpIsActive,_tmpAlertTypes,_tmpEnableReminder,_tmpMaxReminders,_tmpReminderIntervalMinutes,_tmpCreatedTime,_tmpUpdatedTime,_tmpUseAdvancedConditions,_tmpConfigurationJson,_tmpTimeRangeJson,_tmpIsPinned,_tmpPinnedAt);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getActiveRulesCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM rules WHERE isActive = 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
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

  @Override
  public Object getCategoryRulesCount(final SmsCategory category,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM rules WHERE category = ? AND isActive = 1";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final String _tmp = __converters.fromSmsCategory(category);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _tmp);
        }
        final Integer _result;
        if (_stmt.step()) {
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

  @Override
  public Object deactivateRule(final long id,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE rules SET isActive = 0 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object activateRule(final long id, final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE rules SET isActive = 1 WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object setPinned(final long id, final boolean pinned, final long pinnedAt,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE rules SET isPinned = ?, pinnedAt = ? WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        final int _tmp = pinned ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pinnedAt);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteRuleById(final long id, final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM rules WHERE id = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object deleteAllRules(final Continuation<? super Unit> $completion) {
    final String _sql = "DELETE FROM rules";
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
