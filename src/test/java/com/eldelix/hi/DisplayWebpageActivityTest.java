/*
 * Checks the general page screen, which shows a named page under a title. show() passes both as
 * extras and returns the HTML last loaded into the web view. The tests confirm that the data check
 * counts nine files, that the figures in the about page are filled in from the data with no % left
 * over, and that the credits page is closed as a table after its last row.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DisplayWebpageActivityTest extends AppTestBase {

    static String show(String title, String uri) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisplayWebpageActivity.class);
        i.putExtra("com.eldelix.hi.SCIENTIFICNAME", title);
        i.putExtra("com.eldelix.hi.URI", uri);
        return page(open(DisplayWebpageActivity.class, i), R.id.webView);
    }

    @Test
    public void dataCheckFindsEveryFileAsListed() {
        String page = show("Data Check", "test.html");
        assertTrue(page.endsWith("<h3>Data Check</h3>Checking contents of data<br>Checked 9 files</body></html>"));
    }

    @Test
    public void aboutTakesItsFiguresFromStats() {
        String page = show("About This App", "about.html");
        assertTrue(page.contains("This guide holds 9 plants: 9 accepted names and 4 synonyms in 9 families. 6 are native, 2 are not native and 1 came"));
        assertTrue(page.contains("Search by 2 maps with 6 squares, 12 elevation bands and 48 weeks of the year. The glossary explains 2 terms, and 1 plants"));
        assertFalse(page.contains("%"));
    }

    @Test
    public void creditsBuildTheTable() {
        String page = show("Credits", "credits.html");
        assertTrue(page.contains("<table><tr><td>Plant pages</td><td>Field Guide data team</td></tr>\n"));
        assertTrue(page.endsWith("<tr><td>Data check</td><td>J. Doe</td></tr>\n\n</table>\n<hr>\n</body></html>"));
        // The Credits title itself must not turn into a table row.
        assertFalse(page.contains("<td>Credits"));
    }
}
