/*
 * Reads and writes the contacts table, keyed by the unique contact_id column, and maps rows to
 * ECContacts. insertContact works as an upsert: it tries an UPDATE, inserts only when no row
 * matched, then rereads the stored row and puts it into ContactsCache, so the cache holds the
 * merged values. getContact and getContacts serve the cache's lookups and load().
 */
package cn.evsafen.app.ytx.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

/**
 * 联系人表
 */
public class ContactSqlManager extends AbstractSQLManager {

    public static boolean hasContact(String contactId) {
        // True when at least one row has this contact_id.
        Cursor cursor = sqliteDB().rawQuery("SELECT id FROM " + TABLE_CONTACTS + " WHERE contact_id = ?",
                new String[]{contactId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static long insertContact(ECContacts contact) {
        return insertContact(contact, contact.getSex());
    }

    /**
     * 新增联系人, 已有时更新其昵称, 头像, 备注与性别 (为空的项保持原值).
     *
     * @return 联系人的行号
     */
    public static long insertContact(ECContacts contact, int sex) {
        // The caller's object is changed too, before the values are built from it.
        contact.setSex(sex);
        ContentValues values = new ContentValues();
        values.put("contact_id", contact.getContactid());
        // Null fields are left out of the values. An update then keeps the stored column, while a
        // fresh insert leaves it NULL: a stored avatar "a.png" survives an update whose avatar is
        // null.
        if (contact.getNickname() != null) {
            values.put("username", contact.getNickname());
        }
        if (contact.getAvatar() != null) {
            values.put("avatar", contact.getAvatar());
        }
        if (contact.getRemark() != null) {
            values.put("remark", contact.getRemark());
        }
        values.put("sex", sex);
        long id;
        String[] args = {contact.getContactid()};
        // update returns the number of matched rows. Zero means no row exists yet, so the row is
        // inserted and insert's own row id, or -1 on failure, is returned.
        if (sqliteDB().update(TABLE_CONTACTS, values, "contact_id = ?", args) > 0) {
            Cursor cursor = sqliteDB().rawQuery("SELECT id FROM " + TABLE_CONTACTS + " WHERE contact_id = ?", args);
            try {
                // update does not give the row id, so it is looked up; -1 if the row is gone.
                id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            } finally {
                cursor.close();
            }
        } else {
            id = sqliteDB().insert(TABLE_CONTACTS, null, values);
        }
        // The stored row is reread instead of caching the argument, because the argument may lack
        // fields that the stored row kept.
        ECContacts stored = getContact(contact.getContactid());
        if (stored != null) {
            ContactsCache.getInstance().put(stored);
        }
        return id;
    }

    public static ECContacts getContact(String contactId) {
        Cursor cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_CONTACTS + " WHERE contact_id = ?",
                new String[]{contactId});
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static List<ECContacts> getContacts() {
        List<ECContacts> list = new ArrayList<>();
        Cursor cursor = sqliteDB().rawQuery("SELECT * FROM " + TABLE_CONTACTS, null);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * getColumnIndexOrThrow throws when a column is absent, so callers must select every contact
     * column, as SELECT * does.
     */
    private static ECContacts fromCursor(Cursor cursor) {
        ECContacts contact = new ECContacts(cursor.getString(cursor.getColumnIndexOrThrow("contact_id")));
        contact.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        contact.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("avatar")));
        contact.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
        contact.setSex(cursor.getInt(cursor.getColumnIndexOrThrow("sex")));
        return contact;
    }
}
