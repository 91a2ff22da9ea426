/*
 * Tests the screen that shows the selected plant list and the editor for one of its rows. Before
 * each test, the list "Trip" is written with four observations of three species, Rosa nutkana
 * appearing twice, and is set as the selected log. view() then builds ViewPlantLists over that
 * file, and edit() opens EditObservation for one position. Every change the screens make is
 * checked by reading the whole file back.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ViewPlantListsTest extends AppTestBase {
    /**
     * A full row: scientific name, common name, date, position, elevation and comment, separated
     * by tabs.
     */
    static final String ROSE = "Rosa nutkana\tNootka Rose\t5/1/26\t49.2, -123.1\t300 ft\tBy the trail";

    @Before
    public void oneList() throws Exception {
        writeList("Trip", ROSE, "Camassia quamash\tSmall Camas, Common Camas\t5/2/26\t\t\t",
                "Rosa nutkana\tNootka Rose\t6/1/26\t\t\t", "Mentha X piperita\tPeppermint\t7/1/26\t\t\t");
        ((MyApplication) RuntimeEnvironment.getApplication()).setSelectedLog("Trip");
    }

    static ViewPlantLists view() {
        return Robolectric.buildActivity(ViewPlantLists.class).setup().get();
    }

    static ListView rows(ViewPlantLists v) {
        return v.findViewById(R.id.viewPlantList);
    }

    static String cell(ViewPlantLists v, int position, int id) {
        return ThumbScrollerTest.field(row(rows(v), position), id);
    }

    /**
     * The position counts rows in the list's scientific-name order, not file order: 2 is ROSE,
     * which is the first line of the file.
     */
    static EditObservation edit(int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditObservation.class);
        i.putExtra("com.eldelix.hi.POSITION", position);
        return Robolectric.buildActivity(EditObservation.class, i).setup().get();
    }

    static void done(EditObservation e, String name, String comment) {
        ((EditText) e.findViewById(R.id.editHint)).setText(name);
        ((EditText) e.findViewById(R.id.editComment)).setText(comment);
        // Done saves the row and finishes the editor only when the write succeeds.
        e.findViewById(R.id.editDone).performClick();
    }

    @Test
    public void listShowsRowsAndCounts() {
        ViewPlantLists v = view();
        assertEquals("Trip", text(v, R.id.logName));
        // Species counts distinct scientific names, so Rosa counts once; observations counts every
        // line.
        assertEquals("3 species, 4 observations", text(v, R.id.nSpecies));
        assertEquals("Camassia quamash", cell(v, 0, R.id.sName));
        // Only the first of several common names is shown.
        assertEquals("Small Camas", cell(v, 0, R.id.cName));
        assertEquals("Mentha \u00d7 piperita", cell(v, 1, R.id.sName));
        assertEquals("5/1/26", cell(v, 2, R.id.fDate));
        // Position and elevation are joined with ", " into one location field.
        assertEquals("49.2, -123.1, 300 ft", cell(v, 2, R.id.fLoc));
        assertEquals("By the trail", cell(v, 2, R.id.fcomment));

        clickRow(rows(v), 2);
        EditObservation e = follow(v, EditObservation.class);
        assertEquals("Rosa nutkana", text(e, R.id.editHint));
    }

    @Test
    public void sortByCommonNameAndDeleteARow() throws Exception {
        ViewPlantLists v = view();
        v.findViewById(R.id.selectCommon).performClick();
        assertEquals("Rosa nutkana", cell(v, 1, R.id.sName));
        assertEquals("Peppermint", cell(v, 2, R.id.cName));
        assertEquals("Camassia quamash", cell(v, 3, R.id.sName));
        // In common-name order row 2 is Peppermint; deleting it drops only the Mentha line and
        // keeps the other lines in their order.
        assertTrue(longPressChoose(v, rows(v), 2, R.id.delete));
        assertEquals("2 species, 3 observations", text(v, R.id.nSpecies));
        assertEquals(HEADER + "\n" + ROSE + "\nRosa nutkana\tNootka Rose\t6/1/26\t\t\t\n"
                + "Camassia quamash\tSmall Camas, Common Camas\t5/2/26\t\t\t\n", read(list("Trip")));

        // After the delete, row 2 is Camassia, so the editor opens on that plant.
        longPressChoose(v, rows(v), 2, R.id.edit);
        EditObservation e = follow(v, EditObservation.class);
        assertEquals("Camassia quamash", text(e, R.id.editHint));
    }

    @Test
    public void emptyListShowsOneEmptyRow() throws Exception {
        writeList("Trip");
        ViewPlantLists v = view();
        // An empty list shows one placeholder row, "Empty", and a blank count.
        assertEquals(1, rows(v).getAdapter().getCount());
        assertEquals("Empty", cell(v, 0, R.id.sName));
        assertEquals("", text(v, R.id.nSpecies));
    }

    @Test
    public void editRewritesTheRow() throws Exception {
        EditObservation e = edit(2);
        assertEquals("By the trail", text(e, R.id.editComment));
        // The line break in the comment is saved as a space, since each observation must stay on
        // one line of the file.
        done(e, "Rosa nutkana", "Near the\ncreek");
        assertTrue(e.isFinishing());
        assertTrue(read(list("Trip")).contains("\nRosa nutkana\tNootka Rose\t5/1/26\t49.2, -123.1\t300 ft\tNear the creek\n"));
    }

    @Test
    public void anEditThatCannotBeSavedKeepsTheScreen() throws Exception {
        EditObservation e = edit(2);
        listUnwritable("Trip");
        done(e, "Rosa nutkana", "Near the creek");
        assertEquals("Could not save plant list Trip.", ShadowToast.getTextOfLatestToast());
        // The editor stays open on a failed save, so the typed text is kept.
        assertFalse(e.isFinishing());
    }

    @Test
    public void renamedPlantLosesItsCommonNameAndHybridsKeepTheirMark() throws Exception {
        done(edit(2), "Rosa gymnocarpa", "");
        // Changing the scientific name clears the common name column but keeps the date, position
        // and elevation.
        assertTrue(read(list("Trip")).contains("\nRosa gymnocarpa\t\t5/1/26\t49.2, -123.1\t300 ft\t\n"));

        EditObservation e = edit(1);
        // The editor shows the hybrid sign, and saving the name unchanged writes a plain X back
        // and keeps the common name.
        assertEquals("Mentha \u00d7 piperita", text(e, R.id.editHint));
        done(e, text(e, R.id.editHint), "mint");
        assertTrue(read(list("Trip")).contains("\nMentha X piperita\tPeppermint\t7/1/26\t\t\tmint\n"));
    }
}
