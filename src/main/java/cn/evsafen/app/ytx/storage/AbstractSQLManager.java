/*
 * Gives the storage classes one shared SQLite database per IM user. sqliteDB() opens it lazily and
 * reopens it whenever CCPAppManager reports a different user id. A static list of change observers
 * sits beside it: subclasses write through sqliteDB() and then call notifyChanged with the
 * affected session id, or with null when several sessions changed. closeDB() drops the helper on
 * logout, so the next sqliteDB() call opens the file of whoever is logged in then. The helper
 * creates the contacts, conversations and messages tables and an index on messages.session_id.
 */
package cn.evsafen.app.ytx.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.ytx.common.CCPAppManager;

/**
 * IM 数据库: 每个 IM 账号一个库 (联系人, 会话, 消息三张表). 当前账号变了就换库.
 */
public abstract class AbstractSQLManager {

    static final String TABLE_CONTACTS = "contacts";
    static final String TABLE_CONVERSATIONS = "conversations";
    static final String TABLE_MESSAGES = "messages";

    /** 数据变化的监听 */
    public interface OnMessageChange {
        /** @param sessionId 变化的会话, 多个会话时为 null */
        void onChanged(String sessionId);
    }

    private static final List<OnMessageChange> sObservers = new ArrayList<>();
    private static DatabaseHelper sHelper;
    private static String sUser;

    /**
     * Static synchronized, so swapping the helper and handing out the database happen under one
     * class lock, which closeDB() shares.
     */
    protected static synchronized SQLiteDatabase sqliteDB() {
        String user = CCPAppManager.getUserId();
        user = user == null ? "" : user;
        if (sHelper == null || !user.equals(sUser)) {
            // The previous user's helper is closed before it is replaced.
            if (sHelper != null) {
                sHelper.close();
            }
            // Characters other than letters, digits, underscore, dot and hyphen become
            // underscores, so user "a b@c" gives "ytx_a_b_c.db". A null or empty user id gives
            // "ytx_default.db".
            String name = user.isEmpty() ? "default" : user.replaceAll("[^\\w.-]", "_");
            sHelper = new DatabaseHelper(CCPAppManager.getContext(), "ytx_" + name + ".db");
            sUser = user;
        }
        return sHelper.getWritableDatabase();
    }

    /** 关闭数据库 (退出登录时) */
    public static synchronized void closeDB() {
        if (sHelper != null) {
            sHelper.close();
            sHelper = null;
            sUser = null;
        }
    }

    public static void registerMsgObserver(OnMessageChange observer) {
        synchronized (sObservers) {
            // Null and duplicate observers are ignored, so each observer is called at most once
            // per change.
            if (observer != null && !sObservers.contains(observer)) {
                sObservers.add(observer);
            }
        }
    }

    public static void unregisterMsgObserver(OnMessageChange observer) {
        synchronized (sObservers) {
            sObservers.remove(observer);
        }
    }

    /**
     * Observers are copied under the lock and called outside it. A callback may therefore register
     * or unregister without a ConcurrentModificationException, and without blocking other threads.
     */
    protected static void notifyChanged(String sessionId) {
        List<OnMessageChange> observers;
        synchronized (sObservers) {
            observers = new ArrayList<>(sObservers);
        }
        for (OnMessageChange observer : observers) {
            observer.onChanged(sessionId);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            // Schema version 1; onCreate runs only when the file for this user does not exist yet.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id TEXT NOT NULL UNIQUE, "
                    + "username TEXT, avatar TEXT, remark TEXT, sex INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONVERSATIONS + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT NOT NULL UNIQUE, "
                    + "contact_id TEXT, username TEXT, msg_type INTEGER DEFAULT 0, box_type INTEGER DEFAULT 0, "
                    + "snippet TEXT, date_time INTEGER DEFAULT 0, unread_count INTEGER DEFAULT 0, "
                    + "is_top INTEGER DEFAULT 0, send_status INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT, session_id TEXT NOT NULL, "
                    + "sender TEXT, box_type INTEGER, msg_type INTEGER, text TEXT, server_time INTEGER, "
                    + "is_read INTEGER DEFAULT 0, send_status INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX IF NOT EXISTS messages_session ON " + TABLE_MESSAGES + " (session_id)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
