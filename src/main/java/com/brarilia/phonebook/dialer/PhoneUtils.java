/*
 * Stateless phone helpers that share two conventions. Keys are compared by their digits, and every
 * intent goes through start, which adds a new-task flag for contexts that are not activities and
 * swallows failures. hashOfKey looks only at the last MIN_MATCH digits, and keysEqual uses it to
 * spot keys without digits, which it then compares strictly through normalizeNumber.
 */
package com.brarilia.phonebook.dialer;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brarilia.phonebook.TheApp;
import com.brarilia.phonebook.sort.Contact;
import com.brarilia.phonebook.sort.PhoneField;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-number helpers: keys and matching, and the intents that call, text, e-mail, add to
 * contacts and search the web.
 */
public class PhoneUtils {

    /**
     * Numbers that match loosely agree in at least this many trailing digits.
     */
    static final int MIN_MATCH = 7;

    /**
     * Hash of the trailing digits, so numbers that match loosely share a slot.
     */
    public static int hashOfKey(String key) {
        if (key == null)
            return 0;
        int hash = 0;
        int count = 0;
        // The loop walks from the end, skips anything that is not a digit, and stops after
        // MIN_MATCH digits. So "+1 555-123-4567" and "(555) 1234567" both hash only 7,6,5,4,3,2,1
        // and collide.
        for (int i = key.length() - 1; i >= 0 && count < MIN_MATCH; i--) {
            char c = key.charAt(i);
            if (c >= '0' && c <= '9') {
                // The loop uses the character code, not the digit value; a key with no digits,
                // including an empty one, yields 0.
                hash = hash * 31 + c;
                count++;
            }
        }
        return hash;
    }

    /**
     * Strict: the same digits after normalising. Loose: the framework's caller-id comparison,
     * which would call any two keys without digits equal, so those are compared strictly.
     */
    public static boolean keysEqual(String key0, String key1, boolean strict) {
        // Two nulls are equal, and a null never equals a key.
        if (key0 == null || key1 == null)
            return key0 == key1;
        if (strict || hashOfKey(key0) == 0 || hashOfKey(key1) == 0)
            return TextUtils.equals(normalizeNumber(key0), normalizeNumber(key1));
        return PhoneNumberUtils.compare(key0, key1);
    }

    /**
     * Drops separators and turns letters into keypad digits. Null, and the call log's marker of a
     * private, unknown or payphone caller ("-2"), stay as they are.
     */
    public static String normalizeNumber(String number) {
        // Unknown markers are returned unchanged, because stripping separators would remove the
        // leading minus that marks them.
        if (number == null || isUnknownNumber(number))
            return number;
        // Letters are converted first and separators dropped after: "12-AB" becomes "12-22" and
        // then "1222".
        return PhoneNumberUtils.stripSeparators(PhoneNumberUtils.convertKeypadLettersToDigits(number));
    }

    /**
     * An empty speed-dial slot or an empty number.
     */
    public static boolean isEmptyNumber(String number) {
        return TextUtils.isEmpty(number);
    }

    /**
     * A call-log number that cannot be called back: empty, or a private, unknown or payphone
     * marker (negative presentation values).
     */
    public static boolean isUnknownNumber(String number) {
        return TextUtils.isEmpty(number) || number.startsWith("-");
    }

    /**
     * Places a call. With careRoaming and the "roaming_auto_dial" setting on, a number dialled
     * while roaming is given the home country's international form.
     */
    public static void callNumber(Context context, String number, boolean careRoaming) {
        // All three conditions must hold; the roaming check runs last because it queries the
        // telephony service.
        if (careRoaming && AppSettings.getInstance().isRoamingAutoDial() && isRoaming(context)) {
            try {
                PhoneNumberUtil util = TheApp.phoneNumberUtil;
                // E164 is the plus sign and the country's calling code followed by the national
                // digits: with home region "DE", "030 1234567" becomes "+49301234567". On a parse
                // error the number is dialled as given.
                number = util.format(util.parse(number, TheApp.countryCode), PhoneNumberUtil.PhoneNumberFormat.E164);
            } catch (Exception e) {
            }
        }
        // ACTION_CALL places the call at once rather than opening a dialer, and a refused
        // permission ends silently in start's catch.
        start(context, new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
    }

    public static void callVoicemail(Context context) {
        start(context, new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null)));
    }

    public static void sendSms(Context context, String number) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    /**
     * One message to the first number of each contact that has one.
     */
    public static void sendSms(Context context, ArrayList<Contact> contacts) {
        StringBuilder numbers = new StringBuilder();
        for (Contact contact : contacts) {
            List<PhoneField> phones = contact.getDataOfType(PhoneField.class);
            if (!phones.isEmpty()) {
                // Numbers are joined with semicolons into one recipient string, and contacts
                // without a phone are skipped; an empty list still sends an empty recipient.
                if (numbers.length() > 0)
                    numbers.append(';');
                // Only the first phone in the contact's data list is used.
                numbers.append(phones.get(0).number);
            }
        }
        sendSms(context, numbers.toString());
    }

    /**
     * One e-mail to the first address of each contact that has one.
     */
    public static void sendEmail(Context context, ArrayList<Contact> contacts) {
        ArrayList<String> addresses = new ArrayList<String>();
        for (Contact contact : contacts) {
            // Each contact costs one query. With no sort order, the address taken is whichever row
            // the provider returns first.
            Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{String.valueOf(contact.id)}, null);
            if (c != null) {
                if (c.moveToFirst())
                    addresses.add(c.getString(0));
                c.close();
            }
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        // Recipients travel in EXTRA_EMAIL rather than in the URI; contacts without an address add
        // nothing, and the array may be empty.
        intent.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[addresses.size()]));
        start(context, intent);
    }

    /**
     * Opens the system's editor to add the number to a new or existing contact.
     */
    public static void addToContacts(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // With the contact item type, the system lets the user pick an existing contact or create
        // a new one, prefilled with the number.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        start(activity, intent);
    }

    public static void searchWeb(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, text);
        start(activity, intent);
    }

    private static boolean isRoaming(Context context) {
        try {
            // A missing telephony service, or any other error, counts as not roaming.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A missing handler is ignored.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The catch is broad, so a refused permission ends just as silently as a missing
            // handler.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
