/*
 * Tests of the names screen for one plant. Each row shows a name with its tally, the accepted name
 * it points to or its family and status, and a background colour. Before each test, Trip holds one
 * row and is made the selected list. Tapping an accepted name appends a sighting to Trip and
 * closes the screen. Tapping a synonym instead moves the highlight to its accepted name and
 * scrolls there.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ShowNamesTest extends AppTestBase {

    @Before
    public void selectedList() throws Exception {
        writeList("Trip", "Acer macrophyllum\tBigleaf Maple\t4/1/26\t\t\t");
        ((MyApplication) RuntimeEnvironment.getApplication()).setSelectedLog("Trip");
    }

    static ShowNames names(String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowNames.class);
        i.putExtra("com.eldelix.hi.SNAME", name);
        return Robolectric.buildActivity(ShowNames.class, i).setup().get();
    }

    static ListView rows(ShowNames s) {
        return s.findViewById(R.id.viewNames);
    }

    static String line(ShowNames s, int position, int id) {
        return ThumbScrollerTest.field(row(rows(s), position), id);
    }

    /**
     * The background colour is how these tests tell accepted, synonym and other rows apart.
     */
    static int colour(ShowNames s, int position) {
        return ((ColorDrawable) row(rows(s), position).findViewById(R.id.snLinearLayout).getBackground()).getColor();
    }

    @Test
    public void tappingAnAcceptedNameLogsIt() throws Exception {
        // Row 2 is the accepted name, shown in green 0xffB3FFB3. Tapping it closes the screen and
        // writes the sighting after Acer's row, keeping only the first common name.
        ShowNames s = names("Camassia quamash");
        assertEquals("Camassia quamash  (12)", line(s, 2, R.id.snLine1));
        assertEquals("   Common Camas", line(s, 2, R.id.snLine2));
        assertEquals("   Asparagaceae    Native", line(s, 2, R.id.snLine3));
        assertEquals(0xffB3FFB3, colour(s, 2));
        clickRow(rows(s), 2);
        assertTrue(s.isFinishing());
        String[] lines = read(list("Trip")).split("\n");
        assertEquals("Acer macrophyllum\tBigleaf Maple\t4/1/26\t\t\t", lines[1]);
        assertTrue(lines[2], lines[2].startsWith("Camassia quamash\tCommon Camas\t"));
    }

    @Test
    public void aSightingThatCannotBeSavedKeepsTheScreen() throws Exception {
        ShowNames s = names("Camassia quamash");
        // The list file now points into a missing folder, so saving fails. A toast appears and the
        // screen stays open.
        listUnwritable("Trip");
        clickRow(rows(s), 2);
        assertEquals("Could not save plant list Trip.", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
    }

    @Test
    public void commonNameSortKeepsRowsWithoutACommonName() throws Exception {
        // The existing row has only a scientific name and no tab. Even with sorting by common
        // name, it survives the rewrite and stays first.
        writeList("Trip", "Acer macrophyllum");
        ((MyApplication) RuntimeEnvironment.getApplication()).setSortByScientificName(false);
        clickRow(rows(names("Camassia quamash")), 2);
        String[] lines = read(list("Trip")).split("\n");
        assertEquals("Acer macrophyllum", lines[1]);
        assertTrue(lines[2], lines[2].startsWith("Camassia quamash\tCommon Camas\t"));
    }

    @Test
    public void eachScreenKeepsItsOwnRows() {
        // Opening a second names screen must not change the rows of the first, so each screen
        // keeps its own rows.
        ShowNames first = names("Camassia quamash");
        names("Rosa nutkana");
        assertEquals(0xffB3FFB3, colour(first, 2));
    }

    @Test
    public void synonymsPointAtTheirAcceptedName() {
        ShowNames s = names("Camassia quamash");
        // A synonym row shows an arrow to its accepted name, hides its third line and is pale
        // yellow. Row 3 here is grey.
        assertEquals("Camassia esculenta  (3)", line(s, 1, R.id.snLine1));
        assertEquals("\u2192Camassia quamash", line(s, 1, R.id.snLine2));
        assertEquals(View.GONE, row(rows(s), 1).findViewById(R.id.snLine3).getVisibility());
        assertEquals(0xffFFFFCC, colour(s, 1));
        assertEquals(0xffE5E5E5, colour(s, 3));

        // Tapping synonym row 12 neither logs nor closes. It moves the green highlight to row 5,
        // and after the looper runs, the first visible row is 5 - 2 = 3.
        clickRow(rows(s), 12);
        assertFalse(s.isFinishing());
        assertEquals(0xffB3FFB3, colour(s, 5));
        assertEquals(0xffE5E5E5, colour(s, 2));
        ShadowLooper.idleMainLooper();
        assertEquals(3, rows(s).getFirstVisiblePosition());
    }

    @Test
    public void opensTwoRowsAboveTheName() {
        ShowNames s = names("Rosa nutkana");
        ShadowLooper.idleMainLooper();
        // The first visible row is 9, two rows above Rosa nutkana's row at 11.
        assertEquals(9, rows(s).getFirstVisiblePosition());
    }

    @Test
    public void hybridNamesMatchTheirGenusAndKeepTheirMark() throws Exception {
        ShowNames s = names("Mentha x piperita");
        // The hybrid x is shown as ×, and row 7 starts lighter green 0xffD8FFD8. After row 6 is
        // tapped it turns full green, and logging it writes the mark as a capital X.
        assertEquals("Mentha \u00d7 piperita  (3)", line(s, 7, R.id.snLine1));
        assertEquals(0xffD8FFD8, colour(s, 7));
        clickRow(rows(s), 6);
        assertEquals(0xffB3FFB3, colour(s, 7));
        clickRow(rows(s), 7);
        assertTrue(read(list("Trip")).split("\n")[2].startsWith("Mentha X piperita\tPeppermint\t"));
    }
}
