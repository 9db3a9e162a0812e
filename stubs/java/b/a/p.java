// Stand-in for libphonenumber's Phonenumber.PhoneNumber (obfuscated name).
package b.a;

import com.google.i18n.phonenumbers.Phonenumber;

public class p extends Phonenumber.PhoneNumber {
}
