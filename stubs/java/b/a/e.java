// Stand-in for libphonenumber's PhoneNumberUtil (obfuscated name): hands on to the real one.
package b.a;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Set;

public class e {

    private static e instance;
    public final PhoneNumberUtil util;

    private e(PhoneNumberUtil util) {
        this.util = util;
    }

    /** getInstance */
    public static synchronized e b() {
        if (instance == null)
            instance = new e(PhoneNumberUtil.getInstance());
        return instance;
    }

    /** getSupportedRegions */
    public Set<String> a() {
        return util.getSupportedRegions();
    }

    /** parse */
    public p c(String number, String region) throws NumberParseException {
        p result = new p();
        util.parse(number, region, result);
        return result;
    }

    /** getAsYouTypeFormatter */
    public a_2 j(String region) {
        return new a_2(util.getAsYouTypeFormatter(region));
    }

    /** isPossibleNumber */
    public boolean isPhoneNumber(String number, String region) {
        return util.isPossibleNumber(number, region);
    }
}
