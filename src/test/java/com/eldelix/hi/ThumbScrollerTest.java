/*
 * Tests the results screen that the search menu's "show" button opens, and what its rows, name
 * filter and long-press menu do. Each test starts from results(), which gives the same ranked list
 * of nine plants, so row positions such as 0, 4, 7 and 8 always name the same plants. Actions that
 * add a plant write a plant-list file through base-class helpers. The tests then read that file
 * back and check it against the tick marks on the rows.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class ThumbScrollerTest extends AppTestBase {

    /**
     * Every test enters here, so each one starts from the same launcher, the same "show" tap and
     * the same nine matches.
     */
    static ThumbScroller results() {
        SearchMenu a = start();
        tap(a, "show");
        return follow(a, ThumbScroller.class);
    }

    /**
     * Reads one text field of a list row; the cast fails if the id is not a TextView.
     */
    static String field(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ListView list(ThumbScroller t) {
        return t.findViewById(R.id.list);
    }

    /**
     * The tests read the title straight after this call, so they depend on the filter reacting to
     * the text change itself, with no separate search action.
     */
    static void type(ThumbScroller t, String words) {
        ((EditText) t.findViewById(R.id.editText)).setText(words);
    }

    @Test
    public void showListsTheRankedMatches() {
        ThumbScroller t = results();
        // The title spells out one and none ("One Plant Selected", "No Plants Selected") and uses
        // digits for other counts.
        assertEquals("9 Plants Selected", t.getTitle().toString());
        View row = row(list(t), 0);
        assertEquals("Polystichum munitum", field(row, R.id.sName));
        assertEquals("Western Sword Fern", field(row, R.id.cName));
        assertEquals("Wood Fern Family", field(row, R.id.fName));
        assertEquals("(Dryopteridaceae)", field(row, R.id.fName2));
        assertEquals("(Kaulf.) C. Presl", field(row, R.id.theAuthor));
        assertEquals("Native", field(row, R.id.fNative));
        assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void rowsShowHybridSignAndStatusColours() {
        ThumbScroller t = results();
        // WINNERS order: row 8 is the hybrid, row 3 the Polynesian plant
        View hybrid = row(list(t), 8);
        // The row shows the multiplication sign U+00D7, while the saved list line below uses a
        // plain X for the same hybrid.
        assertEquals("Mentha \u00d7 piperita", field(hybrid, R.id.sName));
        assertEquals("Peppermint", field(hybrid, R.id.cName));
        TextView status = hybrid.findViewById(R.id.fNative);
        assertEquals("Not Native", status.getText().toString());
        // The status colour follows the status text: "Not Native" and "Polynesian" are drawn in
        // different colours.
        assertEquals(Color.rgb(100, 0, 0), status.getCurrentTextColor());
        status = row(list(t), 7).findViewById(R.id.fNative);
        assertEquals("Polynesian", status.getText().toString());
        assertEquals(Color.rgb(200, 160, 0), status.getCurrentTextColor());
        // When a plant has several common names, the row joins them with ", ".
        assertEquals("Common Camas, Small Camas, Blue Camas", field(row(list(t), 4), R.id.cName));
    }

    @Test
    public void typedNameNarrowsTheList() {
        ThumbScroller t = results();
        type(t, "pep");
        assertEquals("One Plant Selected", t.getTitle().toString());
        assertEquals("Mentha \u00d7 piperita", field(row(list(t), 0), R.id.sName));
    }

    @Test
    public void everyWordMustStartAWordOfOneName() {
        // Filter rule: each typed word must begin a word of one name, whether scientific, common
        // or family. Outer spaces are trimmed, and empty text brings back all nine.
        ThumbScroller t = results();
        type(t, "mentha pip");          // scientific name
        assertEquals(1, list(t).getAdapter().getCount());
        type(t, "western fern");        // common name
        assertEquals("Polystichum munitum", field(row(list(t), 0), R.id.sName));
        type(t, "soapberry");           // family
        assertEquals("Acer macrophyllum", field(row(list(t), 0), R.id.sName));
        type(t, " ca ");                // Camassia and Carex; the spaces are trimmed
        assertEquals("2 Plants Selected", t.getTitle().toString());
        // "camas" matches a common name and "asparagus" a family, so the two words fall in
        // different names and nothing matches.
        type(t, "camas asparagus");     // words from two different names
        assertEquals("No Plants Selected", t.getTitle().toString());
        type(t, "");
        assertEquals("9 Plants Selected", t.getTitle().toString());
    }

    @Test
    public void addToListWritesTheFileAndTicksTheRow() throws Exception {
        ThumbScroller t = results();
        assertTrue(longPressChoose(t, list(t), 8, R.id.add_to_list));
        // The file is named after the selected log, "new log 1". Its first line is HEADER, and
        // each added plant is one tab-separated line that starts with the scientific and common
        // name.
        String[] lines = read(list("new log 1")).split("\n");
        assertEquals(HEADER, lines[0]);
        assertTrue(lines[1], lines[1].startsWith("Mentha X piperita\tPeppermint\t"));
        assertEquals(2, lines.length);
        // Only the row just added gets the check mark.
        assertNotNull(((ImageView) row(list(t), 8).findViewById(R.id.checkMark)).getDrawable());
        assertNull(((ImageView) row(list(t), 0).findViewById(R.id.checkMark)).getDrawable());

        longPressChoose(t, list(t), 0, R.id.add_to_list);
        lines = read(list("new log 1")).split("\n");
        // A second add appends to the file rather than rewriting it, so there are now three lines.
        assertEquals(3, lines.length);
        assertTrue(lines[2], lines[2].startsWith("Polystichum munitum\tWestern Sword Fern\t"));
    }

    @Test
    public void rowsOfTheSelectedListAreTicked() throws Exception {
        SearchMenu a = start();
        // sorted by common name, with a row that has no common name column
        ((MyApplication) a.getApplication()).setSortByScientificName(false);
        // The second line has only a scientific name and no other columns, so the tick lookup must
        // cope with short lines.
        writeList("new log 1", "Mentha X piperita\tPeppermint\t7/1/26\t\t\t", "Rosa nutkana");
        tap(a, "show");
        ThumbScroller t = follow(a, ThumbScroller.class);
        assertNotNull(((ImageView) row(list(t), 8).findViewById(R.id.checkMark)).getDrawable());
        assertNull(((ImageView) row(list(t), 0).findViewById(R.id.checkMark)).getDrawable());
        longPressChoose(t, list(t), 0, R.id.add_to_list);
        // Header, two existing lines and the new one make four lines, which shows the add kept
        // what was already in the file.
        assertEquals(4, read(list("new log 1")).split("\n").length);
    }

    @Test
    public void addToListSaysWhenTheListCannotBeWritten() throws Exception {
        ThumbScroller t = results();
        // Once the file cannot be written, the add must report a toast and leave the row unticked.
        listUnwritable("new log 1");
        longPressChoose(t, list(t), 8, R.id.add_to_list);
        assertEquals("Could not save plant list new log 1.", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) row(list(t), 8).findViewById(R.id.checkMark)).getDrawable());
    }

    @Test
    public void acceptedNamesOpenForTheMatch() {
        ThumbScroller t = results();
        longPressChoose(t, list(t), 4, R.id.accepted_names);
        // The accepted-names screen gets the row's scientific name in the extra
        // "com.eldelix.hi.SNAME".
        assertEquals("Camassia quamash", shadowOf(t).peekNextStartedActivity().getStringExtra("com.eldelix.hi.SNAME"));
        ShowNames names = follow(t, ShowNames.class);
        assertEquals("All Accepted Names", names.getTitle().toString());
    }

    @Test
    public void menuOpensPlantListsWithTheNewList() {
        ThumbScroller t = results();
        // The add creates the list file first, so the plant-lists screen has a row to show.
        longPressChoose(t, list(t), 0, R.id.add_to_list);
        RoboMenu menu = new RoboMenu(t);
        t.onCreateOptionsMenu(menu);
        assertEquals("Plant Lists", menu.findItem(R.id.menu_log).getTitle().toString());
        shadowOf(t).clickMenuItem(R.id.menu_log);
        PlantLists lists = follow(t, PlantLists.class);
        View dir = row(lists.findViewById(R.id.plListView), 0);
        assertEquals("new log 1", field(dir, R.id.plTextView));
        // The species count is padded with leading spaces before the number.
        assertEquals("   1 Species", field(dir, R.id.plTextView2));
        assertEquals("Log To: new log 1", text(lists, R.id.logTo));
    }
}
