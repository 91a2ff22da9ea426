package com.eldelix.hi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each criterion uses the same three members: an int value where -1 means nothing chosen, the
 * ImageView last highlighted for it, and a label array indexed by value+1, so entry 0 is the
 * unselected heading.
 */
public class SearchMenu extends AppCompatActivity {

    /**
     * Set from the eighth line of info.txt. It picks the metre labels and strip images, and it is
     * passed on to the results screen.
     */
    private boolean metric = false;

    /**
     * Five display flags read from info.txt. Each starts true and becomes false only when its line
     * starts with "false", ignoring case. They decide which option rows onCreate and setCategory
     * show.
     */
    private boolean display_one_petal = true;
    private boolean display_two_petals = true;
    private boolean display_cactus = true;
    private boolean display_seaweed = true;
    private boolean display_habitat = true;

    /**
     * First and last elevation strip (0 to 11) left visible. onCreate overwrites both from
     * info.txt and hides every strip outside the range.
     */
    private int minElev = 5;
    private int maxElev = 6;

    /**
     * Replaced by the text before '#' on the first info.txt line, then used as the activity title.
     */
    private String menuTitle = "British Columbia Wildflowers";

    /**
     * Receives the text before '#' on two info.txt lines. Reading them keeps the later reads in
     * step with the file's fixed line order.
     */
    private String notUsed = "British Columbia Wildflowers";

    /**
     * Final count label of the latest search. The 500 ms Runnable reads it when it runs, so a
     * Runnable posted by an earlier search shows the newest value.
     */
    private String numberOfPlants;

    /**
     * Map sizes, taken as raw strings from info.txt and only forwarded as extras to ThumbScroller.
     */
    private String mapWidth = "";
    private String mapHeight = "";
    private String map2Width = "";
    private String map2Height = "";

    /**
     * Per-map lists filled in step from loc_info.txt, one entry per map block. Index k in each
     * list belongs to map k, the value map_in_use takes when home button k is clicked.
     */
    ArrayList<String> homeLocation = new ArrayList<>();
    /**
     * Vector number for each map's whole-map region. set_map uses it to pick vectors/l<n>.txt when
     * that map is shown.
     */
    ArrayList<String> home_vector_l = new ArrayList<>();
    /**
     * Running number shared by map homes and tiles, in file order. Example: map 0 with 2 rows and
     * 3 cols gets home 0 and tiles 1 to 6, and the next map's home is 7.
     */
    int vector_counter = 0;
    ArrayList<String> button_label = new ArrayList<>();
    ArrayList<String> locator_path = new ArrayList<>();
    ArrayList<Integer> cols = new ArrayList<>();
    ArrayList<Integer> rows = new ArrayList<>();
    /**
     * Geographic origin of each map and the span of one tile in degrees. The touch handler uses
     * these to turn a pixel into a latitude and longitude.
     */
    ArrayList<Double> upper_left_lat = new ArrayList<>();
    ArrayList<Double> upper_left_lon = new ArrayList<>();
    ArrayList<Double> delta_lat = new ArrayList<>();
    ArrayList<Double> delta_lon = new ArrayList<>();
    /**
     * Counts maps while loc_info.txt is parsed, then is reused as the loop index when
     * elev_info.txt is read.
     */
    private Integer map_index = 0;
    /**
     * Tile texts for each map, in file order. The tile at column x and row y sits at offset
     * x*rows+y.
     */
    ArrayList<ArrayList<String>> locMessage = new ArrayList<>();
    /**
     * Tile vector numbers for each map, laid out like locMessage.
     */
    ArrayList<ArrayList<String>> map_vector_l = new ArrayList<>();
    /**
     * Scratch lists. Both are replaced for each map block before being appended to locMessage and
     * map_vector_l, so each map owns its own lists.
     */
    ArrayList<String> tempList = new ArrayList<>();
    ArrayList<String> tempList2 = new ArrayList<>();
    /**
     * Elevation strip index (0 to 11) for each tile of each map, laid out like locMessage. The
     * touch handler uses it to index elevSelect and elevData.
     */
    ArrayList<ArrayList<Integer>> locElev = new ArrayList<>();
    /**
     * Index of the map on screen. Every per-map list and MapHeight is read at this index.
     */
    int map_in_use = 0;
    /**
     * Map view height in dp for each map index; set_map converts it to pixels. Map indexes above 3
     * have no entry here.
     */
    private final Integer[] MapHeight = {330, 240, 140, 140};

    View mapView;

    /**
     * Points at tElevArray or tElevArrayM, depending on metric, and is indexed by elevValue+1.
     */
    String[] elevData;
    /**
     * One character per kept row. findMatchingPlants builds it in ss2.tsv row order, and
     * onClickShowResults sends it to ThumbScroller.
     */
    private String scores = "";

    /**
     * Selected plant type, -1 for none. A value v loads vectors/c<v>.txt and also decides which
     * petal-style options appear.
     */
    private int categoryValue = -1;
    /**
     * Each last...Image field is touched only while its group's value is not -1. At that point it
     * holds the view that carries the black border.
     */
    private ImageView lastCategoryImage = null;
    /**
     * Labels for the hab text view, indexed by categoryValue+1.
     */
    private final String[] tStrArray = {"Plant Type:",
            "Plant Type: <b>Wildflowers</b> and other forbs.",
            "Plant Type: <b>Acquatic</b> plants.",
            "Plant Type: <b>Shrubs</b>.",
            "Plant Type: <b>Broadleaf Trees</b>.",
            "Plant Type: <b>Conifer Trees</b>.",
            "Plant Type: Woody <b>Vines</b>.",
            "Plant Type: <b>Cactus</b>.",
            "Plant Type: <b>Grasses</b>, Sedge and Cattail.",
            "Plant Type: <b>Ferns</b> including horsetail.",
            "Plant Type: <b>Moss</b>.",
            "Plant Type: <b>Lichen</b>.",
            "Plant Type: <b>Seaweed</b>."};

    /**
     * Selected flower colour, -1 for none. A value v loads vectors/g<v>.txt into vector_g.
     */
    private int colorValue = -1;
    private ImageView lastColorImage = null;
    private final String[] tColArray = {"Flower Color:",
            "Flower Color: <b>Yellow</b>.",
            "Flower Color: <b>White</b>.",
            "Flower Color: <b>Pink</b>.",
            "Flower Color: <b>Violet</b>.",
            "Flower Color: <b>Blue</b>.",
            "Flower Color: <b>Red</b>.",
            "Flower Color: <b>Orange</b>.",
            "Flower Color: <b>Brown</b> or <b>Maroon</b>.",
            "Flower Color: <b>Green</b>."};

    /**
     * Selected petal option, -1 for none. The asset read is vectors/<petalVector><petalValue>.txt,
     * so one option number reads a different file for each plant type: petal 2 reads z2.txt under
     * grasses and f2.txt under flowers.
     */
    private int petalValue = -1;
    /**
     * File prefix for the petal vectors; setCategory switches it.
     */
    private String petalVector = "f";
    private ImageView lastPetalImage = null;
    /**
     * Mutable label array. setCategory overwrites its first entries with grass, fern, moss,
     * lichen, seaweed or conifer wording, and the flower case writes entries 0 to 7 back.
     */
    private final String[] tPetArray = {"Petals:",
            "Petals: <b>No</b> obvious petals",
            "Petals: <b>One</b> petal-like structure",
            "Petals: <b>Two</b> petals",
            "Petals: <b>Three</b> petals",
            "Petals: <b>Four</b> petals",
            "Petals: <b>Five</b> petals",
            "Petals: <b>Six</b> petals",
            "Petals: <b>More than six</b> petals or rays",
            "Petals: <b>Pea-like</b> flowers",
            "Petals: <b>Irregular</b> flowers"};

    /**
     * Selected month (0 to 11) and week (0 to 47), each -1 for none. Choosing a month also selects
     * its first week.
     */
    private int monthValue = -1;
    private ImageView lastMonthImage = null;
    private int weekValue = -1;
    private ImageView lastWeekImage = null;
    /**
     * Indexed by weekValue+1: weekValue 8 shows entry 9, the first week of March.
     */
    private final String[] tMonArray = {"Observation Time: Not Specified",
            "January, 1st week",
            "January, 2nd week",
            "January, 3rd week",
            "January, last week",
            "February, 1st week",
            "February, 2nd week",
            "February, 3rd week",
            "February, last week",
            "March, 1st week",
            "March, 2nd week",
            "March, 3rd week",
            "March, last week",
            "April, 1st week",
            "April, 2nd week",
            "April, 3rd week",
            "April, last week",
            "May, 1st week",
            "May, 2nd week",
            "May, 3rd week",
            "May, last week",
            "June, 1st week",
            "June, 2nd week",
            "June, 3rd week",
            "June, last week",
            "July, 1st week",
            "July, 2nd week",
            "July, 3rd week",
            "July, last week",
            "August, 1st week",
            "August, 2nd week",
            "August, 3rd week",
            "August, last week",
            "September, 1st week",
            "September, 2nd week",
            "September, 3rd week",
            "September, last week",
            "October, 1st week",
            "October, 2nd week",
            "October, 3rd week",
            "October, last week",
            "November, 1st week",
            "November, 2nd week",
            "November, 3rd week",
            "November, last week",
            "December, 1st week",
            "December, 2nd week",
            "December, 3rd week",
            "December, last week"};
    /**
     * Month image ids, indexed by month number.
     */
    private int[] monthSelect = {R.id.month00, R.id.month01, R.id.month02, R.id.month03,
            R.id.month04, R.id.month05, R.id.month06, R.id.month07,
            R.id.month08, R.id.month09, R.id.month10, R.id.month11};
    /**
     * One week row per month. A row is shown only while its month is selected.
     */
    private int[] weekSelect = {R.id.weeks00, R.id.weeks01, R.id.weeks02, R.id.weeks03,
            R.id.weeks04, R.id.weeks05, R.id.weeks06, R.id.weeks07,
            R.id.weeks08, R.id.weeks09, R.id.weeks10, R.id.weeks11};
    /**
     * All 48 week cells, four per month, so the first week of month m is at index m*4.
     */
    private int[] allWeeks = {R.id.week00, R.id.week01, R.id.week02, R.id.week03,
            R.id.week04, R.id.week05, R.id.week06, R.id.week07,
            R.id.week08, R.id.week09, R.id.week10, R.id.week11,
            R.id.week12, R.id.week13, R.id.week14, R.id.week15,
            R.id.week16, R.id.week17, R.id.week18, R.id.week19,
            R.id.week20, R.id.week21, R.id.week22, R.id.week23,
            R.id.week24, R.id.week25, R.id.week26, R.id.week27,
            R.id.week28, R.id.week29, R.id.week30, R.id.week31,
            R.id.week32, R.id.week33, R.id.week34, R.id.week35,
            R.id.week36, R.id.week37, R.id.week38, R.id.week39,
            R.id.week40, R.id.week41, R.id.week42, R.id.week43,
            R.id.week44, R.id.week45, R.id.week46, R.id.week47};

    /**
     * Selected elevation strip 0 to 11, -1 for none. It is set by tapping a strip or by the tapped
     * map tile's entry in locElev.
     */
    private int elevValue = -1;
    private ImageView lastElevImage = null;
    private final String[] tElevArray = {"Elevation: In feet",
            "Elevation: <b>0 to 999 feet</b>",
            "Elevation: <b>1,000 to 1,999 feet</b>",
            "Elevation: <b>2,000 to 2,999 feet</b>",
            "Elevation: <b>3,000 to 3,999 feet</b>",
            "Elevation: <b>4,000 to 4,999 feet</b>",
            "Elevation: <b>5,000 to 5,999 feet</b>",
            "Elevation: <b>6,000 to 6,999 feet</b>",
            "Elevation: <b>7,000 to 7,999 feet</b>",
            "Elevation: <b>8,000 to 8,999 feet</b>",
            "Elevation: <b>9,000 to 9,999 feet</b>",
            "Elevation: <b>10,000 to 10,999 feet</b>",
            "Elevation: <b>11,000 to 11,999 feet</b>"};
    /**
     * Metre version of tElevArray, with the same indexes; chosen when metric is set.
     */
    private final String[] tElevArrayM = {"Elevation: In meters",
            "Elevation: <b>0 to 333 meters</b>",
            "Elevation: <b>334 to 666 meters</b>",
            "Elevation: <b>667 to 999 meters</b>",
            "Elevation: <b>1,000 to 1,333 meters</b>",
            "Elevation: <b>1,334 to 1,666 meters</b>",
            "Elevation: <b>1,667 to 1,999 meters</b>",
            "Elevation: <b>2,000 to 2,333 meters</b>",
            "Elevation: <b>2,334 to 2,666 meters</b>",
            "Elevation: <b>2,667 to 2,999 meters</b>",
            "Elevation: <b>3,000 to 3,333 meters</b>",
            "Elevation: <b>3,334 to 3,666 meters</b>",
            "Elevation: <b>3,667 to 3,999 meters</b>"};
    /**
     * Strip view ids used to move the highlight to the chosen strip.
     */
    private int[] elevSelect = {R.id.elev00, R.id.elev01, R.id.elev02, R.id.elev03,
            R.id.elev04, R.id.elev05, R.id.elev06, R.id.elev07,
            R.id.elev08, R.id.elev09, R.id.elev10, R.id.elev11};

    private ImageView lastLocImage = null;
    private String[] tLocArray = {};

    /**
     * Same ids as elevSelect; onCreate uses them to hide strips outside minElev..maxElev.
     */
    private int[] elevNormal = {R.id.elev00, R.id.elev01, R.id.elev02, R.id.elev03,
            R.id.elev04, R.id.elev05, R.id.elev06, R.id.elev07,
            R.id.elev08, R.id.elev09, R.id.elev10, R.id.elev11};

    /**
     * Selected leaf arrangement, -1 for none. It loads vectors/h<v>.txt.
     */
    private int leafValue = -1;
    private ImageView lastLeafImage = null;
    private final String[] tLeaArray = {"Leaf Arrangement:",
            "Leaf Arrangement: <b>Alternate</b> leaves",
            "Leaf Arrangement: <b>Opposite</b> leaves",
            "Leaf Arrangement: <b>Basal</b> leaves",
            "Leaf Arrangement: <b>Whorled</b> leaves"};

    /**
     * Selected habitat, -1 for none. It loads vectors/t<v>.txt.
     */
    private int hbtValue = -1;
    private ImageView lastHbtImage = null;
    private final String[] tHbtArray = {"Habitat:",
            "Habitat: <b>Alpine</b> -- Growing above timberline.",
            "Habitat: <b>Aquatic</b>  -- Growing in or floating in water.",
            "Habitat: <b>Brush</b>  -- Scab, chaparral, thicket, clearcut, scrub, etc.",
            "Habitat: <b>Cliff</b>  -- On a cliff, rock wall or similar surface.",
            "Habitat: <b>Desert</b> -- Desert, wash, arid or very dry area.",
            "Habitat: <b>Disturbed</b> -- Along a road, railroad, burned area, vacant lot, ...",
            "Habitat: <b>Epiphyte</b> -- Growing on a plant or on decaying plant material.",
            "Habitat: <b>Forest</b> -- In a grove, stand or woods.",
            "Habitat: <b>Grassland</b> A pasture, prairie, rangeland or steppe.",
            "Habitat: <b>Meadow</b> -- An area described as a meadow.",
            "Habitat: <b>Riparian</b> -- Near a stream, river or lake.",
            "Habitat: <b>Rocky</b> -- An outcrop, scree or talus area.",
            "Habitat: <b>Salt Marsh</b> -- An alkali or tidal area.",
            "Habitat: <b>Sand</b> -- A sandy area such as a beach or dune.",
            "Habitat: <b>Wetland</b> -- Marsh, swamp, bog, fen or wetland."};


    /**
     * Count from the previous search, used as the starting point of the animated count.
     * number_of_plants holds the length of vectors/all.txt, one character per plant row.
     */
    private int plants = 0;
    private int number_of_plants = 0;

    /**
     * Filter strings with one character per data row of ss2.tsv: '0' drops the row and any other
     * digit multiplies its weight. The letters mean: c type, f petals, g colour, h leaf, t
     * habitat, l location, e elevation, v week combined with strip. n is a weight applied to every
     * row.
     */
    String vector_c = "";
    String vector_f = "";
    String vector_g = "";
    String vector_h = "";
    String vector_t = "";
    String vector_n = "";
    String vector_l = "";
    String vector_e = "";
    String vector_v = "";

    /**
     * Last touch point in view pixels, -1 before any tap.
     */
    Float mapX = -1f;
    Float mapY = -1f;
    /**
     * Coordinates of the touched point. They are reset to 0.0 when a map is shown and are sent to
     * ThumbScroller.
     */
    Double GPS_lon = 0.0;
    Double GPS_lat = 0.0;

    final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 44;

    ArrayList results = new ArrayList();

    /**
     * Builds the screen from assets in a fixed order: info.txt settings, loc_info.txt map blocks,
     * elev_info.txt strip numbers, then view visibility, default vectors, map setup and the first
     * search. elev_info.txt must be read after loc_info.txt because its loop sizes come from the
     * rows and cols lists.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_oregon);

        Context context = getApplicationContext();

        TextView textView = findViewById(R.id.text1);

        ImageView reset00 = findViewById(R.id.reset00);
        // The reset icon starts hidden because nothing is selected yet; itemClicked shows it once
        // a criterion is chosen.
        reset00.setVisibility(View.INVISIBLE);

        BufferedReader br = null;
        try {
            // info.txt holds one setting per line in a fixed order. For most lines only the
            // trimmed text before '#' is kept, so "6   # max strip" gives 6. Every expected line
            // must exist, since readLine returns null at end of file and the calls on it would
            // then fail.
            InputStream is = context.getAssets().open("info.txt");
            br = new BufferedReader(new InputStreamReader(is));

            String temp;

            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            menuTitle = temp;
            setTitle(menuTitle);

            // The second line is stored whole, without removing a '#' part, and handed to the
            // application object.
            String accepted_names_url = br.readLine();
            ((MyApplication)this.getApplication()).setAcceptedNames(accepted_names_url);

            // Five flags follow in order: one petal, two petals, cactus, seaweed, habitat. Only a
            // line starting with "false" turns a flag off; any other text leaves it true.
            if (br.readLine().toLowerCase().startsWith("false")) {
                display_one_petal = false;
            }

            if (br.readLine().toLowerCase().startsWith("false")) {
                display_two_petals = false;
            }

            if (br.readLine().toLowerCase().startsWith("false")) {
                display_cactus = false;
            }

            if (br.readLine().toLowerCase().startsWith("false")) {
                display_seaweed = false;
            }

            if (br.readLine().toLowerCase().startsWith("false")) {
                display_habitat = false;
            }

            // A line starting with "metric" switches to metres; any other text keeps feet.
            if (br.readLine().toLowerCase().startsWith("metric")) {
                metric = true;
            }

            // Strip range for the initial view. parseInt throws NumberFormatException on a
            // non-number, and only IOException is caught here.
            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            minElev = Integer.parseInt(temp);

            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            maxElev = Integer.parseInt(temp);

            // This line, and the later notUsed line, are read only to keep the position; each is
            // followed by a width and a height line.
            notUsed = br.readLine();
            notUsed = notUsed.split("#")[0];

            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            mapWidth = temp;

            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            mapHeight= temp;

            notUsed = br.readLine();
            notUsed = notUsed.split("#")[0];

            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            map2Width = temp;

            temp = br.readLine();
            temp = temp.split("#")[0].trim();
            map2Height = temp;

        } catch (IOException e) {
            Log.d("tag", "io exception 66");
        } finally {
            if (br != null) {
                try {br.close();}
                catch (IOException e) {Log.d("tag", "io exception 66 close");}
            }
        }

        br = null;
        try {
            // loc_info.txt holds repeated map blocks: nine labelled lines (title:, button:, file:,
            // rows:, cols:, lat:, lon:, dlat:, dlon:) followed by rows*cols tile lines. The loop
            // stops when readLine returns null where a new block would begin.
            InputStream is = context.getAssets().open("loc_info.txt");
            br = new BufferedReader(new InputStreamReader(is));
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // Splitting "title:Coast" on the label gives ["", "Coast"], hence the length-2
                // test. A line without the label, or with it twice, fails the test, is logged, and
                // finish() is called.
                String[] temp = line.split("title:");
                if (temp.length == 2) {
                    homeLocation.add(temp[1]);
                } else {
                    Log.d("tag", "expected title: but found" + line);
                    finish();
                }
                // The home entry takes the counter before any tile does, so each map's home vector
                // number comes just before its tiles' numbers.
                home_vector_l.add(String.valueOf(vector_counter));
                vector_counter += 1;

                line = br.readLine();
                temp = line.split("button:");
                if (temp.length == 2) {
                    button_label.add(temp[1]);
                } else {
                    Log.d("tag", "expected button: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("file:");
                if (temp.length == 2) {
                    locator_path.add(temp[1]);
                } else {
                    Log.d("tag", "expected file: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("rows:");
                if (temp.length == 2) {
                    rows.add(Integer.parseInt(temp[1].trim()));
                } else {
                    Log.d("tag", "expected rows: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("cols:");
                if (temp.length == 2) {
                    cols.add(Integer.parseInt(temp[1].trim()));
                } else {
                    Log.d("tag", "expected cols: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("lat:");
                if (temp.length == 2) {
                    upper_left_lat.add(Double.parseDouble(temp[1].trim()));
                } else {
                    Log.d("tag", "expected lat: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("lon:");
                if (temp.length == 2) {
                    upper_left_lon.add(Double.parseDouble(temp[1].trim()));
                } else {
                    Log.d("tag", "expected lon: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("dlat:");
                if (temp.length == 2) {
                    delta_lat.add(Double.parseDouble(temp[1].trim()));
                } else {
                    Log.d("tag", "expected dlat: but found" + line);
                    finish();
                }

                line = br.readLine();
                temp = line.split("dlon:");
                if (temp.length == 2) {
                    delta_lon.add(Double.parseDouble(temp[1].trim()));
                } else {
                    Log.d("tag", "expected dlon: but found" + line);
                    finish();
                }

                // Each map needs two new arrays.
                // One array is used to store the location of that grid tile.
                // The other array is used to store the vector_l location of that grid tile.
                tempList = new ArrayList<String>();
                tempList2 = new ArrayList<String>();
                // One line per tile. Only the text before the first '#' is kept, with double
                // quotes removed, and each tile takes the next vector number. Example: cols 4 and
                // rows 3 read 12 lines.
                for (int index = 0; index < (cols.get(map_index) * rows.get(map_index)); index++) {
                    line = br.readLine();
                    temp = line.split("#", -1);
                    tempList.add(temp[0].replace("\"", ""));
                    tempList2.add(Integer.toString(vector_counter));
                    vector_counter += 1;
                }
                locMessage.add(tempList);
                map_vector_l.add(tempList2);
                // Advancing map_index keeps it equal to the number of finished blocks, so
                // cols.get(map_index) in the next block reads that block's own size.
                map_index += 1;
            }
        } catch (IOException e) {
            Log.d("tag", "io exception on loc_info.txt");
        } finally {
            if (br != null) {
                try {br.close();}
                catch (IOException e) {Log.d("tag", "io exception on loc_info.txt close");}
            }
        }

        ArrayList<Integer> tempInt = new ArrayList<Integer>();
        br = null;
        try {
            InputStream is = context.getAssets().open("elev_info.txt");
            br = new BufferedReader(new InputStreamReader(is));
            // elev_info.txt holds one integer per tile for each map in turn, in the same tile
            // order as loc_info.txt. It needs exactly as many lines as all maps' tiles together.
            for (map_index = 0; map_index < locMessage.size(); map_index++) {
                tempInt = new ArrayList<Integer>();
                for (int index = 0; index < (cols.get(map_index) * rows.get(map_index)); index++) {
                    tempInt.add(Integer.parseInt(br.readLine().trim()));
                }
                locElev.add(tempInt);
            }
        } catch (IOException e) {
            Log.d("tag", "io exception on elev.txt");
        } finally {
            if (br != null) {
                try {br.close();}
                catch (IOException e) {Log.d("tag", "io exception on elev.txt close");}
            }
        }

        // Metric mode swaps all twelve strip images and the heading; feet is the layout's default.
        if (metric) {
            elevData = tElevArrayM;
            // Replace the elevation strips in feet with strips in meters.
            ImageView elev00 = findViewById(R.id.elev00);
            elev00.setImageResource(R.drawable.elev00m);
            ImageView elev01 = findViewById(R.id.elev01);
            elev01.setImageResource(R.drawable.elev01m);
            ImageView elev02 = findViewById(R.id.elev02);
            elev02.setImageResource(R.drawable.elev02m);
            ImageView elev03 = findViewById(R.id.elev03);
            elev03.setImageResource(R.drawable.elev03m);
            ImageView elev04 = findViewById(R.id.elev04);
            elev04.setImageResource(R.drawable.elev04m);
            ImageView elev05 = findViewById(R.id.elev05);
            elev05.setImageResource(R.drawable.elev05m);
            ImageView elev06 = findViewById(R.id.elev06);
            elev06.setImageResource(R.drawable.elev06m);
            ImageView elev07 = findViewById(R.id.elev07);
            elev07.setImageResource(R.drawable.elev07m);
            ImageView elev08 = findViewById(R.id.elev08);
            elev08.setImageResource(R.drawable.elev08m);
            ImageView elev09 = findViewById(R.id.elev09);
            elev09.setImageResource(R.drawable.elev09m);
            ImageView elev10 = findViewById(R.id.elev10);
            elev10.setImageResource(R.drawable.elev10m);
            ImageView elev11 = findViewById(R.id.elev11);
            elev11.setImageResource(R.drawable.elev11m);
            TextView TV = findViewById(R.id.elev);
            TV.setText("Elevation: In meters");
        } else {
            elevData = tElevArray;
        }

        // Each optional row follows its info.txt flag.
        if (display_cactus) {
            View v = findViewById(R.id.theCactus);
            v.setVisibility(View.VISIBLE);
        } else {
            View v = findViewById(R.id.theCactus);
            v.setVisibility(View.GONE);
        }

        if (display_seaweed) {
            View v = findViewById(R.id.theSeaweed);
            v.setVisibility(View.VISIBLE);
        } else {
            View v = findViewById(R.id.theSeaweed);
            v.setVisibility(View.GONE);
        }

        if (display_one_petal) {
            View v = findViewById(R.id.remove1);
            v.setVisibility(View.VISIBLE);
        } else {
            View v = findViewById(R.id.remove1);
            v.setVisibility(View.GONE);
        }

        if (display_two_petals) {
            View v = findViewById(R.id.remove2);
            v.setVisibility(View.VISIBLE);
        } else {
            View v = findViewById(R.id.remove2);
            v.setVisibility(View.GONE);
        }

        // Habitat has three option rows and a label; all four are removed when the flag is false.
        if (!display_habitat) {
            View v = findViewById(R.id.remove_habitat1);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.remove_habitat2);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.remove_habitat3);
            v.setVisibility(View.GONE);
            v = findViewById(R.id.hbt);
            v.setVisibility(View.GONE);
        }

        // Reset the displayed elevation strips.
        // Initially display the strips in the range selected in the info. file.
        for (int index = 0; index <= 11; index++) {

            if ((index < minElev) || (index > maxElev)) {
                View v = findViewById(elevNormal[index]);
                v.setVisibility(View.GONE);
            }
        }

        // All vector fields start empty, so every test below is true here and the defaults load: c
        // and f from all.txt; g, h, t, e and v as copies of c; n from n0.txt; l from l0.txt.
        map_in_use = 0;
        br = null;
        if (vector_c.equals("")) {
            try {
                InputStream is = context.getAssets().open("vectors/all.txt");
                br = new BufferedReader(new InputStreamReader(is));
                vector_c = br.readLine();
            } catch (IOException e) {
                Log.d("tag", "io exception 1");
            } finally {
                if (br != null) {try {br.close();
                } catch (IOException e) { Log.d("tag", "io exception close");}}
            }
            // vectors/all.txt has one character per plant row, so its length is the plant count.
            number_of_plants = vector_c.length();
        }

        if (vector_f.equals("")) {
            try {
                InputStream is = context.getAssets().open("vectors/all.txt");
                br = new BufferedReader(new InputStreamReader(is));
                vector_f = br.readLine();
            } catch (IOException e) {
                Log.d("tag", "io exception 1");
            } finally {
                if (br != null) {try {br.close();
                } catch (IOException e) { Log.d("tag", "io exception close");}}
            }
        }

        if (vector_g.equals("")) { vector_g = vector_c; }

        if (vector_h.equals("")) { vector_h = vector_c; }

        if (vector_n.equals("")) {
            try {
                InputStream is = context.getAssets().open("vectors/n0.txt");
                br = new BufferedReader(new InputStreamReader(is));
                vector_n = br.readLine();
            } catch (IOException e) {
                Log.d("tag", "io exception 1");
            } finally {
                if (br != null) {try {br.close();
                } catch (IOException e) { Log.d("tag", "io exception close");}}
            }
        }

        if (vector_t.equals("")) { vector_t = vector_c; }

        if (vector_l.equals("")) {
            try {
                InputStream is = context.getAssets().open("vectors/l0.txt");
                br = new BufferedReader(new InputStreamReader(is));
                vector_l = br.readLine();
            } catch (IOException e) {
                Log.d("tag", "io exception 1");
            } finally {
                if (br != null) {try {br.close();
                } catch (IOException e) { Log.d("tag", "io exception close");}}
            }
        }

        if (vector_e.equals("")) { vector_e = vector_c; }

        if (vector_v.equals("")) { vector_v = vector_c; }

        // Dim all month images to show that no month is selected.
        for (int index = 0; index < monthSelect.length; index++) {
            ImageView im = findViewById(monthSelect[index]);
            im.setImageAlpha(128);
        }

        // set_map shows map 0 and loads its home location vector before the first search, so
        // vector_l matches the map on screen.
        set_map();

        // The first search runs with nothing selected, so only vector_l and vector_n filter and
        // weigh rows. plants stores the result as the start of later count animations.
        String s = findMatchingPlants();
        ImageView show = findViewById(R.id.show);
        switch (s) {
            // The count string sets the label and the show button: zero hides the button, and any
            // other count shows it.
            case "0":
                numberOfPlants = "No plants selected";
                show.setVisibility(View.INVISIBLE);
                break;
            case "1":
                numberOfPlants = "Show 1 Plant";
                show.setVisibility(View.VISIBLE);
                break;
            default:
                numberOfPlants = "Show " + s + " Plants";
                show.setVisibility(View.VISIBLE);
                break;
        }
        textView.setText(numberOfPlants);
        plants = Integer.parseInt(s);


        // Map taps go through touchListener; the criteria images reach itemClicked.
        mapView = findViewById(R.id.map00);
        touchListener(mapView);


        //
        // S A V E   F I L E   S T U F F
        //
        String log_name = getLogName();
        ((MyApplication)this.getApplication()).setSelectedLog(log_name);
    }
    // end of onCreate


    private String getLogName() {
        // Scans the public Documents directory for files named PlantList-<name>.tsv and returns
        // the first "new log N" whose name part is not taken. The TreeMap maps each found name
        // part to its file name. Example: with PlantList-new log 1.tsv and PlantList-new log 2.tsv
        // present, it returns "new log 3". If the directory still does not exist after mkdirs, the
        // scan is skipped and the empty string is returned.
        Map<String, String> s = new TreeMap<String, String>();
        s.clear();

        String fName = "";
        int ctr = 0;

        // Toasts report that the directory was missing and whether mkdirs succeeded.
        File mainDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!mainDir.exists()) {
            Toast.makeText(getApplicationContext(), "path did not exist", Toast.LENGTH_LONG).show();
            boolean status = mainDir.mkdirs();
            Toast.makeText(getApplicationContext(), "mkdirs status = " + status, Toast.LENGTH_LONG).show();
        }

        if (mainDir.exists()) {
            File[] files = mainDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        fName = file.getName();
                        // PlantList.tsv is renamed to PlantList-All.tsv when that name is free and
                        // is then counted under the new name. If the rename fails it keeps its old
                        // name and is not counted, because its base name lacks the "PlantList-"
                        // prefix.
                        if (fName.equals("PlantList.tsv")) {
                            File newFile = new File(mainDir, "PlantList-All.tsv");
                            if (!newFile.exists()) {
                                if (file.renameTo(newFile)) {
                                    fName = "PlantList-All.tsv";
                                }
                            }
                        }
                        // A name must split on '.' into exactly two parts, so a name with another
                        // dot is passed over.
                        String [] splitName = fName.split("\\.");
                        if (splitName.length == 2) {
                            if (splitName[0].startsWith("PlantList-")) {
                                if (splitName[1].equals("tsv")) {
                                    s.put(splitName[0].replace("PlantList-", ""), fName);
                                }
                            }
                        }
                    }
                }
            }
            ctr = 0;
            // Counts up from 1 until the candidate is not a key. The loop body runs at least once,
            // so the result starts at "new log 1".
            do {
                ctr += 1;
                fName = "new log " + Integer.toString(ctr);
            } while (s.containsKey(fName));
        }
        return fName;
    }


    /**
     * Attaches a touch handler to the map. When the finger lifts, the handler finds the tile of
     * the current map under the touch point and loads that tile's location and elevation vectors.
     * It then moves the marker, updates the labels and reruns the search with the same animated
     * count as itemClicked. onTouch returns true for every event, so other actions are consumed
     * and do nothing.
     */
    private void touchListener(View v) {

        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            // note that a motion event can contain multiple pointers
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP acts, so a drag selects the point where the finger leaves the
                // map.
                if(event.getActionMasked() == MotionEvent.ACTION_UP) {

                    mapX = event.getX();
                    mapY = event.getY();
                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();

                    // Tile column from the fraction of the width; the clamps put a lift outside
                    // the view on an edge tile. Example: width 300, cols 10 and x 95 give
                    // (95/300)*10 = 3.17, so column 3; x 310 would give 10, clamped to 9.
                    int gridX = (int)((mapX / viewWidth) * cols.get(map_in_use));
                    if (gridX < 0) { gridX = 0; }
                    if (gridX >= cols.get(map_in_use)) { gridX = cols.get(map_in_use) - 1; }

                    int gridY = (int)((mapY / viewHeight) * rows.get(map_in_use));
                    if (gridY < 0) { gridY = 0; }
                    if (gridY >= rows.get(map_in_use)) { gridY = rows.get(map_in_use) - 1; }

                    // Pixel rectangle of the chosen tile, passed to MapView. With width 300 and
                    // cols 10, column 3 starts at x 90 and is 30 wide.
                    Float upper_x = ((float) gridX * viewWidth) / cols.get(map_in_use);
                    Float upper_y = ((float) gridY * viewHeight) / rows.get(map_in_use);
                    Float width_x = ((float) viewWidth) / cols.get(map_in_use);
                    Float height_y = ((float) viewHeight) / rows.get(map_in_use);

                    // Scales the per-tile degree step to degrees per pixel and applies it to the
                    // raw touch point, not the tile corner. Example: cols 10, width 300, delta_lon
                    // 0.5 and x 95 give origin + 0.5*10/300*95, about origin + 1.58.
                    GPS_lon = upper_left_lon.get(map_in_use) + (delta_lon.get(map_in_use) * cols.get(map_in_use) / viewWidth * mapX);
                    GPS_lat = upper_left_lat.get(map_in_use) + (delta_lat.get(map_in_use) * rows.get(map_in_use) / viewHeight * mapY);

                    // Tiles are stored column by column: with 8 rows, column 3 row 4 is offset
                    // 3*8+4 = 28 in locMessage, map_vector_l and locElev.
                    int offset = (gridX * rows.get(map_in_use)) + gridY;
                    setVectorL(map_vector_l.get(map_in_use).get(offset));

                    // setXY receives the map index, the touch point and the tile rectangle;
                    // invalidate makes the view redraw with them.
                    MapView m = findViewById(R.id.map00);
                    m.setXY(map_in_use, mapX, mapY, upper_x, upper_y, width_x, height_y);
                    m.invalidate();

                    // Update the message next to the image.
                    String s = locMessage.get(map_in_use).get(offset);

                    TextView TV = findViewById(R.id.location);
                    // Tile text may contain HTML, which fromHtml renders.
                    TV.setText(Html.fromHtml("Location: " + s));

                    // Update the elevation strip image and location.
                    if (elevValue != -1) { lastElevImage.setBackgroundResource(R.drawable.image_border); }
                    // The tile's strip replaces any strip chosen before: the old strip loses its
                    // highlight, and setVectorE loads the new strip and rebuilds the week vector.
                    // The value must be 0 to 11 to index elevSelect.
                    elevValue = locElev.get(map_in_use).get(offset);
                    lastElevImage = findViewById(elevSelect[elevValue]);
                    lastElevImage.setBackgroundResource(R.drawable.image_black_border);
                    setVectorE(elevValue);
                    // +1 because entry 0 of elevData is the heading.
                    String ss = elevData[elevValue + 1];
                    TV = findViewById(R.id.elev);
                    TV.setText(Html.fromHtml(ss));

                    final TextView countText = findViewById(R.id.text1);
                    String match = findMatchingPlants();
                    int int_plants_found = Integer.parseInt(match);
                    // Four steps between the previous count and the new one, shown 100 ms apart,
                    // nearest the old count first. Example: plants 100 and 50 found give 90, 80,
                    // 70, 60, then the final label at 500 ms. Integer division rounds each step
                    // down.
                    int plant1 = ((plants * 1) + (int_plants_found * 4)) / 5;
                    int plant2 = ((plants * 2) + (int_plants_found * 3)) / 5;
                    int plant3 = ((plants * 3) + (int_plants_found * 2)) / 5;
                    int plant4 = ((plants * 4) + (int_plants_found * 1)) / 5;
                    final String p1 = "Show " + plant1 + " Plants";
                    final String p2 = "Show " + plant2 + " Plants";
                    final String p3 = "Show " + plant3 + " Plants";
                    final String p4 = "Show " + plant4 + " Plants";
                    ImageView show = findViewById(R.id.show);
                    switch (match) {
                        case "0":
                            numberOfPlants = "No plants selected";
                            show.setVisibility(View.INVISIBLE);
                            break;
                        case "1":
                            numberOfPlants = "Show One Plant";
                            show.setVisibility(View.VISIBLE);
                            break;
                        default:
                            numberOfPlants = "Show " + match + " Plants";
                            show.setVisibility(View.VISIBLE);
                            break;
                    }
                    // Stored right away, so the next animation starts from this count.
                    plants = Integer.parseInt(match);

                    // Created while the touch is handled on the main thread, so the posted
                    // Runnables run on that thread and may update countText.
                    final Handler handleABCD = new Handler();

                    handleABCD.postDelayed(new Runnable() {

                        public void run() {
                            countText.setText(p4);
                        }
                    }, 100);

                    handleABCD.postDelayed(new Runnable() {

                        public void run() {
                            countText.setText(p3);
                        }
                    }, 200);

                    handleABCD.postDelayed(new Runnable() {

                        public void run() {
                            countText.setText(p2);
                        }
                    }, 300);

                    handleABCD.postDelayed(new Runnable() {

                        public void run() {
                            countText.setText(p1);
                        }
                    }, 400);

                    handleABCD.postDelayed(new Runnable() {

                        // Reads numberOfPlants when it runs, not when it was posted.
                        public void run() {
                            countText.setText(numberOfPlants);
                        }
                    }, 500);
                }
                return true;
            }
        });
    }


    /**
     * Shared click handler for every criterion image, the reset icon and the map buttons. The
     * view's resource entry name picks the action: its first three letters give the group and its
     * last two characters the value, so elev04 selects strip 4. Most groups toggle, so clicking
     * the chosen item again sets the value to -1. Afterwards every label is refreshed from its
     * array and the search reruns.
     */
    public void itemClicked(View v) {
        String entryName;
        int the_value, l;

        entryName = getResources().getResourceEntryName(v.getId());
        l = entryName.length();
        // Every clickable id must end in two digits: reset00 gives 0 and elev11 gives 11.
        String temp = entryName.substring(l - 2, entryName.length());
        the_value = Integer.parseInt(temp);
        String group = entryName.substring(0,3);
        switch (group) {
            case "hab":
                setCategory(the_value, v);
                break;
            case "col":
                // Removes the old highlight first, then either takes the new value or, on a repeat
                // click, clears it. The new highlight is drawn only if a value remains.
                if (colorValue != -1) { lastColorImage.setBackgroundResource(R.drawable.image_border); }
                if (colorValue != the_value) {
                    colorValue = the_value;
                    lastColorImage = (ImageView) v;
                    Context context = getApplicationContext();
                    BufferedReader br = null;
                    try {
                        // Read only on a new choice. On deselection vector_g keeps its last
                        // contents, which findMatchingPlants ignores while colorValue is -1.
                        InputStream is = context.getAssets().open("vectors/g" + colorValue + ".txt");
                        br = new BufferedReader(new InputStreamReader(is));
                        vector_g = br.readLine();
                    } catch (IOException e) {
                        Log.d("tag", "io exception 1");
                    } finally {
                        if (br != null) {try {br.close();
                        } catch (IOException e) { Log.d("tag", "io exception close");}}
                    }
                    Log.d("tag", "read vector/g" + colorValue + " Length: " + vector_g.length());
                } else {
                    colorValue = -1;
                }
                if (colorValue != -1) { lastColorImage.setBackgroundResource(R.drawable.image_black_border); }
                break;
            case "pet":
                if (petalValue != -1) { lastPetalImage.setBackgroundResource(R.drawable.image_border); }
                if (petalValue != the_value) {
                    petalValue = the_value;
                    lastPetalImage = (ImageView) v;
                    Context context = getApplicationContext();
                    BufferedReader br = null;
                    try {
                        // Example: with grasses chosen (petalVector "z"), petal 2 reads
                        // vectors/z2.txt.
                        InputStream is = context.getAssets().open("vectors/" + petalVector + petalValue + ".txt");
                        br = new BufferedReader(new InputStreamReader(is));
                        vector_f = br.readLine();
                    } catch (IOException e) {
                        Log.d("tag", "io exception 1");
                    } finally {
                        if (br != null) {try {br.close();
                        } catch (IOException e) { Log.d("tag", "io exception close");}}
                    }
                } else {
                    petalValue = -1;
                }
                if (petalValue != -1) { lastPetalImage.setBackgroundResource(R.drawable.image_black_border); }
                break;
            case "mon":
                // Leaving the current month: dim it, restore its margin, hide its week row and
                // clear the week choice.
                if (monthValue != -1) {
                    lastMonthImage.setImageAlpha(128);
                    ViewGroup.MarginLayoutParams pars = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    pars.setMargins(0, 6, 0, 0);

                    View m = findViewById(weekSelect[monthValue]);
                    m.setVisibility(View.GONE);
                    if (weekValue != -1) {
                        lastWeekImage.setBackgroundResource(R.drawable.image_border);
                        weekValue = -1;
                    }
                }
                if (monthValue != the_value) {
                    monthValue = the_value;
                    lastMonthImage = (ImageView) v;
                } else {
                    monthValue = -1;
                }
                if (monthValue != -1) {
                    View month = findViewById(weekSelect[monthValue]);
                    month.setVisibility(View.VISIBLE);
                    lastMonthImage.setImageAlpha(255);
                    ViewGroup.MarginLayoutParams pars = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    pars.setMargins(30, 6, 0, 0);
                    // A new month selects its first week: month 2 gives week 8. setVectorV then
                    // loads the week vector for the current elevation strip.
                    weekValue = monthValue*4;
                    lastWeekImage = findViewById(allWeeks[weekValue]);
                    lastWeekImage.setBackgroundResource(R.drawable.image_black_border);
                    setVectorV(weekValue, elevValue);
                }
                break;
            case "wee":
                // Week cells toggle like the other groups. Deselecting a week keeps its month open
                // but clears the week filter.
                if (weekValue != -1) { lastWeekImage.setBackgroundResource(R.drawable.image_border); }
                if (weekValue != the_value) {
                    weekValue = the_value;
                    lastWeekImage = (ImageView) v;
                    setVectorV(weekValue, elevValue);
                } else {
                    weekValue = -1;
                }
                if (weekValue != -1) { lastWeekImage.setBackgroundResource(R.drawable.image_black_border); }
                break;
            case "ele":
                if (elevValue != -1) { lastElevImage.setBackgroundResource(R.drawable.image_border); }
                if (elevValue != the_value) {
                    elevValue = the_value;
                    lastElevImage = (ImageView) v;
                    setVectorE(elevValue);
                } else {
                    // Here, unlike the other groups, deselection also calls setVectorE(-1). That
                    // keeps vector_e and reloads vector_v as the week-only file.
                    elevValue = -1;
                    setVectorE(elevValue);
                }
                if (elevValue != -1) { lastElevImage.setBackgroundResource(R.drawable.image_black_border); }
                break;
            case "hbt":
                if (hbtValue != -1) { lastHbtImage.setBackgroundResource(R.drawable.image_border); }
                if (hbtValue != the_value) {
                    hbtValue = the_value;
                    lastHbtImage = (ImageView) v;
                    setVectorT(hbtValue);
                } else {
                    hbtValue = -1;
                }
                if (hbtValue != -1) { lastHbtImage.setBackgroundResource(R.drawable.image_black_border); }
                break;
            case "lea":
                if (leafValue != -1) { lastLeafImage.setBackgroundResource(R.drawable.image_border); }
                if (leafValue != the_value) {
                    leafValue = the_value;
                    lastLeafImage = (ImageView) v;
                    setVectorH(leafValue);
                } else {
                    leafValue = -1;
                }
                if (leafValue != -1) { lastLeafImage.setBackgroundResource(R.drawable.image_black_border); }
                break;
            // Clears type, colour, month, week, habitat and leaf. setCategory(-1) also clears the
            // petal choice and restores the flower options. Elevation and the current map are left
            // as they are.
            case "res":
                // vibration feedback
                // Get instance of Vibrator from current Context
                Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 15 milliseconds
                v1.vibrate(15);
                // reset all criteria
                setCategory(-1, v);
                if (colorValue != -1) { lastColorImage.setBackgroundResource(R.drawable.image_border); }
                colorValue = -1;
                if (monthValue != -1) {
                // dim the previously selected month, reset its margin and hide its weeks
                    lastMonthImage.setImageAlpha(128);
                    ViewGroup.MarginLayoutParams pars = (ViewGroup.MarginLayoutParams) lastMonthImage.getLayoutParams();
                    pars.setMargins(0, 6, 0, 0);
                    View m = findViewById(weekSelect[monthValue]);
                    m.setVisibility(View.GONE);
                }
                monthValue = -1;
                if (weekValue != -1) {
                    lastWeekImage.setBackgroundResource(R.drawable.image_border);
                }
                weekValue = -1;
                if (hbtValue != -1) { lastHbtImage.setBackgroundResource(R.drawable.image_border); }
                hbtValue = -1;
                if (leafValue != -1) { lastLeafImage.setBackgroundResource(R.drawable.image_border); }
                leafValue = -1;
                break;
            // A home button switches maps; its two-digit suffix is the map index.
            case "hom":
                    map_in_use = the_value;
                    set_map();
                break;
            default:
                break;
        }

        // Every label is rewritten after any click. The +1 maps a value of -1 to each array's
        // heading entry.
        String ss = tStrArray[categoryValue + 1];
        TextView TV = findViewById(R.id.hab);
        TV.setText(Html.fromHtml(ss));
        ss = tColArray[colorValue + 1];
        TV = findViewById(R.id.color);
        TV.setText(Html.fromHtml(ss));
        ss = tPetArray[petalValue + 1];
        TV = findViewById(R.id.petals);
        TV.setText(Html.fromHtml(ss));
        ss = tMonArray[weekValue + 1];
        TV = findViewById(R.id.month);
        TV.setText(Html.fromHtml(ss));

        ss = elevData[elevValue + 1];
        TV = findViewById(R.id.elev);
        TV.setText(Html.fromHtml(ss));

        ss = tHbtArray[hbtValue + 1];
        TV = findViewById(R.id.hbt);
        TV.setText(Html.fromHtml(ss));

        ss = tLeaArray[leafValue + 1];
        TV = findViewById(R.id.leaf);
        TV.setText(Html.fromHtml(ss));

        final TextView countText = findViewById(R.id.text1);
        ImageView reset00 = findViewById(R.id.reset00);
        // The reset icon shows while any of these six is set; an elevation or a week alone does
        // not show it.
        if (categoryValue == -1 && colorValue == -1 && petalValue == -1 && monthValue == -1
                && hbtValue == -1 && leafValue == -1)
        {
            reset00.setVisibility(View.INVISIBLE);
        } else {
            reset00.setVisibility(View.VISIBLE);
        }

        // The count refresh and animation work as in the touch handler.
        String match = findMatchingPlants();
        int int_plants_found = Integer.parseInt(match);
        int plant1 = ((plants * 1) + (int_plants_found * 4)) / 5;
        int plant2 = ((plants * 2) + (int_plants_found * 3)) / 5;
        int plant3 = ((plants * 3) + (int_plants_found * 2)) / 5;
        int plant4 = ((plants * 4) + (int_plants_found * 1)) / 5;
        final String p1 = "Show " + plant1 + " Plants";
        final String p2 = "Show " + plant2 + " Plants";
        final String p3 = "Show " + plant3 + " Plants";
        final String p4 = "Show " + plant4 + " Plants";
        ImageView show = findViewById(R.id.show);
        switch (match) {
            case "0":
                numberOfPlants = "No plants selected";
                show.setVisibility(View.INVISIBLE);
                break;
            case "1":
                numberOfPlants = "Show One Plant";
                show.setVisibility(View.VISIBLE);
                break;
            default:
                numberOfPlants = "Show " + match + " Plants";
                show.setVisibility(View.VISIBLE);
                break;
        }
        plants = Integer.parseInt(match);

        final Handler handleABCD = new Handler();

        handleABCD.postDelayed(new Runnable() {

            public void run() {
                countText.setText(p4);
            }
        }, 100);

        handleABCD.postDelayed(new Runnable() {

            public void run() {
                countText.setText(p3);
            }
        }, 200);

        handleABCD.postDelayed(new Runnable() {

            public void run() {
                countText.setText(p2);
            }
        }, 300);

        handleABCD.postDelayed(new Runnable() {

            public void run() {
                countText.setText(p1);
            }
        }, 400);

        handleABCD.postDelayed(new Runnable() {

            public void run() {
                countText.setText(numberOfPlants);
            }
        }, 500);

        return;
    }


    /**
     * Loads vectors/l<loc>.txt into vector_l, where loc is a vector number from home_vector_l or
     * map_vector_l. If the asset cannot be opened, the error is logged and vector_l keeps its
     * previous string.
     */
    void setVectorL(String loc) {

        Context context = getApplicationContext();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open("vectors/l" + loc + ".txt");
            br = new BufferedReader(new InputStreamReader(is));
            vector_l = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception 1");
        } finally {
            if (br != null) {try {br.close();
            } catch (IOException e) { Log.d("tag", "io exception close");}}
        }
        return;
    }


    /**
     * Shows map map_in_use. It resizes the view, clears the marker and coordinates, shows the
     * map's home title and loads its whole-map vector, and it drops any elevation choice.
     */
    void set_map() {
        MapView m = findViewById(R.id.map00);
        ViewGroup.LayoutParams params = m.getLayoutParams();
        // Sets the map height, given in dp
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MapHeight[map_in_use], getResources().getDisplayMetrics());
        m.setLayoutParams(params);

        m = findViewById(R.id.map00);
        // Only the view receives the -1 point; the mapX and mapY fields keep the last touch.
        m.setXY(map_in_use, -1f, -1f, 0f, 0f, 0f, 0f);
        GPS_lat = 0.0;
        GPS_lon = 0.0;
        m.invalidate();

        TextView TV = findViewById(R.id.location);
        TV.setText(Html.fromHtml("Location: " + homeLocation.get(map_in_use)));

        setVectorL(home_vector_l.get(map_in_use));
        // Clears the strip; setVectorE(-1) then reloads vector_v without elevation.
        if (elevValue != -1) {
            lastElevImage.setBackgroundResource(R.drawable.image_border);
            elevValue = -1;
            setVectorE(elevValue);
        }
    }


    /**
     * strip is an elevation strip, 0 to 11, or -1 for none. With -1, vector_e keeps its previous
     * value and is not read while elevValue is -1.
     */
    void setVectorE(int strip) {

        // Example: strip 3 reads vectors/e3.txt.
        if (strip >= 0) {
            Context context = getApplicationContext();
            BufferedReader br = null;
            try {
                InputStream is = context.getAssets().open("vectors/e" + strip + ".txt");
                br = new BufferedReader(new InputStreamReader(is));
                vector_e = br.readLine();

            } catch (IOException e) {
                Log.d("tag", "io exception vector e" + strip + ".txt");
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Log.d("tag", "io exception close vector e" + strip + ".txt");
                    }
                }
            }
        }
        // Runs for every strip change, including -1, so vector_v is rebuilt for the current week
        // and the new strip each time.
        setVectorV(weekValue, strip);
        return;
    }


    /**
     * Loads vectors/t<category>.txt for that habitat number into vector_t. A missing asset is
     * logged and the old string is kept.
     */
    void setVectorT(int category) {

        Context context = getApplicationContext();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open("vectors/t" + category + ".txt");
            br = new BufferedReader(new InputStreamReader(is));
            vector_t = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception vector t");
        } finally {
            if (br != null) {try {br.close();
            } catch (IOException e) { Log.d("tag", "io exception close vector t");}}
        }
        return;
    }


    /**
     * Loads vectors/h<category>.txt for that leaf arrangement into vector_h. A missing asset is
     * logged and the old string is kept.
     */
    void setVectorH(int category) {

        Context context = getApplicationContext();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open("vectors/h" + category + ".txt");
            br = new BufferedReader(new InputStreamReader(is));
            vector_h = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception vector h");
        } finally {
            if (br != null) {
                try {br.close();
                } catch (IOException e) { Log.d("tag", "io exception close vector h");}
            }
        }
        return;
    }


    /**
     * Picks the week vector from the week and the strip: week 8 with strip 3 reads
     * vectors/v_3_8.txt, week 8 with no strip reads v__8.txt, and no week reads all.txt.
     */
    void setVectorV(int week, int strip) {

        Context context = getApplicationContext();
        String fName;
        if (week >= 0) {
            if (strip < 0) {
                fName = "v__" + week;
            } else {
                fName = "v_" + strip + "_" + week;
            }
        } else {
            fName = "all";
        }

        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open("vectors/" + fName + ".txt");
            br = new BufferedReader(new InputStreamReader(is));
            vector_v = br.readLine();

        } catch (IOException e) {
            Log.d("tag", "io exception vector " + fName);
        } finally {
            if (br != null) {try {br.close();
            } catch (IOException e) { Log.d("tag", "io exception close vector " + fName);}}
        }
        Log.d("tag", "read vector/" + fName + " Length: " + vector_v.length());
        return;
    }


    /**
     * Applies a plant-type click (v 0 to 11) or a reset (v -1). It clears the petal choice,
     * reloads vector_c for a valid v and toggles categoryValue, then reshapes the petal row. For
     * conifers (4) and types 7 to 11 it hides colours and leaf arrangement and relabels the petal
     * options; for any other value it restores the flower options.
     */
    void setCategory(int v, View h) {

        // need to reset (hide) petals in case cactus or whatever was previously selected
        if (petalValue != -1) { lastPetalImage.setBackgroundResource(R.drawable.image_border); }
        petalValue = -1;

        // vector_c is read before the toggle, so a repeat click still loads the file. It then sets
        // categoryValue to -1, and the search ignores vector_c.
        if (v >= 0) {
            Context context = getApplicationContext();
            BufferedReader br = null;
            try {
                InputStream is = context.getAssets().open("vectors/c" + v + ".txt");
                br = new BufferedReader(new InputStreamReader(is));
                vector_c = br.readLine();
            } catch (IOException e) {Log.d("tag", "io exception 1");}
            finally {
                if (br != null) {try {br.close();
                } catch (IOException e) {Log.d("tag", "io exception close");}}
            }
            Log.d("tag", "read vectors/c"+v+" length:"+vector_c.length());
        }
        // Toggle: a repeat click on the same type, or any call with -1, leaves categoryValue at
        // -1.
        if (categoryValue != -1) { lastCategoryImage.setBackgroundResource(R.drawable.image_border); }
        if (categoryValue != v) {
            categoryValue = v;
            lastCategoryImage = (ImageView) h;
        } else { categoryValue = -1; }
        if (categoryValue != -1) { lastCategoryImage.setBackgroundResource(R.drawable.image_black_border); }

        // some plants don't have flowers
        if ((categoryValue == 4) || (categoryValue >= 7)) {
            View a = findViewById(R.id.AllColors);
            a.setVisibility(View.GONE);
            a = findViewById(R.id.AllLeaf);
            a.setVisibility(View.GONE);
            if (petalValue != -1) {
                lastPetalImage.setBackgroundResource(R.drawable.image_border);
                petalValue = -1;
            }
            if (colorValue != -1) {
                lastColorImage.setBackgroundResource(R.drawable.image_border);
                colorValue = -1;
            }
            if (leafValue != -1) {
                lastLeafImage.setBackgroundResource(R.drawable.image_border);
                leafValue = -1;
            }
        }

        // update names on selections
        switch (categoryValue) {
            case 7:   // GRASSES, SEDGE AND CATTAIL
                   petalVector = "z";
                   TextView TV = findViewById(R.id.txt00);
                   TV.setText("Grass");
                   ImageView im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.grass);
                   TV = findViewById(R.id.txt01);
                   TV.setText("Sedge");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.sedge);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Rush");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.rush);
                   TV = findViewById(R.id.txt03);
                   TV.setText("Cattail");
                   im = findViewById(R.id.petals03);
                   im.setImageResource(R.drawable.cattail);
                   TV = findViewById(R.id.txt04);
                   TV.setText("Bamboo");
                   im = findViewById(R.id.petals04);
                   im.setImageResource(R.drawable.bamboo);

                   tPetArray[0] = "Grass Type";
                   tPetArray[1] = "Grass Type: Grass";
                   tPetArray[2] = "Grass Type: Sedge, triangular, solid stems";
                   tPetArray[3] = "Grass Type: Rush, round stems";
                   tPetArray[4] = "Grass Type: Cattail and Bur-reed";
                   tPetArray[5] = "Grass Type: Bamboo";

                   View v1 = findViewById(R.id.remove1);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove2);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove3);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove4);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove5);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove6);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove7);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove8);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove9);
                   v1.setVisibility(View.GONE);
                   break;
            case 8:   // FERNS INCLUDING HORSETAIL
                   petalVector = "a";
                   TV = findViewById(R.id.txt00);
                   TV.setText("Fern");
                   im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.fern);
                   TV = findViewById(R.id.txt01);
                   TV.setText("Horsetail");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.grasses);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Quillwort");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.quillwort);
                   TV = findViewById(R.id.txt03);
                   TV.setText("Clubmoss");
                   im = findViewById(R.id.petals03);
                   im.setImageResource(R.drawable.clubmoss);
                   TV = findViewById(R.id.txt04);
                   TV.setText("Cloverfern");
                   im = findViewById(R.id.petals04);
                   im.setImageResource(R.drawable.cloverfern);

                   tPetArray[0] = "Fern Type";
                   tPetArray[1] = "Fern Type: Fern";
                   tPetArray[2] = "Fern Type: Horsetail";
                   tPetArray[3] = "Fern Type: Quillwort";
                   tPetArray[4] = "Fern Type: Clubmoss";
                   tPetArray[5] = "Fern Type: Cloverfern";

                   v1 = findViewById(R.id.remove1);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove2);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove3);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove4);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove5);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove6);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove7);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove8);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove9);
                   v1.setVisibility(View.GONE);
                   break;
            case 9:   // MOSS
                   petalVector = "m";
                   TV = findViewById(R.id.txt00);
                   TV.setText("Peatmoss");
                   im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.peatmoss);
                   TV = findViewById(R.id.txt01);
                   TV.setText("True Moss");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.moss);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Liverwort");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.liverwort);
                   TV = findViewById(R.id.txt03);
                   TV.setText("Clubmoss");
                   im = findViewById(R.id.petals03);
                   im.setImageResource(R.drawable.clubmoss);

                   tPetArray[0] = "Moss Type";
                   tPetArray[1] = "Moss Type: Peatmoss";
                   tPetArray[2] = "Moss Type: True Moss";
                   tPetArray[3] = "Moss Type: Liverwort";
                   tPetArray[4] = "Moss Type: Clubmoss";

                   v1 = findViewById(R.id.remove1);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove2);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove3);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove4);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove5);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove6);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove7);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove8);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove9);
                   v1.setVisibility(View.GONE);
                   break;
            case 10:   // LICHEN
                   petalVector = "x";
                   TV = findViewById(R.id.txt00);
                   TV.setText("Dust");
                   im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.powerlichen);
                   TV = findViewById(R.id.txt01);
                   TV.setText("Crust");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.crustose);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Scale");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.scalelichen);
                   TV = findViewById(R.id.txt03);
                   TV.setText("Leafy");
                   im = findViewById(R.id.petals03);
                   im.setImageResource(R.drawable.foliose);
                   TV = findViewById(R.id.txt04);
                   TV.setText("Club");
                   im = findViewById(R.id.petals04);
                   im.setImageResource(R.drawable.fruticose);
                   TV = findViewById(R.id.txt05);
                   TV.setText("Shrub");
                   im = findViewById(R.id.petals05);
                   im.setImageResource(R.drawable.shrublichen);
                   TV = findViewById(R.id.txt06);
                   TV.setText("Hair");
                   im = findViewById(R.id.petals06);
                   im.setImageResource(R.drawable.hairlichen);

                   tPetArray[0] = "Lichen Type";
                   tPetArray[1] = "Lichen Type: Dust-like, composed of powdery grains.";
                   tPetArray[2] = "Lichen Type: Crust-like, hard top surface.";
                   tPetArray[3] = "Lichen Type: Scale-like, overlapping shells.";
                   tPetArray[4] = "Lichen Type: Leaf-like, with top and bottom surfaces.";
                   tPetArray[5] = "Lichen Type: Club-like with cylindrical stems.";
                   tPetArray[6] = "Lichen Type: Shrub-like, many-branched tubes.";
                   tPetArray[7] = "Lichen Type: Hair-like, tufted to hanging tubes.";

                   v1 = findViewById(R.id.remove1);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove2);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove3);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove4);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove5);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove6);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove7);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove8);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove9);
                   v1.setVisibility(View.GONE);
                   break;
            case 11:   // SEAWEED
                   petalVector = "d";
                   TV = findViewById(R.id.txt00);
                   TV.setText("Green");
                   im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.green_algae);
                   TV = findViewById(R.id.txt01);
                   TV.setText("Brown");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.brown_algae);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Red");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.red_algae);

                   tPetArray[0] = "Seaweed Type";
                   tPetArray[1] = "Seaweed Type: Green Algae";
                   tPetArray[2] = "Seaweed Type: Brown Algae";
                   tPetArray[3] = "Seaweed Type: Red Algae";

                   v1 = findViewById(R.id.remove1);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove2);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove3);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove4);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove5);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove6);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove7);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove8);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove9);
                   v1.setVisibility(View.GONE);
                   break;
            case 4:   // CONIFER TREES
                   petalVector = "u";
                   TV = findViewById(R.id.txt00);
                   TV.setText("Scales");
                   im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.scales);
                   TV = findViewById(R.id.txt01);
                   TV.setText("Single");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.single);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Bunches");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.bunched);

                   tPetArray[0] = "Conifer Leaf Type";
                   tPetArray[1] = "Conifer Leaf Type: Scales";
                   tPetArray[2] = "Conifer Leaf Type: Single Needles";
                   tPetArray[3] = "Conifer Leaf Type: Bunched Needles";

                   v1 = findViewById(R.id.remove1);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove2);
                   v1.setVisibility(View.VISIBLE);
                   v1 = findViewById(R.id.remove3);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove4);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove5);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove6);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove7);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove8);
                   v1.setVisibility(View.GONE);
                   v1 = findViewById(R.id.remove9);
                   v1.setVisibility(View.GONE);
                   break;
            // Categories -1, 0, 1, 2, 3, 5 and 6 all land here: flower petals, with the colour and
            // leaf rows shown again and the one- and two-petal rows following the info.txt flags.
            default:   // FLOWER
                   petalVector = "f";
                   tPetArray[0] = "Petals";
                   View v2 = findViewById(R.id.AllColors);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.AllLeaf);
                   v2.setVisibility(View.VISIBLE);
                   TV = findViewById(R.id.txt00);
                   TV.setText("None");
                   im = findViewById(R.id.petals00);
                   im.setImageResource(R.drawable.no_petals);
                   TV = findViewById(R.id.txt01);
                   TV.setText("One");
                   im = findViewById(R.id.petals01);
                   im.setImageResource(R.drawable.one_petal);
                   TV = findViewById(R.id.txt02);
                   TV.setText("Two");
                   im = findViewById(R.id.petals02);
                   im.setImageResource(R.drawable.two_petals);
                   TV = findViewById(R.id.txt03);
                   TV.setText("Three");
                   im = findViewById(R.id.petals03);
                   im.setImageResource(R.drawable.three_petals);
                   TV = findViewById(R.id.txt04);
                   TV.setText("Four");
                   im = findViewById(R.id.petals04);
                   im.setImageResource(R.drawable.four_petals);
                   TV = findViewById(R.id.txt05);
                   TV.setText("Five");
                   im = findViewById(R.id.petals05);
                   im.setImageResource(R.drawable.five_petals);
                   TV = findViewById(R.id.txt06);
                   TV.setText("Six");
                   im = findViewById(R.id.petals06);
                   im.setImageResource(R.drawable.six_petals);

                   // Writes entries 0 to 7 back. The lichen case overwrites at most entry 7, so
                   // entries 8 to 10 keep their values.
                   tPetArray[0] = "Petals:";
                   tPetArray[1] = "Petals: <b>No</b> obvious petals";
                   tPetArray[2] = "Petals: <b>One</b> petal-like structure";
                   tPetArray[3] = "Petals: <b>Two</b> petals";
                   tPetArray[4] = "Petals: <b>Three</b> petals";
                   tPetArray[5] = "Petals: <b>Four</b> petals";
                   tPetArray[6] = "Petals: <b>Five</b> petals";
                   tPetArray[7] = "Petals: <b>Six</b> petals";

                   if (display_one_petal) {
                       v2 = findViewById(R.id.remove1);
                       v2.setVisibility(View.VISIBLE);
                   } else {
                       v2 = findViewById(R.id.remove1);
                       v2.setVisibility(View.GONE);
                   }

                   if (display_two_petals) {
                       v2 = findViewById(R.id.remove2);
                       v2.setVisibility(View.VISIBLE);
                   } else {
                       v2 = findViewById(R.id.remove2);
                       v2.setVisibility(View.GONE);
                   }

                   v2 = findViewById(R.id.remove3);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.remove4);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.remove5);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.remove6);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.remove7);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.remove8);
                   v2.setVisibility(View.VISIBLE);
                   v2 = findViewById(R.id.remove9);
                   v2.setVisibility(View.VISIBLE);
                   break;
        }
    }


    /**
     * Scans the data rows of ss2.tsv. Each row is one index into the vector strings, and a row is
     * kept only if every active filter has a non-zero digit at that index. A kept row's weight is
     * the product of those digits, where habitat counts digit+1 and the n vector counts digit+2.
     * The kept row indexes go to the application's winner list, heaviest first; scores gets one
     * character per kept row; the kept count is returned as a string.
     */
    String findMatchingPlants() {
        ArrayList<String> rList = new ArrayList<String>();
        scores = "";

        int plants_found = 0;
        String inputTextLine ="";
        Context context = getApplicationContext();
        BufferedReader br = null;
        try {
            InputStream is = context.getAssets().open("ss2.tsv");
            br = new BufferedReader(new InputStreamReader(is));
            // Skipping the header makes row 0 the first plant line, matching character 0 of each
            // vector.
            inputTextLine = br.readLine();  // read header row
            String line = br.readLine();
            int row = 0;

            while (line != null) {
                // A row needs at least three tab-separated fields, or the indexing throws.
                String[] select = line.split("\t");
                String overall = select[0];
                String common = select[1];
                String name = select[2];
                // The weight starts at 1, and each active filter either skips the row on '0' or
                // multiplies in its digit. Example: type digit 2, location digit 3 and n digit 1
                // give 2*3*(1+2) = 18.
                long how_many_ = 1;
                boolean initialized = false;

                if (categoryValue >= 0) {
                    initialized = true;
                    // charAt(row) requires every vector to be at least as long as the number of
                    // data rows.
                    char bit = vector_c.charAt(row);
                    if (bit == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= Character.getNumericValue(bit);}
                } else {
                    initialized = true;
                }

                if (petalValue >= 0) {
                    initialized = true;
                    char bit = vector_f.charAt(row);
                    if (bit == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= Character.getNumericValue(bit);}
                }

                if (colorValue >= 0) {
                    initialized = true;
                    char bit = vector_g.charAt(row);
                    if (bit == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= Character.getNumericValue(bit);}
                }

                if (leafValue >= 0) {
                    initialized = true;
                    char bit = vector_h.charAt(row);
                    if (bit == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= Character.getNumericValue(bit);}
                }

                // Location has no on/off switch: every row goes through vector_l, which by default
                // comes from the current map's home vector.
                char bit = vector_l.charAt(row);
                if (bit == '0') {
                    line = br.readLine();
                    ++row;
                    continue;
                } else {how_many_ *= Character.getNumericValue(bit);}

                if ((elevValue >= 0)) {
                    initialized = true;
                    char bit0 = vector_e.charAt(row);
                    if (bit0 == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= Character.getNumericValue(bit0);}
                }

                if ((weekValue >= 0)) {
                    initialized = true;
                    char bit0 = vector_v.charAt(row);
                    if (bit0 == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= Character.getNumericValue(bit0);}
                }

                // Habitat adds 1 to its digit, so digit 1 weighs 2.
                if ((hbtValue >= 0)) {
                    initialized = true;
                    char bit0 = vector_t.charAt(row);
                    if (bit0 == '0') {
                        line = br.readLine();
                        ++row;
                        continue;
                    } else {how_many_ *= (Character.getNumericValue(bit0) + 1);}
                }

                // The n vector never drops a row. Its digit plus 2 only raises the weight, so even
                // digit 0 doubles it.
                char bit0 = vector_n.charAt(row);
                how_many_ *= (Character.getNumericValue(bit0) + 2);


                // add row to list
                if (initialized) {
                    // Subtracting from 9999999999 makes heavier rows sort first as text: weight 18
                    // gives "9999999981,5" and weight 3 gives "9999999996,2", so row 5 comes
                    // before row 2.
                    rList.add((9999999999L - how_many_) + "," + row);
                    ++plants_found;
                    // The score is round(5*ln(weight)+42), stored as a character code: weight 18
                    // gives 5*2.89+42 = 56.45, code 56. scores stays in file row order, not in the
                    // sorted order of the winner list.
                    double score_d = Math.log(how_many_);
                    int score_int = (int) Math.round(score_d * 5 + 42);
                    char score_c = (char) score_int;
                    scores += score_c;
                }
                line = br.readLine();
                ++row;
            }
        } catch (IOException e) {
            Log.d("tag", "ss2.tsv exception on open");
        } finally {
            if (br != null) {
                try {br.close();
                } catch (IOException e) {Log.d("tag", "ss2.tsv exception on close");}
            }
        }

        // sort the entries by how small the number is
        Collections.sort(rList);

        ((MyApplication)this.getApplication()).clearWINNERS();
        String match;
        String[] indexStr;
        int idx;

        // The winner list is cleared and refilled in sorted order on every call, so it holds only
        // the latest search; rows of equal weight are ordered by their index text.
        for (Iterator<String> it = rList.iterator(); it.hasNext(); ) {
            match = it.next();
            indexStr = match.split(",");
            idx = Integer.parseInt(indexStr[1]);
            ((MyApplication)this.getApplication()).setWINNER(idx);
        }
        // The count is returned as text, so callers switch on "0" and "1" before parsing it.
        return Integer.toString(plants_found);
    }


    /**
     * Opens ThumbScroller with the scores string, the week and elevation values (-1 when unset),
     * the touched coordinates (0.0 after a map switch), the unit flag and the four map size
     * strings. The ranked rows travel separately through the application object, filled by the
     * last findMatchingPlants.
     */
    public void onClickShowResults(View thisButton) {

        Intent show = new Intent(this, ThumbScroller.class);
        show.putExtra("com.eldelix.SCORES", scores);
        show.putExtra("com.eldelix.hi.OBSVALUE", weekValue);
        show.putExtra("com.eldelix.hi.ELEVVALUE", elevValue);
        show.putExtra("com.eldelix.hi.GPSLAT", GPS_lat);
        show.putExtra("com.eldelix.hi.GPSLON", GPS_lon);
        show.putExtra("com.eldelix.hi.METRIC", metric);
        show.putExtra("com.eldelix.hi.MAPWIDTH", mapWidth);
        show.putExtra("com.eldelix.hi.MAPHEIGHT", mapHeight);
        show.putExtra("com.eldelix.hi.MAP2WIDTH", map2Width);
        show.putExtra("com.eldelix.hi.MAP2HEIGHT", map2Height);

        // vibration feedback
        // Get instance of Vibrator from current Context
        Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 15 milliseconds
        v1.vibrate(15);

        startActivity(show);
    }


    /**
     * Inflates the help menu and turns off the up arrow. getSupportActionBar returns null when the
     * theme has no action bar, so this method needs one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        return true;
    }


    /**
     * Each menu item opens DisplayWebpageActivity with a title and an HTML page name; menu_help
     * opens the same page as general_instructions. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent point = new Intent(this, DisplayWebpageActivity.class);
        switch (item.getItemId()) {
            case R.id.general_instructions:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "General Instructions");
                point.putExtra("com.eldelix.hi.URI", "generalInstructions.html");
                startActivity(point);
                return true;
            case R.id.using_search_criteria:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "Using Search Criteria");
                point.putExtra("com.eldelix.hi.URI", "usingSearchCriteria.html");
                startActivity(point);
                return true;
            case R.id.searching_by_plant_name:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "Searching by Plant Name");
                point.putExtra("com.eldelix.hi.URI", "searchingByPlantName.html");
                startActivity(point);
                return true;
            case R.id.about_this_app:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "About This App");
                point.putExtra("com.eldelix.hi.URI", "about.html");
                startActivity(point);
                return true;
            case R.id.about_the_author:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "About The Authors");
                point.putExtra("com.eldelix.hi.URI", "aboutAuthor.html");
                startActivity(point);
                return true;
            case R.id.credits:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "Credits");
                point.putExtra("com.eldelix.hi.URI", "credits.html");
                startActivity(point);
                return true;
            case R.id.menu_help:
                point.putExtra("com.eldelix.hi.SCIENTIFICNAME", "General Instructions");
                point.putExtra("com.eldelix.hi.URI", "generalInstructions.html");
                startActivity(point);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns RESULT_OK with the result "terminate" to the caller before closing; setResult has to
     * come before finish for the caller to receive it.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        String result = "terminate";
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Immutable pair holding two values of any types.
     */
    public class Tuple<X, Y> {
        public final X x;
        public final Y y;

        public Tuple(X x, Y y) {
            this.x = x;
            this.y = y;
        }
    }
}
