/*
 * Queries the phone-number rows of the contacts provider and turns each into a PhoneContactsInfo.
 * Each entry holds the display name and the number without spaces or dashes, and a contact with
 * several numbers gives several entries.
 */
package com.garnetia.imsdk.util.system;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.garnetia.imsdk.model.contact.PhoneContactsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book: each number with its contact's name.
 */
public class GetPhoneContactsUtil {

    public static List<PhoneContactsInfo> getContacts(Context context) {
        List<PhoneContactsInfo> list = new ArrayList<>();
        // Needs the READ_CONTACTS permission; without it the query throws a SecurityException that
        // reaches the caller.
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                PhoneContactsInfo info = new PhoneContactsInfo();
                info.setName(cursor.getString(0));
                String number = cursor.getString(1);
                // For example, "555 123-4567" becomes "5551234567".
                info.setPhoneNumber(number == null ? null : number.replaceAll("[\\s-]", ""));
                list.add(info);
            }
        }
        return list;
    }
}
