package org.velreren.android.video.ui.account.login2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The masked phone that the sign-in pages show for the last account and compare with the
 * prefetched number.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTextUtilsTest {

    @Test
    public void phoneIsMaskedInTheMiddleBehindItsRegion() {
        // Eleven digits keep three in front and four behind. Eight digits keep two and two. An
        // empty region adds no "+" prefix.
        assertEquals("+86 185****8888", AccountTextUtils.maskPhoneWithRegion("86", "18512348888"));
        assertEquals("09****56", AccountTextUtils.maskPhoneWithRegion("", "09123456"));
    }

    @Test
    public void shortOrMissingPhonesAreNotMasked() {
        // Five digits are too short to mask, so they show in full.
        assertEquals("+852 12345", AccountTextUtils.maskPhoneWithRegion("852", "12345"));
        assertEquals("", AccountTextUtils.maskPhoneWithRegion("86", ""));
    }
}
