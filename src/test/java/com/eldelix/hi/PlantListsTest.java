/*
 * Tests of the plant list manager, run against two list files written before each test. Helpers
 * read a row's text fields, rename through the editor's Done action, and read the selected log
 * from the application object. The tests cover the counts shown, selection, the next free name for
 * a new list, rename rules, deletion, and the mail intents.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlantListsTest extends AppTestBase {

    @Before
    public void twoLists() throws Exception {
        // All holds three rows but only two species, because Rosa nutkana appears twice, so its
        // line reads 2 Species, 3 Observations. Trip has a single row, and its line reads just 1
        // Species.
        writeList("All", "Rosa nutkana\tNootka Rose\t5/1/26\t\t\t", "Rosa nutkana\tNootka Rose\t6/1/26\t\t\t",
                "Camassia quamash\tCommon Camas, Small Camas\t5/2/26\t\t\t");
        writeList("Trip", "Acer macrophyllum\tBigleaf Maple\t4/1/26\t\t\t");
    }

    static PlantLists lists() {
        return Robolectric.buildActivity(PlantLists.class).setup().get();
    }

    static ListView dir(PlantLists p) {
        return p.findViewById(R.id.plListView);
    }

    static String line(PlantLists p, int position, int id) {
        return ThumbScrollerTest.field(row(dir(p), position), id);
    }

    /**
     * Renames go through the editor-action path with IME_ACTION_DONE, as the keyboard's Done key
     * would.
     */
    static void rename(PlantLists p, String name) {
        EditText edit = p.findViewById(R.id.editHint);
        edit.setText(name);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static String selected(PlantLists p) {
        return ((MyApplication) p.getApplication()).getSelectedLog();
    }

    @Test
    public void listsCountSelectAndOpen() {
        PlantLists p = lists();
        assertEquals("All", line(p, 0, R.id.plTextView));
        assertEquals("   2 Species, 3 Observations", line(p, 0, R.id.plTextView2));
        assertEquals("   1 Species", line(p, 1, R.id.plTextView2));
        // Before any click, the screen logs to All.
        assertEquals("Log To: All", text(p, R.id.logTo));

        // Clicking a row makes that list the log target and also the list to view or rename, as
        // the three labels show.
        clickRow(dir(p), 1);
        assertEquals("Log To: Trip", text(p, R.id.logTo));
        assertEquals("View: Trip", text(p, R.id.listToView));
        assertEquals("Rename: Trip", ((EditText) p.findViewById(R.id.editHint)).getHint().toString());
        p.findViewById(R.id.listToView).performClick();
        ViewPlantLists v = follow(p, ViewPlantLists.class);
        assertEquals("Trip", text(v, R.id.logName));
        assertEquals("1 species", text(v, R.id.nSpecies));
    }

    @Test
    public void newListTakesTheNextFreeName() throws Exception {
        PlantLists p = lists();
        // Two clicks make two lists. The selection follows the latest one, new log 2, and its file
        // holds only the header line.
        p.findViewById(R.id.newList).performClick();
        p.findViewById(R.id.newList).performClick();
        assertEquals("new log 2", selected(p));
        assertEquals(HEADER + "\n", read(list("new log 2")));
        // Sorted after All and Trip, new log 1 sits at position 2. The empty list at position 3
        // shows Empty in place of counts.
        assertEquals("new log 1", line(p, 2, R.id.plTextView));
        assertEquals("   Empty", line(p, 3, R.id.plTextView2));
    }

    @Test
    public void renameRefusesBlankReservedAndTakenNames() {
        PlantLists p = lists();
        // Each rejected name, whether blank, containing a colon, or already taken, only raises a
        // toast and leaves All's file in place.
        rename(p, "");
        assertEquals("The new name is blank.", ShadowToast.getTextOfLatestToast());
        rename(p, "a:b");
        assertEquals("Questionable character in new name.", ShadowToast.getTextOfLatestToast());
        rename(p, "Trip");
        assertEquals("Can't rename to a plant list that is already there.", ShadowToast.getTextOfLatestToast());
        assertTrue(list("All").exists());

        // A valid rename moves the file, selects the new name, updates the Log To label and clears
        // the edit field.
        rename(p, "Spring");
        assertFalse(list("All").exists());
        assertTrue(list("Spring").exists());
        assertEquals("Spring", selected(p));
        assertEquals("Log To: Spring", text(p, R.id.logTo));
        assertEquals("", text(p, R.id.editHint));

        // Mt. Baker is accepted, so a dot and a space pass the character check where a colon does
        // not.
        rename(p, "Mt. Baker");
        assertEquals("Mt. Baker", selected(p));
        assertEquals("Mt. Baker", line(p, 0, R.id.plTextView));
    }

    @Test
    public void deletingTheSelectedListSelectsAnother() {
        PlantLists p = lists();
        // Deleting the selected list removes its file and selects the one left. That remaining row
        // is drawn with background 0xffc0ffc0.
        assertTrue(longPressChoose(p, dir(p), 0, R.id.delete));
        assertFalse(list("All").exists());
        assertEquals("Trip", selected(p));
        assertEquals(1, dir(p).getAdapter().getCount());
        assertEquals(0xffc0ffc0, ((android.graphics.drawable.ColorDrawable)
                row(dir(p), 0).findViewById(R.id.plLinearLayout).getBackground()).getColor());

        // Deleting the last list leaves none, so a fresh new log 1 is created on disk and
        // selected.
        longPressChoose(p, dir(p), 0, R.id.delete);
        assertEquals("new log 1", selected(p));
        assertTrue(list("new log 1").exists());
    }

    @Test
    public void mailCarriesSubjectRowsAndFile() {
        PlantLists p = lists();
        // The mail button starts a chooser. The wrapped SENDTO intent carries the list name in the
        // subject, the rows in the body and the file as the attachment.
        p.findViewById(R.id.emailList).performClick();
        Intent mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Plant list for All", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body keeps only the first common name. For example, Common Camas, Small Camas
        // becomes Common Camas in the Camassia row, while the file itself is attached unchanged.
        assertEquals(HEADER + "\nRosa nutkana\tNootka Rose\t5/1/26\t\t\t\nRosa nutkana\tNootka Rose\t6/1/26\t\t\t\n"
                + "Camassia quamash\tCommon Camas\t5/2/26\t\t\t\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(list("All")).getPath(), ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Upload goes to a fixed address with a short body, so the data travels only in the
        // attachment.
        p.findViewById(R.id.uploadList).performClick();
        mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:upload@mail.example", mail.getDataString());
        assertEquals("Data is in the attachment.", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mailKeepsARowWithNoTab() throws Exception {
        // The list ends with an empty row. The mail body still carries that row as a blank line,
        // so a row with no tab is copied whole, not dropped.
        writeList("All", "Rosa nutkana\tNootka Rose\t5/1/26\t\t\t", "");
        PlantLists p = lists();
        p.findViewById(R.id.emailList).performClick();
        Intent mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HEADER + "\nRosa nutkana\tNootka Rose\t5/1/26\t\t\t\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
