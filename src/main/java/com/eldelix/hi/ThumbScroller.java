/*
 * Shows a searchable, scrolling list of plants from bundled asset tables and lets the user tick
 * plants into a named list file on external storage. onCreate loads the four asset tables through
 * get_ss2, then processList filters the app-wide WINNERS indexes against the typed words and
 * rebuilds searchResults, which the adapter displays. Ticks come from get_plant_list, which
 * replaces the shared plantList map with the selected list file's rows. enterIntoLog adds one row
 * to that map and put_plant_list rewrites the whole file from it, so the file has to be reread
 * before each rewrite.
 */
package com.eldelix.hi;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ThumbScroller extends 	AppCompatActivity {

    /**
     * Rebuilt in place by processList with clear and add, never reassigned, because the adapter
     * holds this same list object; notifyDataSetChanged is still needed before the view shows the
     * change.
     */
    private ArrayList<SearchResults> searchResults = new ArrayList<SearchResults>();
    private MyCustomBaseAdapter ourCBA;
    private int weekValue = -1;
    private int elevValue = -1;
    Double GPS_lat = 0.0;
    Double GPS_lon = 0.0;
    private boolean metric = false;
    private String mapWidth = "";
    private String mapHeight = "";
    private String map2Width = "";
    private String map2Height = "";
    private String scores;
    private char last_score;
    ListView listView;
    /**
     * ss2 holds the full asset rows, and ss2sn, ss2cn and ss2fn hold the text that processList
     * searches, in that order; all four are read at the same index n, so their rows have to line
     * up.
     */
    private ArrayList<String> ss2 = new ArrayList<String>();
    private ArrayList<String> ss2sn = new ArrayList<String>();
    private ArrayList<String> ss2cn = new ArrayList<String>();
    private ArrayList<String> ss2fn = new ArrayList<String>();
    private String selectedLog = "";
    private Boolean wentToPlantLists = false;
    /**
     * Keys are whole rows led by a lowercase sort-key column, so iterating the TreeMap yields rows
     * in sort-key order; every value put here is an empty string.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();
    private Boolean sortByScientificName = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // These extras are kept in final locals because the row-click listener below captures them
        // and forwards them unchanged to the detail page.
        final int obsValue = intent.getIntExtra("com.eldelix.hi.OBSVALUE", -1);

        final int elevValue = intent.getIntExtra("com.eldelix.hi.ELEVVALUE", -1);

        final Double GPS_lat = intent.getDoubleExtra("com.eldelix.hi.GPSLAT", 0.0);

        final Double GPS_lon = intent.getDoubleExtra("com.eldelix.hi.GPSLON", 0.0);

        final boolean metric = intent.getBooleanExtra("com.eldelix.hi.METRIC", false);

        final String mapWidth = intent.getStringExtra("com.eldelix.hi.MAPWIDTH");
        final String mapHeight = intent.getStringExtra("com.eldelix.hi.MAPHEIGHT");
        final String map2Width = intent.getStringExtra("com.eldelix.hi.MAP2WIDTH");
        final String map2Height = intent.getStringExtra("com.eldelix.hi.MAP2HEIGHT");

        scores = intent.getStringExtra("com.eldelix.SCORES");

        setContentView(R.layout.thumb_scroller);

        Log.d("tag", "ThumbScroller with length " + scores.length());

        // The asset tables must be loaded before processList, which indexes into them.
        get_ss2();

        // An empty query keeps every WINNERS entry, so the first build lists them all.
        processList("");

        ListView myListView = findViewById(R.id.list);
        ourCBA = new MyCustomBaseAdapter(this, searchResults);
        myListView.setAdapter(ourCBA);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Clearing the flag stops onResume from rebuilding the list when the user comes
                // back from the detail page.
                wentToPlantLists = false;
                String sname = searchResults.get(position).getSname();
                Intent intent = new Intent(ThumbScroller.this, DisplayWebpage2.class);
                intent.putExtra("com.eldelix.hi.SCIENTIFICNAME", sname);
                intent.putExtra("com.eldelix.hi.OBSVALUE", obsValue);
                intent.putExtra("com.eldelix.hi.ELEVVALUE", elevValue);
                intent.putExtra("com.eldelix.hi.GPSLAT", GPS_lat);
                intent.putExtra("com.eldelix.hi.GPSLON", GPS_lon);
                intent.putExtra("com.eldelix.hi.METRIC", metric);
                intent.putExtra("com.eldelix.hi.MAPWIDTH", mapWidth);
                intent.putExtra("com.eldelix.hi.MAPHEIGHT", mapHeight);
                intent.putExtra("com.eldelix.hi.MAP2WIDTH", map2Width);
                intent.putExtra("com.eldelix.hi.MAP2HEIGHT", map2Height);
                startActivity(intent);
            }
        });

        EditText et = findViewById(R.id.editText);
        et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search_text = s.toString();
                // A typed Enter arrives as a trailing newline: the keyboard is toggled and the
                // text is reset without it, and that setText fires this listener again with the
                // clean text, which then takes the else branch and filters.
                if (search_text.length() > 0 && search_text.codePointAt(search_text.length() -1) == '\n') {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    final EditText et = findViewById(R.id.editText);
                    et.setText(search_text.replace("\n", ""));
                } else {
                    processList(search_text);
                    ourCBA.notifyDataSetChanged();
                }
            }
        });
        // Read after the first processList, so that build used the default sort flag; the ticks
        // don't depend on it, because processList only reads the name column of plantList keys.
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(myListView);
    }

    /**
     * Adds the row at position to the selected list and ticks its check-mark view. Returns the new
     * row's index in the list's sorted order, as found by put_plant_list, or -1 when the file
     * could not be read or written.
     */
    public Integer enterIntoLog(Integer position, View check_mark_view) {
        String fullSciName, comName, dateTime, line, line0;
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        // The file is reread first so the rewrite below keeps entries already stored there. A list
        // that can't be read whole is not rewritten.
        if (!get_plant_list(selectedLog)) {
            Toast.makeText(getApplicationContext(), "Could not read plant list " + selectedLog + ".", Toast.LENGTH_LONG).show();
            return -1;
        }
        SearchResults searchResult = searchResults.get(position);
        // Stored form joins a hybrid marker to the next word, e.g. "Genus x species" becomes
        // "Genus Xspecies"; the toast below shows it with a multiplication sign instead.
        fullSciName = searchResult.getSname().replace(" x ", " X");
        comName = searchResult.getCname();
        Toast.makeText(getApplicationContext(), "Adding "+fullSciName.replace(" X"," \u00D7 ")+" to "+selectedLog, Toast.LENGTH_SHORT).show();
        DateFormat hiDFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        dateTime = hiDFormat.format(new Date());
        // The first column is only a lowercase sort key, chosen by the current sort setting;
        // put_plant_list drops it when writing.
        if (sortByScientificName) {
            line0 = fullSciName.toLowerCase();
        } else {
            line0 = comName.toLowerCase();
        }
        // Same layout as the rows get_plant_list builds. The formatted time is part of the map
        // key, so adding a plant again at a different time makes a second row, while an identical
        // line stays one row.
        line = TextUtils.join("\t",Arrays.asList(new String[] {
                line0,
                fullSciName,
                comName,
                dateTime
        }));
        this.plantList.put(line, "");
        // The row is ticked only once the file is written.
        Integer foundIt = put_plant_list(selectedLog, line);
        if (foundIt == -1) {
            Toast.makeText(getApplicationContext(), "Could not save plant list " + selectedLog + ".", Toast.LENGTH_LONG).show();
            return foundIt;
        }
        ImageView v = (ImageView) check_mark_view;
        v.setImageResource(R.drawable.green_checked_box);
        // The model is updated too, so the tick survives the adapter redrawing the row.
        searchResult.setCheck("C");
        this.searchResults.set(position,searchResult);
        return foundIt;
    }

    /**
     * Rebuilds searchResults from the WINNERS indexes whose table text matches input, sets each
     * row's check flag from the selected list file, and sets the title to the match count.
     */
    private void processList(String input) {
        final String trimmed = input.trim();
        // Only the query is lowercased, so matching is case-sensitive against the asset text. A
        // query of only spaces passes the length check below but splits to one empty part, which
        // every word starts with, so all rows match.
        final String[] parts = trimmed.toLowerCase().split("\\s+");
        this.searchResults.clear();

        final ArrayList<String> listOfData = new ArrayList();
        ArrayList<Integer> WINNERS = ((MyApplication)this.getApplication()).getWINNERS();
        for (int n : WINNERS) {
            String name, fullSciName, author, familyLabel, familyName, familyCommonName, nativeStatus, commonNames, outer;
            // c ends true when the entry matches; it starts true so that an empty input keeps
            // every entry.
            boolean allIn, c = true, cc;
            String[] ss1;
            allIn = true;
            if (input.length() != 0) {
                c = true;
                // Every query word must be a prefix of some space-separated word on the same line,
                // e.g. "hib ros" matches "hibiscus rosa-sinensis". ss2sn is tried first, then
                // ss2cn, then ss2fn, and the entry matches when any one of them matches all words.
                ss1 = ss2sn.get(n).split(" ");
                for (String part : parts) {
                    cc = false;
                    for (String stringInStringArray : ss1) {
                        if (stringInStringArray.startsWith(part)) {
                            cc = true;
                            break;
                        }
                    }
                    if (!cc) {
                        c = false;
                        break;
                    }
                }
                if (!c) {
                    ss1 = ss2cn.get(n).split(" ");
                    for (String part : parts) {
                        c = false;
                        for (String stringInStringArray : ss1) {
                            if (stringInStringArray.startsWith(part)) {
                                c = true;
                                break;
                            }
                        }
                        if (!c) {
                            allIn = false;
                            break;
                        }
                    }
                    if (!allIn) {
                        ss1 = ss2fn.get(n).split(" ");
                        allIn = true;
                        for (String part : parts) {
                            c = false;
                            for (String stringInStringArray : ss1) {
                                if (stringInStringArray.startsWith(part)) {
                                    c = true;
                                    break;
                                }
                            }
                            if (!c) {
                                allIn = false;
                                break;
                            }
                        }
                        if (!allIn) {
                            c = false;
                        }
                    }
                }
            }
            if (c) {
                // Columns are names, common names, author, family, then optional family common
                // name and native-status text.
                ss1 = ss2.get(n).split("\t");
                // Takes the first comma-separated name and writes the hybrid marker as " x ":
                // "Genus Xspecies" and "Genus X species" both become "Genus x species", with the
                // double-space step covering the second.
                fullSciName = (ss1[0].split(","))[0].replace(" X", " X ").replace("  ", " ").replace(" X ", " x ");

                // Normalizes separators, e.g. "a,b, c" becomes "a, b, c".
                commonNames = ss1[1].replace(", ", ",").replace(",", ", ");
                author = ss1[2];
                // Each test runs on the current value, so once replaced it can't match a later
                // colour; text with none of the colours is shown as it is.
                if (ss1.length > 5) {
                    nativeStatus = ss1[5];
                    if (nativeStatus.contains("\"red\"")) {
                        nativeStatus = "Not Native";
                    }
                    if (nativeStatus.contains("\"green\"")) {
                        nativeStatus = "Native";
                    }
                    if (nativeStatus.contains("\"orange\"")) {
                        nativeStatus = "Polynesian";
                    }
                } else {
                    nativeStatus = "";
                }
                familyName = "(" + ss1[3].trim() + ")";
                familyCommonName = "";
                if (ss1.length > 4) {
                    familyCommonName = ss1[4].trim();
                }
                // "Rose" and "Rose Family" both give "Rose Family"; a blank family common name
                // gives no label.
                if (familyCommonName.trim().length() == 0) {
                    familyLabel = "";
                } else {
                    familyLabel = familyCommonName.replace(" Family", "") + " Family";
                }
                // Thumbnail asset path, e.g. "Genus x species" gives
                // "thumbs/G/Genus_Xspecies.jpg".
                name = "thumbs/" + fullSciName.substring(0, 1) + "/" + fullSciName.replace(" x ", " X").replace(" ", "_") + ".jpg";
                // Joined with tabs and split again below; split keeps inner empty fields and the
                // last field, the thumbnail path, is never empty, so each row yields seven fields.
                outer = (fullSciName + "\t" + commonNames + "\t" + author + "\t" + familyLabel + "\t" + familyName + "\t" + nativeStatus + "\t" + name);

                listOfData.add(outer);
            }
        }

        Log.d("tab", "Length of listOfData: "+listOfData.size());

        // Rows whose plant is already in the selected list are ticked. Names are compared in the
        // stored form, e.g. "Genus Xspecies".
        Map<String, String> listedNames = new HashMap<String, String>();
        // This also replaces the shared plantList with the selected file's rows.
        get_plant_list(((MyApplication) this.getApplication()).getSelectedLog());
        for (String key : this.plantList.keySet()) {
            listedNames.put(key.split("\t", -1)[1], "");
        }
        for (String s_temp : listOfData) {
            String[] fields = s_temp.split("\t");
            SearchResults sr = new SearchResults();
            sr.setSname(fields[0]);
            sr.setCname(fields[1]);
            sr.setAuthor(fields[2]);
            sr.setFname(fields[3]);
            sr.setFname2(fields[4]);
            sr.setNative(fields[5]);
            sr.setTname(fields[6]);
            // "C" marks a plant already in the list and "B" any other row, the same flags
            // enterIntoLog sets.
            if (listedNames.get(fields[0].replace(" x ", " X")) != null) {
                sr.setCheck("C");
            } else {
                sr.setCheck("B");
            }
            this.searchResults.add(sr);
        }
        // The title counts matching plants, not list entries.
        int listSize = listOfData.size();
        if (listSize == 0) {
            this.setTitle("No Plants Selected");
        } else if (listSize == 1) {
            this.setTitle("One Plant Selected");
        } else {
            this.setTitle(Integer.toString(listOfData.size()) + " Plants Selected");
        }
    }

    /**
     * Loads the four asset tables, replacing earlier contents. A read failure is only logged,
     * leaving that table empty or partly filled.
     */
    private void get_ss2() {
        BufferedReader br = null;
        String sLine;
        InputStream reader;
        ss2.clear();
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            reader = assetManager.open("ss2.tsv");
            br = new BufferedReader(new InputStreamReader(reader, "UTF-8"));

            // skip header line
            sLine = br.readLine();
            // Only ss2 skips a header line; the other three tables are read from their first line.
            while ((sLine = br.readLine()) != null) {
                ss2.add(sLine);
            }
        } catch (IOException e) {
            Log.d("tag","Failed to open ss2.tsv");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.d("tag","Failed to close ss2.tsv");
                }
            }
        }
        ss2sn.clear();
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            reader = assetManager.open("ss2sn.tsv");
            br = new BufferedReader(new InputStreamReader(reader, StandardCharsets.UTF_8.name()));
            while ((sLine = br.readLine()) != null) {
                ss2sn.add(sLine);
            }
        } catch (IOException e) {
            Log.d("tag","Failed to open ss2sn.tsv");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.d("tag","Failed to close ss2sn.tsv");
                }
            }
        }
        ss2cn.clear();
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            reader = assetManager.open("ss2cn.tsv");
            br = new BufferedReader(new InputStreamReader(reader, StandardCharsets.UTF_8.name()));
            while ((sLine = br.readLine()) != null) {
                ss2cn.add(sLine);
            }
        } catch (IOException e) {
            Log.d("tag","Failed to open ss2cn.tsv");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.d("tag","Failed to close ss2cn.tsv");
                }
            }
        }
        ss2fn.clear();
        try {
            AssetManager assetManager = getApplicationContext().getAssets();
            reader = assetManager.open("ss2fn.tsv");
            br = new BufferedReader(new InputStreamReader(reader, StandardCharsets.UTF_8.name()));
            while ((sLine = br.readLine()) != null) {
                ss2fn.add(sLine);
            }
        } catch (IOException e) {
            Log.d("tag","Failed to open ss2fn.tsv");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.d("tag","Failed to close ss2fn.tsv");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_thumb_scroller, menu);
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position indexes searchResults directly, since the adapter wraps that list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.add_to_list:
                // The row's own check-mark view is passed so enterIntoLog can tick it after a
                // successful save.
                enterIntoLog(info.position, info.targetView.findViewById(R.id.checkMark));
                return true;
            case R.id.accepted_names:
                Intent intent = new Intent(this, ShowNames.class);
                intent.putExtra("com.eldelix.hi.SNAME", searchResults.get(info.position).getSname());
                startActivity(intent);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_log:
                // The flag makes onResume rebuild the list on return, since the selected list may
                // change on that screen.
                wentToPlantLists = true;
                startActivity(new Intent(this, PlantLists.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        this.sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();
        if (wentToPlantLists) {
            this.selectedLog = selectedLog;
            processList(((EditText)findViewById(R.id.editText)).getText().toString());
            ourCBA.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites the whole file from plantList, with a header plus one row per key, dropping the
     * leading sort-key column. Returns -1 when the file could not be written.
     */
    public Integer put_plant_list(String plantListTitle, String line) {
        String fileTitle = "PlantList-" + plantListTitle + ".tsv";
        String str = TextUtils.join("\t",
                Arrays.asList(new String[] {
                        "Scientific Name",
                        "Common Name",
                        "Date",
                        "Location",
                        "Elevation",
                        "Comment"
                })
        ) + "\n";
        // foundIt is the position of line in the TreeMap's sorted order; it stays 0 when line is
        // absent, the same value as for the first row.
        Integer ni = 0;
        Integer foundIt = 0;
        for (String s : plantList.keySet()) {
            if (s.equals(line)) {
                foundIt = ni;
            }
            // The -1 limit keeps trailing empty columns, so rows keep their width when written
            // back.
            String[] Name_parts = s.split("\t", -1);
            List<String> data = new ArrayList(Arrays.asList(Name_parts));
            data.remove(0);
            // Undoes the stored hybrid form: "Genus Xspecies" is written as "Genus X species",
            // which get_plant_list folds back.
            data.set(0,data.get(0).replace(" X", " X "));
            String newS = TextUtils.join("\t", data);
            str += newS + "\n";
            ni++;
        }
        boolean success = true;
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!root.exists()) {
            // mkdir creates only the last directory, so a missing parent makes the save fail.
            success = root.mkdir();
        }
        if (success) {
            File file = new File(root.getAbsolutePath(), fileTitle);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // getBytes uses the platform default charset, as does the reader in
                // get_plant_list.
                fos.write(str.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success ? foundIt : -1;
    }

    /**
     * Replaces plantList with the file's rows, each prefixed by the current sort key. Returns false
     * when the file could not be read to the end.
     */
    public boolean get_plant_list(String plantListTitle) {
        // Cleared first, so a missing file leaves an empty list and still returns true.
        plantList.clear();
        String fileTitle = "PlantList-" + plantListTitle + ".tsv";
        File root = new File(Environment.getExternalStorageDirectory() + "/Documents");
        File file = new File(root, fileTitle);
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {

                String line = reader.readLine();
                while (line != null) {
                    String[] Name_parts = line.split("\t",-1);
                    List<String> data = new ArrayList(Arrays.asList(Name_parts));
                    // Folds every hybrid spelling to the stored form: "Genus × species", "Genus X
                    // species" and "Genus x species" all become "Genus Xspecies", matching what
                    // enterIntoLog and processList compare.
                    Name_parts[0] = Name_parts[0].replace(" \u00D7", " X").replace(" X ", " X").replace(" x ", " X");
                    data.set(0, Name_parts[0]);
                    // The header row is skipped by its first field, and lines of five characters
                    // or fewer, such as blank lines, are skipped too.
                    if (!Name_parts[0].equals("Scientific Name")) {
                        if (line.length() > 5) {
                            if (sortByScientificName == true) {
                                data.add(0, Name_parts[0].toLowerCase());
                            } else {
                                // The key is the lowercased common-name field, or empty when the
                                // row has only one field.
                                String S = "";
                                if (data.size() >= 2) {
                                    S = data.get(1);
                                }
                                data.add(0, S.toLowerCase());
                            }
                            String newS = TextUtils.join("\t", data);
                            // Rows that are identical after normalizing collapse into one key.
                            plantList.put(newS, "");
                        }
                    }
                    line = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // plantList may still hold the rows read before the error.
                return false;
            }
        }
        return true;
    }
}
