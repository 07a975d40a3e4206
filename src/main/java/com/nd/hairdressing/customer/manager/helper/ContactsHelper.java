/*
 * Loads phone entries from the Android contacts provider into ContactData objects and builds an
 * alphabetic index over them. getContact returns entries in sort-key order, and getSortKey tags
 * each one with an initial. getInitials maps each initial to the position where its run starts,
 * and getInitialsList returns those initials sorted. The index positions hold only for the list
 * that was passed to getInitials.
 */
package com.nd.hairdressing.customer.manager.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.nd.hairdressing.customer.manager.model.ContactData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsHelper {
    /** Id属性 */
    public static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    /** 姓名属性 */
    public static final String CONTACT_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;

    /** 电话属性 */
    public static final String CONTACT_PHONE = ContactsContract.CommonDataKinds.Phone.NUMBER;

    /** 拼音属性 */
    public static final String CONTACT_PINYIN = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;

    /**
     * 获取联系人，拼音，姓名，电话
     */
    public static List<ContactData> getContact(Context context) {
        List<ContactData> list = new ArrayList<ContactData>();
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{CONTACT_NAME, CONTACT_PINYIN, CONTACT_ID, CONTACT_PHONE};
        // The Phone table holds one row per number, so a contact with two numbers gives two
        // entries; rows come back sorted by the sort key column.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, CONTACT_PINYIN);
        try {
        if (cursor.moveToFirst()) {
            do {
                ContactData data = new ContactData();
                String name = cursor.getString(cursor.getColumnIndex(CONTACT_NAME));
                data.setName(name);
                String sortKey = cursor.getString(cursor.getColumnIndex(CONTACT_PINYIN));
                data.setPinyin(sortKey);
                String phone = cursor.getString(cursor.getColumnIndex(CONTACT_PHONE));
                data.setPhone(phone);
                // The initial comes from the sort key, not from the display name.
                data.setInitials(getSortKey(sortKey));
                list.add(data);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 返回ListView的Initials列表
     * @param data
     */
    public static Map<String, Integer> getInitials(List<ContactData> data) {
        Map<String, Integer> initials = new HashMap<String, Integer>();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            ContactData contact = data.get(i);
            if (i == 0) {
                initials.put(contact.getInitials(), i);
            } else {
                ContactData pre = data.get(i - 1);
                // Records only where each run starts: initials A, A, B, # give {A=0, B=2, #=3}; an
                // initial seen again after a different one is overwritten with its later start.
                if (!pre.getInitials().equals(contact.getInitials())) {// 有差异，则更新Map
                    initials.put(contact.getInitials(), i);
                }
            }
        }
        return initials;
    }

    /**
     * 返回排序后的Initials列表
     * @param initials
     */
    public static String[] getInitialsList(Map<String, Integer> initials) {
        Object[] keys = initials.keySet().toArray();
        String[] result = new String[keys.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = keys[i].toString();
        }
        // "#" sorts before the letters, so keys {B, #, A} become [#, A, B]; an empty map gives an
        // empty array.
        Arrays.sort(result);
        return result;
    }

    public static String getSortKey(String sortKeyString) {
        // The input must be a non-empty string, since substring(0, 1) reads its first character;
        // "zhang" gives "Z" and "3abc" gives "#".
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        } else {
            return "#";
        }
    }
}
