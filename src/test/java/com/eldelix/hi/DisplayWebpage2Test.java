/*
 * Robolectric checks of the plant page screen. plant() opens it straight from an intent, and tab()
 * switches tabs and reads back the HTML that was loaded. One test reaches the page from a typed
 * search in the thumbnail results. The others check which info lines the data produces for each
 * plant category, which tab the page opens on, and where the map markers and position lines are
 * drawn.
 */
package com.eldelix.hi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DisplayWebpage2Test extends AppTestBase {

    /**
     * Builds the same extras a caller sends: scientific name, observation week 12, elevation band
     * 0, a GPS position and the sizes of two maps. The map-tab pixel positions asserted later
     * depend on these sizes and on the week and band.
     */
    static DisplayWebpage2 plant(String name, double lat, double lon) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DisplayWebpage2.class);
        i.putExtra("com.eldelix.hi.SCIENTIFICNAME", name);
        i.putExtra("com.eldelix.hi.OBSVALUE", 12);
        i.putExtra("com.eldelix.hi.ELEVVALUE", 0);
        i.putExtra("com.eldelix.hi.GPSLAT", lat);
        i.putExtra("com.eldelix.hi.GPSLON", lon);
        i.putExtra("com.eldelix.hi.MAPWIDTH", "400");
        i.putExtra("com.eldelix.hi.MAPHEIGHT", "300");
        i.putExtra("com.eldelix.hi.MAP2WIDTH", "300");
        i.putExtra("com.eldelix.hi.MAP2HEIGHT", "200");
        return open(DisplayWebpage2.class, i);
    }

    /**
     * Clicks a tab button and checks that it now shows as selected. It then returns the last HTML
     * given to loadDataWithBaseURL, so each call sees the page that the tab built.
     */
    static String tab(DisplayWebpage2 d, int id) {
        d.findViewById(id).performClick();
        assertTrue(d.findViewById(id).isSelected());
        return page(d, R.id.webView2);
    }

    @Test
    public void matchOpensItsPagesAndTabs() {
        // Starts from the search results and clicks the first match, so the page opens through the
        // intent that ThumbScroller builds, not through plant().
        ThumbScroller t = ThumbScrollerTest.results();
        ((EditText) t.findViewById(R.id.editText)).setText("camas");
        ListView list = t.findViewById(R.id.list);
        clickRow(list, 0);
        DisplayWebpage2 d = follow(t, DisplayWebpage2.class);
        assertEquals("Camassia quamash", d.getTitle().toString());
        // With the Photos tab gone the page opens on Info, as the next checks confirm. In
        // photosSecondMapAndPosition, where photos exist, Photos is selected first instead.
        assertEquals(View.GONE, d.findViewById(R.id.Photos).getVisibility());
        String info = page(d, R.id.webView2);
        assertTrue(d.findViewById(R.id.Info).isSelected());
        assertTrue(info.contains("Common Names --<br>\n&nbsp;<b>Common Camas</b><br>\n&nbsp;<b>Small Camas</b>"));
        assertTrue(info.contains("Asparagaceae Family (Asparagus)"));

        String map = tab(d, R.id.MapButton);
        assertTrue(map.contains("<img class=\"i3\" src=\"./map/new_map.png\">"));
        assertTrue(map.contains("src=\"./map/dot2.png\"  style=\"position:absolute; opacity: 0.6; top:210px; left:90px;\">"));
        // Choosing the map tab clears the selected state of the Info button.
        assertFalse(d.findViewById(R.id.Info).isSelected());
        String description = tab(d, R.id.Description);
        assertTrue(description.contains("document.getElementById('raceme').style.display = 'none';"));
        assertTrue(description.contains("<div id=\"bulb\" style=\"display:none\"><b>Bulb</b>"));
        String links = tab(d, R.id.Links);
        assertTrue(links.contains("<a href=\"https://www.example.org/camassia-quamash\">Camas notes</a>\n(spring)"));
        assertTrue(links.contains("Links to Plant Photos"));
        // Coming back to Info must rebuild exactly the first Info page, so its HTML does not
        // depend on which tabs were visited in between.
        assertEquals(info, tab(d, R.id.Info));
    }

    @Test
    public void infoPageFollowsTheDataFile() {
        String info = page(plant("Camassia quamash", 0, 0), R.id.webView2);
        assertTrue(info.contains("<br>Image Author: A. Smith\n<br>License: CC BY-SA 4.0\n<br>Taken in a spring meadow"));
        assertTrue(info.contains("<i>Camassia esculenta</i><br>\n&nbsp;\nbut not \n<i>Camassia leichtlinii</i>"));
        assertTrue(info.contains("USDA Plant Code: CAQU2<br>"));
        // The ITIS text must be absent altogether while the USDA code line is present.
        assertFalse(info.contains("ITIS"));
        assertTrue(info.contains("Flower showiness: 91%"));
        assertTrue(info.contains("Plant Category: Wildflower<br>"));
        assertTrue(info.contains("Flowers: Six petals, Spike of flowers <br>"));
        assertTrue(info.contains("<img src=\"./violetSpot.png\" width=25px height=\"20px\">\n<img src=\"./blueSpot.png\" width=50px"));
        assertTrue(info.contains("Flower size is about 1 to 2 inches<br>\nNumber of petals: \n6<br>"));
        assertTrue(info.contains("Leaf Arrangement: Basal leaves, Simple <br>"));
        // Native map squares 1 and 3 are drawn and square 2 is not, so the squares follow this
        // plant's data.
        assertTrue(info.contains("nmap/Native/1.png") && info.contains("nmap/Native/3.png") && !info.contains("nmap/Native/2.png"));

        info = page(plant("Carex obnupta", 0, 0), R.id.webView2);
        assertTrue(info.contains("Plant Category: Sedge (Grass)<br>"));
        // A sedge gets no Flowers or Petal colors lines. Its flower text appears as a line of its
        // own instead.
        assertFalse(info.contains("Flowers:") || info.contains("Petal colors"));
        assertTrue(info.contains("Flowers in dark drooping spikes<br>"));

        info = page(plant("Pseudotsuga menziesii", 0, 0), R.id.webView2);
        assertTrue(info.contains("Plant Category: Conifer tree with single needles<br>"));
        // For a conifer, the size and count lines speak of needles rather than flowers and petals.
        assertTrue(info.contains("Needle length is about 1 inch<br>\nNumber of needles per bunch: \n1<br>"));

        // A hybrid keeps the lowercase x in its info heading, and its Description tab is hidden.
        DisplayWebpage2 hybrid = plant("Mentha x piperita", 0, 0);
        assertTrue(page(hybrid, R.id.webView2).contains("<i>Mentha x piperita</i> &nbsp;"));
        assertEquals(View.GONE, hybrid.findViewById(R.id.Description).getVisibility());
    }

    @Test
    public void photosSecondMapAndPosition() {
        // Because this plant has photos, the page opens on the Photos tab. Because a nonzero
        // position is passed, the map tab also draws a second map and a pair of lines crossing at
        // that position.
        DisplayWebpage2 d = plant("Cytisus scoparius", 49.25, -123.5);
        assertTrue(d.findViewById(R.id.Photos).isSelected());
        assertTrue(page(d, R.id.webView2).contains("<p>Broom in flower</p>"));
        String map = tab(d, R.id.MapButton);
        assertTrue(map.contains("dot5.png\"  style=\"position:absolute; opacity: 1; top:220px; left:100px;"));
        assertTrue(map.contains("./map/new_map2.png"));
        assertTrue(map.contains("dot7.png\"  style=\"position:absolute; opacity: 1; top:120px; left:60px;"));
        // world map: -123.5 * 200 + 25000 = 300, 49.25 * -300 + 15000 = 225
        assertTrue(map.contains("top:0px; left:300px;height:300px;width:2px;"));
        assertTrue(map.contains("left:0px; top:225px;width:400px;height:2px;"));
        // week 12 and band 0 lines on the graph
        assertTrue(map.contains("top:15px; left:93px; height:126px;"));
        assertTrue(map.contains("top:135px; left:14px; height:2px;"));
    }
}
