package com.brarilia.phonebook.sort;

import android.provider.CallLog.Calls;

import com.brarilia.phonebook.dialer.Action;
import com.brarilia.phonebook.dialer.GeocoderLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SamplePhoneTest {

    /** The phone's sample contacts, groups and calls reach the app through its repositories. */
    @Test
    public void sampleDataLoadsThroughTheRepositories() {
        // Every expected number below comes from the sample file that loadSample applies, so
        // editing that file means updating these asserts.
        phone.Device.loadSample();
        int starred = 0;
        // Counts the contacts whose starred flag is set, for the assert on 2 further down.
        for (Object contact : ContactLoader.getInstance().getContacts())
            starred += ((Contact) contact).starred ? 1 : 0;
        assertEquals(11, ContactLoader.getInstance().getContacts().size());
        assertEquals(2, starred);
        assertEquals("Family", Contact.findContact("+1 650-555-0101").getCategories().get(0).title);
        assertEquals(13, AppRepository.getInstance().loadForMode(Calls.MISSED_TYPE, Action.NO_OP).size());
        assertEquals("王小明", Contact.findContact("+86 138 0013 8000").getDisplayName(false));
        assertEquals("China", GeocoderLookup.getInstance().lookupAddress("+86 138 0013 8000", false, false));
    }
}
