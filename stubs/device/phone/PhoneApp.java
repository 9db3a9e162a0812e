// Stand-in for the phone at the app's start: the phone's providers (contacts and call log, geocoder) are in
// place before the app's own start-up runs. src/test/resources/robolectric.properties names this class as the
// application, for the tests and the start launcher alike.
package phone;

import com.brarilia.phonebook.TheApp;

public class PhoneApp extends TheApp {

    @Override
    public void onCreate() {
        Device.install();
        super.onCreate();
    }
}
