/*
 * Tests the Functions helpers: which strings isNull counts as absent, the length and alphabet of
 * genrateAlphaNumeric, and how isNetworkConnected tracks the active network.
 */
package com.daltavik.bookingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionsTest {
    @Test
    public void isNullTakesEmptyBlankAndNullInAnyCaseAsAbsent() {
        assertTrue(Functions.isNull(""));
        assertTrue(Functions.isNull(" \t"));
        // Matching ignores case and surrounding whitespace. "nullable" stays present, so only the
        // whole word counts.
        assertTrue(Functions.isNull(" NuLL "));
        assertFalse(Functions.isNull("nullable"));
        assertFalse(Functions.isNull("+4712345678"));
    }

    @Test
    public void genrateAlphaNumericGivesThatManyCharactersOfItsAlphabet() {
        String text = Functions.genrateAlphaNumeric(35);
        assertEquals(35, text.length());
        assertTrue(text, text.matches("[abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNOPQRSTUVWXYZ234567890]+"));
        // Two random 35-character draws are compared; the chance that they match is negligible.
        assertNotEquals(text, Functions.genrateAlphaNumeric(35));
    }

    @Test
    public void isNetworkConnectedFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reports a connected active network by default. Clearing it to null must turn
        // the result false.
        assertTrue(Functions.isNetworkConnected(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Functions.isNetworkConnected(context));
    }
}
