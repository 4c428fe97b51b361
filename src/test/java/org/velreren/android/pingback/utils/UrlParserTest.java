/*
 * Checks UrlParser.parseQuery: plus decodes to a space, and each pair splits at its first equals
 * sign, so k=a=b gives a=b. Pairs with an empty key or no equals sign are dropped, which leaves
 * three entries. A question mark with no pair after it stays in the value, and an empty string
 * gives an empty map.
 */
package org.velreren.android.pingback.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

    @Test
    public void parsesTheQueryOfAPingbackUrl() {
        Map<String, String> params = UrlParser.parseQuery("http://msg.example/v5/mbd/act?t=11&rpage=home+page&k=a=b&=x&bare");
        assertEquals("11", params.get("t"));
        assertEquals("home page", params.get("rpage"));
        assertEquals("a=b", params.get("k"));
        assertEquals(3, params.size());
    }

    @Test
    public void keepsAQuestionMarkThatNoPairFollows() {
        assertEquals("b?c", UrlParser.parseQuery("a=b?c").get("a"));
        assertTrue(UrlParser.parseQuery("").isEmpty());
    }
}
