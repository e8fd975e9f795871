/*
 * Returns the device address book after READ_PHONE_STATE and READ_CONTACTS are granted. call only
 * asks for the permissions. The grant callback runs invoke, which reads all contacts through
 * ContactAccessorImpl and flattens each record into a simpler object with id, name, nickname,
 * displayName and iphoneNums. A refusal reports CONTACT_PERMISSION_IS_NOT_ENABLED, and any failure
 * while reading or reshaping reports CONTACT_GET_FAIL.
 */
package fox.core.proxy.system.natives;

import android.Manifest;
import android.content.Context;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.contacts.ContactAccessorImpl;
import fox.core.proxy.system.INative;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactsNative implements INative {

    private static final String GETADDRESSBOOK = "getAddressBook";

    private Logger logger = LoggerFactory.getLogger(ContactsNative.class);

    /**
     * Nothing is read here. action, param and callback are captured as finals so the permission
     * callback can pass them to invoke later.
     */
    @Override
    public void call(final String action, final String param, final ICallback callback) {
        //处理用户授予联系人权限回调
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] perms) {
                // The grant path is the only route into invoke from call, so the action name is
                // checked only after permission is given.
                invoke(action, param, callback);
            }

            @Override
            public void onPermissionDeclined(String[] perms) {
                //联系人未授权
                String code = GlobalCode.Contact.CONTACT_PERMISSION_IS_NOT_ENABLED;
                // The message for the refusal code comes from GlobalCode.Contact's lookup.
                callback.run(code, GlobalCode.Contact.getMsgByCode(code), "");
            }
        };
        //申请权限
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS},
                new String[]{ResourseUtil.getStringById(R.string.phone), ResourseUtil.getStringById(R.string.contact)},
                permissionCallback);
    }

    //获取联系人
    public void invoke(String action, String param, ICallback callback) {
        // invoke is public and does no permission check of its own. Direct callers must ensure the
        // contact permissions were already granted.
        final Context context = Platform.getInstance().getContext();
        try {
            if ((GETADDRESSBOOK).equalsIgnoreCase(action)) {
                ContactAccessorImpl contactAccessor = new ContactAccessorImpl(context);
                // search is called with an empty field array and null options. The result is a
                // JSONArray of contact objects whose fields are read below.
                JSONArray tempContacts = contactAccessor.search(new JSONArray(), null);
                JSONArray contacts = new JSONArray();

                int tempContactsLen = tempContacts.length();
                for (int i = 0; i < tempContactsLen; i++) {
                    JSONObject item = tempContacts.getJSONObject(i);
                    JSONObject contactOption = new JSONObject();
                    // "id" is required and read as a long, then sent as a string. For example, 42
                    // becomes "42". A missing id throws and fails the whole list.
                    contactOption.put("id", String.valueOf(item.getLong("id")));
                    JSONObject nameObj;
                    if (item.has("name")) {
                        // Only the "familyName" part of the structured name is kept. Given names
                        // are dropped.
                        nameObj = item.getJSONObject("name");
                        if (nameObj.has("familyName")) {
                            contactOption.put("name", nameObj.getString("familyName"));
                        } else {
                            contactOption.put("name", "");
                        }
                    } else {
                        contactOption.put("name", "");
                    }

                    if (item.has("nickname")) {
                        contactOption.put("nickname", item.getString("nickname"));
                    } else {
                        contactOption.put("nickname", "");
                    }

                    if (item.has("displayName")) {
                        contactOption.put("displayName", item.getString("displayName"));
                    } else {
                        contactOption.put("displayName", "");
                    }

                    JSONArray iphoneNums;
                    JSONArray phoneNumbers;
                    JSONObject temp;
                    // Each phone entry object is reduced to its "value" string. For example,
                    // [{"value":"123"},{"value":"456"}] becomes ["123","456"]. Without
                    // "phoneNumbers" the field is the empty string "", not an empty array, so
                    // readers must handle both types.
                    if (item.has("phoneNumbers")) {
                        iphoneNums = new JSONArray();
                        phoneNumbers = item.getJSONArray("phoneNumbers");
                        int phoneNumbersLen = phoneNumbers.length();
                        for (int j = 0; j < phoneNumbersLen; j++) {
                            temp = phoneNumbers.getJSONObject(j);
                            iphoneNums.put(temp.getString("value"));
                        }
                        contactOption.put("iphoneNums", iphoneNums);
                    } else {
                        contactOption.put("iphoneNums", "");
                    }

                    contacts.put(contactOption);
                }
                callback.run("0", "", contacts);
            } else {
                // Any action other than getAddressBook, matched regardless of case, is rejected
                // only after the permissions have been granted.
                callback.run("2", "unknown action", "");
            }
        } catch (Exception e) {
            String errMsg = e.getMessage();
            logger.error(errMsg, e);
            // All failures, including a missing "value" in one phone entry, collapse into
            // CONTACT_GET_FAIL. The exception text is only logged.
            String code = GlobalCode.Contact.CONTACT_GET_FAIL;
            callback.run(code, GlobalCode.Contact.getMsgByCode(code), "");
        }

    }
}
