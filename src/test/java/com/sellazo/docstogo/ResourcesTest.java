package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The code reads strings by the numbers R$string gives; aapt must keep each under its number. */
    @Test
    public void stringIdsKeepTheirNumbers() {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("OK", res.getString(0x7f05003a));
        assertEquals("TRUE", res.getString(0x7f05023c));
        assertEquals("Delete", res.getString(2131035609));
    }
}
