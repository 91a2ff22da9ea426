/*
 * Tests of the search screen. Taps on criteria, map tiles, months and weeks change the labels, the
 * Show count and the ranked list of matches kept in the application object. tapMap sends a touch
 * at a fraction of the map's size, and tap() and tapMap both let the main looper run for a second
 * before anything is asserted. Other tests check that criteria are cleared by a second tap or by
 * reset, that petal choices change with the plant type, that the menu opens the help pages, and
 * that back ends the app.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SearchMenuTest extends AppTestBase {

    /**
     * The touch point is given as a fraction of the map's width and height, so the test does not
     * depend on pixel sizes. Down and up are sent at the same point so that they read as a tap.
     */
    static void tapMap(SearchMenu a, float fx, float fy) {
        MapView map = a.findViewById(R.id.map00);
        float x = map.getWidth() * fx, y = map.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Returns the indices of matching plants in rank order, as the search last stored them in the
     * shared application object.
     */
    static Object winners(SearchMenu a) {
        return ((MyApplication) a.getApplication()).getWINNERS();
    }

    @Test
    public void startShowsTitleCountAndHome() {
        SearchMenu a = start();
        assertEquals("Southwest BC Plants", a.getTitle().toString());
        assertEquals("Show 9 Plants", text(a, R.id.text1));
        assertEquals("Location: Southwest British Columbia", text(a, R.id.location));
        // location digit times (abundance + 2), best first
        assertEquals(Arrays.asList(6, 7, 0, 4, 1, 8, 2, 3, 5), winners(a));
        // With no lists on disk, the selected log starts as new log 1.
        assertEquals("new log 1", ((MyApplication) a.getApplication()).getSelectedLog());
    }

    @Test
    public void criteriaNarrowAndRankTheMatches() {
        SearchMenu a = start();
        // One plant type narrows nine plants to two, ranked 1 then 5. Adding a flower colour
        // narrows them to one.
        tap(a, "hab00");
        assertEquals("Plant Type: Wildflowers and other forbs.", text(a, R.id.hab));
        assertEquals("Show 2 Plants", text(a, R.id.text1));
        assertEquals(Arrays.asList(1, 5), winners(a));
        tap(a, "col04");
        assertEquals("Flower Color: Blue.", text(a, R.id.color));
        assertEquals("Show One Plant", text(a, R.id.text1));
        assertEquals(Arrays.asList(1), winners(a));
        // one score a match, from this search alone
        tap(a, "show");
        assertEquals(1, shadowOf(a).getNextStartedActivity().getStringExtra("com.eldelix.SCORES").length());
    }

    @Test
    public void mapTapChoosesTileBandAndMarker() {
        SearchMenu a = start();
        // A tap at a quarter of the width and three quarters of the height sets both the location
        // and an elevation band, and the count falls to eight plants.
        tapMap(a, 0.25f, 0.75f);
        assertEquals("Location: Cowichan Valley", text(a, R.id.location));
        assertEquals("Elevation: 0 to 999 feet", text(a, R.id.elev));
        assertEquals("Show 8 Plants", text(a, R.id.text1));
        MapView map = a.findViewById(R.id.map00);
        // The marker keeps the tap's x. map_fy and map_fw each come out at half the map's height
        // and width.
        assertEquals(map.getWidth() * 0.25f, map.mapX, 0.01);
        assertEquals(map.getHeight() / 2f, map.map_fy, 0.01);
        assertEquals(map.getWidth() / 2f, map.map_fw, 0.01);
    }

    @Test
    public void tilesRunColumnByColumn() {
        // If the view holds two columns of two rows, a tap at 0.75, 0.25 lands in column 1, row 0,
        // and counting column by column gives index 1 * 2 + 0 = 2.
        SearchMenu a = start();
        // column 1, row 0 is the third tile: band 4, where only the Douglas-fir grows
        tapMap(a, 0.75f, 0.25f);
        assertEquals("Location: Garibaldi Ranges", text(a, R.id.location));
        assertEquals("Elevation: 4,000 to 4,999 feet", text(a, R.id.elev));
        assertEquals("Show One Plant", text(a, R.id.text1));
        assertEquals(Arrays.asList(7), winners(a));
    }

    @Test
    public void otherMapResetsLocationAndElevation() {
        SearchMenu a = start();
        tapMap(a, 0.75f, 0.25f);
        // Switching to the other home map clears the tapped tile and band. The marker x returns to
        // -1, the elevation label goes back to its prompt, and the map height becomes 240.
        tap(a, "home01");
        assertEquals("Location: Mount Seymour Park", text(a, R.id.location));
        assertEquals("Elevation: In feet", text(a, R.id.elev));
        assertEquals("Show 6 Plants", text(a, R.id.text1));
        MapView map = a.findViewById(R.id.map00);
        assertEquals(-1f, map.mapX, 0);
        assertEquals(240, map.getLayoutParams().height);
    }

    @Test
    public void secondTapClearsAndResetKeepsElevation() {
        SearchMenu a = start();
        // Tapping the same colour twice clears it and restores all nine plants. The reset button
        // stays hidden while nothing is chosen.
        tap(a, "col04");
        tap(a, "col04");
        assertEquals("Flower Color:", text(a, R.id.color));
        assertEquals("Show 9 Plants", text(a, R.id.text1));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.reset00).getVisibility());

        tap(a, "elev01");
        tap(a, "hab02");
        tap(a, "leaf00");
        assertEquals("Show 2 Plants", text(a, R.id.text1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.reset00).getVisibility());
        // Reset clears the type and leaf choices but keeps the elevation band, so the count
        // returns to the six plants found with that band alone.
        tap(a, "reset00");
        assertEquals("Plant Type:", text(a, R.id.hab));
        assertEquals("Leaf Arrangement:", text(a, R.id.leaf));
        assertEquals("Elevation: 1,000 to 1,999 feet", text(a, R.id.elev));
        assertEquals("Show 6 Plants", text(a, R.id.text1));
    }

    @Test
    public void petalChoicesFollowThePlantType() {
        SearchMenu a = start();
        // The grass type relabels the petal choices for grasses and hides the colour choices.
        // Tapping it again restores the petal choices and resets the petal label.
        tap(a, "hab07");
        assertEquals("Grass", text(a, R.id.txt00));
        assertEquals(View.GONE, a.findViewById(R.id.remove5).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.AllColors).getVisibility());
        tap(a, "petals01");
        assertEquals("Grass Type: Sedge, triangular, solid stems", text(a, R.id.petals));
        assertEquals(Arrays.asList(2), winners(a));

        tap(a, "hab07");
        assertEquals("None", text(a, R.id.txt00));
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove9).getVisibility());
        assertEquals("Petals:", text(a, R.id.petals));
        tap(a, "petals06");
        assertEquals("Petals: Six petals", text(a, R.id.petals));
        assertEquals(Arrays.asList(1), winners(a));
    }

    @Test
    public void flowerlessTypeDropsTheColour() {
        SearchMenu a = start();
        // Choosing a flowerless plant type drops a colour already chosen, so the matches follow
        // the type alone.
        tap(a, "col00");
        assertEquals("Show 3 Plants", text(a, R.id.text1));
        tap(a, "hab04");
        assertEquals("Flower Color:", text(a, R.id.color));
        assertEquals(Arrays.asList(7), winners(a));
    }

    @Test
    public void monthOpensItsWeeksAndWeekFollowsElevation() {
        SearchMenu a = start();
        // A month opens its row of weeks and picks the first week. Adding band elev02 leaves
        // plants 7, 0 and 6. Tapping the band again clears it, so plant 1 returns at the end and
        // the count is four again.
        tap(a, "month03");
        assertEquals(View.VISIBLE, a.findViewById(R.id.weeks03).getVisibility());
        assertEquals("April, 1st week", text(a, R.id.month));
        assertEquals("Show 4 Plants", text(a, R.id.text1));
        tap(a, "week13");
        assertEquals("April, 2nd week", text(a, R.id.month));
        tap(a, "elev02");
        assertEquals(Arrays.asList(7, 0, 6), winners(a));
        tap(a, "elev02");
        assertEquals("Show 4 Plants", text(a, R.id.text1));
        assertEquals(Arrays.asList(7, 0, 6, 1), winners(a));

        // Tapping the month again closes its weeks and clears the time, bringing back all nine
        // plants.
        tap(a, "month03");
        assertEquals(View.GONE, a.findViewById(R.id.weeks03).getVisibility());
        assertEquals("Observation Time: Not Specified", text(a, R.id.month));
        assertEquals("Show 9 Plants", text(a, R.id.text1));
    }

    @Test
    public void menuOpensHelpPages() {
        // Each menu item opens the page screen with its own page file, and menu_help shares the
        // general instructions page. The page heading must match the screen title.
        SearchMenu a = start();
        String[][] pages = {
                {"general_instructions", "generalInstructions.html"}, {"using_search_criteria", "usingSearchCriteria.html"},
                {"searching_by_plant_name", "searchingByPlantName.html"}, {"about_this_app", "about.html"},
                {"about_the_author", "aboutAuthor.html"}, {"credits", "credits.html"}, {"menu_help", "generalInstructions.html"}};
        for (String[] p : pages) {
            shadowOf(a).clickMenuItem(a.getResources().getIdentifier(p[0], "id", a.getPackageName()));
            Intent next = shadowOf(a).peekNextStartedActivity();
            assertEquals(p[1], next.getStringExtra("com.eldelix.hi.URI"));
            DisplayWebpageActivity page = follow(a, DisplayWebpageActivity.class);
            assertTrue(page(page, R.id.webView).contains("<h3>" + page.getTitle() + "</h3>"));
        }
    }

    @Test
    public void backEndsTheApp() {
        SearchMenu a = start();
        a.onBackPressed();
        assertEquals("terminate", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertTrue(a.isFinishing());
    }
}
