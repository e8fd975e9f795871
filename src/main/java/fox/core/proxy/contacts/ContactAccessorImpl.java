/*
 * Reads the device contacts into JSON by walking one query over the contacts data table, ordered
 * by contact id. Rows are grouped per contact in an insertion-ordered map, so the output keeps
 * that order. Each row adds a structured name, a nickname or a phone number to its contact, and
 * other data kinds add nothing. A final filter step trims each contact to the requested fields.
 */
package fox.core.proxy.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从通讯录读取联系人: id、displayName、name{familyName, givenName}、nickname、phoneNumbers[{type, value}]
 */
public class ContactAccessorImpl {
    private final Context context;

    public ContactAccessorImpl(Context context) {
        this.context = context;
    }

    /**
     * @param fields  要返回的字段, 为空时返回全部
     * @param options 暂不使用的过滤条件
     */
    public JSONArray search(JSONArray fields, JSONObject options) throws JSONException {
        Map<Long, JSONObject> contacts = new LinkedHashMap<>();
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3};
        // Sorting by contact id keeps all rows of one contact together. Try-with-resources closes
        // the cursor, and a null cursor yields an empty array.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection,
                null, null, ContactsContract.Data.CONTACT_ID)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                JSONObject contact = contacts.get(id);
                if (contact == null) {
                    contact = new JSONObject();
                    contact.put("id", id);
                    // The display name comes from the first row seen for that contact.
                    contact.put("displayName", cursor.getString(2));
                    contacts.put(id, contact);
                }
                String mimeType = cursor.getString(1);
                // Column 3 is DATA1, 4 is DATA2 and 5 is DATA3, following the projection order.
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    JSONObject name = new JSONObject();
                    name.put("formatted", cursor.getString(3));
                    name.put("givenName", cursor.getString(4));
                    name.put("familyName", cursor.getString(5));
                    // A later structured-name row for the same contact replaces the earlier one;
                    // nickname rows behave the same way.
                    contact.put("name", name);
                } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.put("nickname", cursor.getString(3));
                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    JSONObject phone = new JSONObject();
                    // For phone rows, DATA2 holds the type code, read here as a string, and DATA1
                    // holds the number.
                    phone.put("type", cursor.getString(4));
                    phone.put("value", cursor.getString(3));
                    if (!contact.has("phoneNumbers")) {
                        contact.put("phoneNumbers", new JSONArray());
                    }
                    contact.getJSONArray("phoneNumbers").put(phone);
                }
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject contact : contacts.values()) {
            result.put(filter(contact, fields));
        }
        return result;
    }

    private static JSONObject filter(JSONObject contact, JSONArray fields) throws JSONException {
        // A null or empty field list returns the full contact object unchanged.
        if (fields == null || fields.length() == 0) {
            return contact;
        }
        JSONObject filtered = new JSONObject();
        // The id is always kept, and requested fields the contact lacks are left out; for example,
        // fields ["nickname"] on a contact without a nickname yields only {id}.
        filtered.put("id", contact.get("id"));
        for (int i = 0; i < fields.length(); i++) {
            String field = fields.getString(i);
            if (contact.has(field)) {
                filtered.put(field, contact.get(field));
            }
        }
        return filtered;
    }
}
