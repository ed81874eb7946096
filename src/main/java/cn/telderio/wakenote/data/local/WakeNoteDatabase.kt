/*
 * Builds the app's Room database over rules, SMS, alert history and alert configs at schema
 * version 6, shared as one lazily created instance tied to the application context. Callers get
 * the data access objects through getDatabase. An upgrade from 5 to 6 keeps existing data through
 * the explicit migration, while other version jumps drop and recreate the tables.
 */
package cn.telderio.wakenote.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cn.telderio.wakenote.data.database.AlertConfigDao
import cn.telderio.wakenote.data.database.AlertHistoryDao
import cn.telderio.wakenote.data.model.AlertConfig
import cn.telderio.wakenote.data.model.AlertHistory
import cn.telderio.wakenote.data.model.RuleEntity
import cn.telderio.wakenote.data.model.SmsEntity

/**
 * Room 数据库
 * 管理规则和短信数据
 */
@Database(
    entities = [RuleEntity::class, SmsEntity::class, AlertHistory::class, AlertConfig::class],
    version = 6,
    exportSchema = false
)
abstract class WakeNoteDatabase : RoomDatabase() {

    abstract fun ruleDao(): RuleDao
    abstract fun smsDao(): SmsDao
    abstract fun alertConfigDao(): AlertConfigDao
    abstract fun alertHistoryDao(): AlertHistoryDao

    companion object {
        /**
         * Volatile makes an instance written under the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var INSTANCE: WakeNoteDatabase? = null

        /**
         * 获取数据库实例
         */
        fun getDatabase(context: Context): WakeNoteDatabase {
            // Once an instance exists, it is returned without taking the lock; only the first
            // build synchronizes on the companion.
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    WakeNoteDatabase::class.java,
                    "wakenote_database"
                )
                    .addMigrations(MIGRATION_5_6)
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The default of 0 fills both new NOT NULL columns for existing rule rows, so
                // every old rule starts out unpinned.
                db.execSQL("ALTER TABLE rules ADD COLUMN isPinned INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE rules ADD COLUMN pinnedAt INTEGER NOT NULL DEFAULT 0")
            }
        }
    }
}
