/*
 * Keeps an in-memory map from contact id to contact, filled from the contacts table by load() and
 * read through on lookups. ContactSqlManager.insertContact pushes each stored row back in through
 * put(), and logout empties the map with clear(). Every method locks the single instance.
 */
package cn.evsafen.app.ytx.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.evsafen.app.ytx.storage.ContactSqlManager;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

/**
 * 联系人的内存缓存: load() 从数据库读入, 之后按账号查昵称与头像.
 */
public class ContactsCache {

    private static ContactsCache sInstance;
    private final Map<String, ECContacts> mContacts = new HashMap<>();

    public static synchronized ContactsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsCache();
        }
        return sInstance;
    }

    /**
     * Replaces the whole map with the table contents, so an empty table leaves the cache empty.
     */
    public synchronized void load() {
        List<ECContacts> contacts = ContactSqlManager.getContacts();
        mContacts.clear();
        for (ECContacts contact : contacts) {
            mContacts.put(contact.getContactid(), contact);
        }
    }

    public synchronized void put(ECContacts contact) {
        mContacts.put(contact.getContactid(), contact);
    }

    /** 缓存中没有时从数据库读 */
    public synchronized ECContacts getContact(String contactId) {
        ECContacts contact = mContacts.get(contactId);
        // A null id skips the database. A miss in both places returns null and is not remembered,
        // so the next lookup queries again.
        if (contact == null && contactId != null) {
            contact = ContactSqlManager.getContact(contactId);
            if (contact != null) {
                mContacts.put(contactId, contact);
            }
        }
        return contact;
    }

    public synchronized void clear() {
        mContacts.clear();
    }
}
