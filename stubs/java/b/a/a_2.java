// Stand-in for libphonenumber's AsYouTypeFormatter (obfuscated name): hands on to the real one.
package b.a;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;

public class a_2 {

    private final AsYouTypeFormatter formatter;

    a_2(AsYouTypeFormatter formatter) {
        this.formatter = formatter;
    }

    /** clear */
    public void a() {
        formatter.clear();
    }

    /** inputDigit */
    public String a(char digit) {
        return formatter.inputDigit(digit);
    }

    /** inputDigitAndRememberPosition */
    public String b(char digit) {
        return formatter.inputDigitAndRememberPosition(digit);
    }

    /** getRememberedPosition */
    public int c() {
        return formatter.getRememberedPosition();
    }
}
