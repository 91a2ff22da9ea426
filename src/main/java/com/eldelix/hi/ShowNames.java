/*
 * Lists every name from the bundled ssnames.txt table and records a sighting of a tapped name in a
 * tab-separated plant log under the external Documents folder. onCreate reads the selected name,
 * log and sort order from the intent and the application object, fills names through loadNames,
 * and scrolls near the row found there. Tapping an accepted name reloads the log into the shared
 * plantList with get_plant_list, adds one entry, rewrites the file with putLog and closes the
 * activity. Tapping a synonym reloads the list around the name it points to. Each plantList key
 * carries a leading sort field that putLog strips before writing.
 */
package com.eldelix.hi;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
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
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShowNames extends AppCompatActivity {

    /**
     * Shared with the adapter: loadNames clears and refills this same list object, so the adapter
     * sees new rows after notifyDataSetChanged without being rebuilt.
     */
    private ArrayList<Names2> names = new ArrayList<>();
    private ListView listView;
    private ShowNamesAdapter2 ourCBA;
    /**
     * When true, log entries sort by lowercased scientific name; otherwise they sort by lowercased
     * common name.
     */
    private Boolean sortByScientificName = true;

    private String selectedLog = "";
    private String selectedScientificName = "";
    private String selectedGenus = "";
    /**
     * Index of the first row whose name is at or after selectedScientificName, set by loadNames;
     * it stays -1 when every name sorts before it.
     */
    private Integer selectedScientificNamePosition = 0;

    /**
     * Log being edited, one key per log line with a lowercase sort field in front; the TreeMap
     * keeps lines in that order and collapses identical lines. Values are always empty strings.
     */
    private Map<String, String> plantList = new TreeMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedScientificName = getIntent().getStringExtra("com.eldelix.hi.SNAME");
        selectedLog = ((MyApplication) this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication) this.getApplication()).getSortByScientificName();
        setTitle("All Accepted Names");

        setContentView(R.layout.activity_show_names);
        Log.d("tag", "Arrived at ShowNames with name of " + selectedScientificName);
        loadNames();
        Log.d("tag", "loadNames with length of " + names.size());
        listView = findViewById(R.id.viewNames);
        ourCBA = new ShowNamesAdapter2(this, names);
        listView.setAdapter(ourCBA);
        // Starts the view two rows above the target so the target is not pinned to the top;
        // Math.max turns -1 (not found) and positions 0 and 1 into row 0.
        listView.setSelection(Math.max(selectedScientificNamePosition - 2, 0));

        Log.d("tag", "registered adapter2");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A positive tally marks an accepted name that can be logged; a tally of zero or
                // less sends the tap to the synonym branch.
                if (names.get(position).getTally().intValue() > 0) {
                    // log a sighting of this accepted name
                    String sname = names.get(position).getName();
                    String cname = names.get(position).getCname();
                    // Reload the whole log first, because putLog rewrites the file from plantList
                    // alone. Entries not in plantList would be lost, so a log that can't be read
                    // whole is not rewritten.
                    if (!get_plant_list(selectedLog)) {
                        Toast.makeText(getApplicationContext(), "Could not read plant list " + selectedLog + ".", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(getApplicationContext(),
                            "Adding " + sname.replace(" ×", " × ") + " to " + selectedLog, Toast.LENGTH_LONG).show();
                    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    Date now = new Date();
                    String strDate = dateFormat.format(now);
                    // Fields are the sort key, the scientific name with the hybrid sign turned
                    // into " X" as get_plant_list stores it, the common name, and the short locale
                    // date and time. For example "Salix ×rubens" is stored as "Salix Xrubens",
                    // which putLog writes back as "Salix X rubens".
                    String[] plantEntry = {(sortByScientificName ? sname.toLowerCase() : cname.toLowerCase()), sname.replace(" ×", " X"), cname, strDate};
                    String x = TextUtils.join("\t", Arrays.asList(plantEntry));
                    // A tap that builds exactly the same line as an existing key, with the same
                    // name in the same minute, replaces that key instead of adding a second row.
                    plantList.put(x, "");

                    if (putLog(selectedLog)) {
                        // The activity closes only after a successful save; on failure it stays
                        // open and shows a toast.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Could not save plant list " + selectedLog + ".", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // synonym: jump to the accepted name it points to
                    selectedScientificName = names.get(position).getFname();
                    // loadNames recomputes selectedScientificNamePosition for the new name, and
                    // the adapter is then told that the shared list changed.
                    loadNames();
                    listView.setSelection(Math.max(selectedScientificNamePosition - 2, 0));
                    ourCBA.notifyDataSetChanged();
                    listView.setSelection(Math.max(selectedScientificNamePosition - 2, 0));
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        return true;
    }

    /**
     * Rebuilds names from the asset. The position search takes the first line whose name is not
     * less than the selected one, so it lands on the match only when the asset is in ascending
     * order. Each line needs at least a name, a tally and a forward name; the common name and
     * status are optional and default to empty.
     */
    public void loadNames() {
        names.clear();
        // The genus is the first whitespace-separated word, for example "Salix" from "Salix alba".
        selectedGenus = selectedScientificName.split("\\s+", 2)[0];

        BufferedReader reader = null;
        try {
            // 1 - open file and create new BufferedReader
            final InputStream inputStream = getApplicationContext().getAssets().open("ssnames.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // 2 - read line
            String line = reader.readLine();
            selectedScientificNamePosition = -1;

            int i = 0;
            while (line != null) {
                // 3 - get name array from TSV file
                final String[] nameArray = line.split("\t", -1);
                // 4 - create name entry
                Names2 name = new Names2();
                String n = nameArray[0];  // remember the first position at or after the selected name
                // String.compareTo is case-sensitive code-point order. With the names "Abies",
                // "Salix alba" and "Salix caprea" and the selection "Salix b", the position
                // becomes 2.
                if (selectedScientificNamePosition == -1 && n.compareTo(selectedScientificName) >= 0)
                    selectedScientificNamePosition = i;
                name.setName(n);
                Integer t = Integer.parseInt(nameArray[1]);
                name.setTally(t);
                name.setFname(nameArray[2]);
                String x = "";
                if (nameArray.length >= 4) x = nameArray[3];
                name.setCname(x);
                String y = "";
                if (nameArray.length >= 5) y = nameArray[4];
                name.setStatus(y);
                // Synonyms, with a tally of 0 or less, are pale yellow. Accepted names are bright
                // green on an exact match, light green when in the selected genus, and grey
                // otherwise.
                if (t > 0) {
                    if (n.equals(selectedScientificName)) {
                        name.setBackground(0xffB3FFB3);

                    } else {
                        // highlight names in the selected genus
                        String[] bits = n.split("\\s+", 2);
                        if (selectedGenus.equals(bits[0])) {
                            name.setBackground(0xffD8FFD8);
                        } else {
                            name.setBackground(0xffE5E5E5);
                        }
                    }
                } else {
                    name.setBackground(0xffFFFFCC);
                }

                names.add(name);

                // 5 - read next line
                line = reader.readLine();
                i++;
            }
        } catch (IOException e) {
            // After a read failure, the list keeps the rows read so far and the activity still
            // shows them.
            Log.d("tag", "Failed to open ssnames.tsv");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.d("tag", "Failed to close ssnames.tsv");
                }
            }
        }
    }

    /**
     * Moves the list to a name by a halving search over names, which assumes they are sorted. The
     * step starts at half the size and shrinks by rounding-up division, but never below 1, so once
     * it reaches 1 the search walks one row per probe. It stops on an exact match or after 31
     * probes and selects two rows above where it ended. For 100 names the probes start at 50, then
     * move by 25, 13, 7, 4, 2, 1, 1 and so on. With fewer than two names the loop never runs and
     * row 0 is selected.
     */
    public void scrollToHere(String desiredScientificName) {
        Integer limit = names.size() / 2;
        Integer pos = limit;
        for (int i = 0; i <= 30 && limit >= 1; i++) {
            Log.d("Scrolling", "position=" + pos + ", delta=" + limit);
            Integer x = names.get(pos).getName().compareTo(desiredScientificName);
            if (x == 0) {
                listView.setSelection(Math.max(pos - 2, 0));
                Log.d("Scrolling", "position=" + pos + ", delta=" + limit);
                return;
            }
            limit = (limit + 1) / 2;
            if (x > 0) {
                // Clamping keeps the probe inside the list when a step overshoots either end.
                pos = Math.max(pos - limit, 0);
            } else {
                pos = Math.min(pos + limit, names.size() - 1);
            }
        }
        listView.setSelection(Math.max(pos - 2, 0));
        Log.d("Scrolling", "position=" + pos + ", delta=" + limit);

    }

    /**
     * Reads the log into plantList, skipping the header row and lines of five characters or fewer.
     * Hybrid markers become " X" joined to the next word. For example, "Salix × rubens" becomes
     * "Salix X rubens" and then "Salix Xrubens". Returns false when the log could not be read to
     * the end.
     */
    public boolean get_plant_list(String selectedLog) {
        // Cleared first so that a reread replaces the previous contents instead of merging into
        // them.
        plantList.clear();
        String fn = "PlantList-" + selectedLog + ".tsv";
        File loc = new File(Environment.getExternalStorageDirectory() + "/Documents");
        File f = new File(loc, fn);

        // A missing log returns true with an empty plantList, so the first sighting creates a new
        // file.
        if (f.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(f);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream))) {
                String thisLine = reader.readLine();
                while (thisLine != null) {
                    String[] temp = thisLine.split("\t", -1);
                    List<String> temp2 = new ArrayList<>(Arrays.asList(temp));
                    String sname = temp2.get(0).replace(" ×", " X").replace(" X ", " X").replace(" x ", " X");
                    temp2.set(0, sname);
                    if (!sname.equals("Scientific Name") && thisLine.length() > 5) {
                        if (sortByScientificName) {
                            temp2.add(0, sname.toLowerCase());
                        } else {
                            // In common-name order, a line with only one column gets an empty sort
                            // key and sorts ahead of lines that have a common name.
                            String cname = temp2.size() >= 2 ? temp2.get(1) : "";
                            temp2.add(0, cname.toLowerCase());
                        }
                        String x = TextUtils.join("\t", temp2);
                        plantList.put(x, "");
                    }
                    thisLine = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // plantList may hold only part of the log at this point; the click handler checks
                // this result before any rewrite.
                return false;
            }
        }
        return true;
    }

    //write to file; returns false when nothing was written
    public boolean putLog(String selectedLog) {
        // Rebuilds the whole file from plantList in key order and overwrites it, so any log line
        // that was not loaded into plantList is lost.
        String fn = "PlantList-" + selectedLog + ".tsv";
        String x = "Scientific Name\tCommon Name\tDate\tLocation\tElevation\tComment\n";
        for (String y : plantList.keySet()) {
            String[] temp = y.split("\t", -1);
            List<String> temp2 = new ArrayList<>(Arrays.asList(temp));
            temp2.remove(0);  // remove the sorting field
            // With the sort field dropped, the hybrid sign is opened up again: "Salix Xrubens"
            // becomes "Salix X rubens".
            String sname = temp2.get(0).replace(" X", " X ");
            temp2.set(0, sname);
            x = x + TextUtils.join("\t", temp2) + "\n";
        }
        File mFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        boolean success = true;
        if (!mFolder.exists()) {
            // mkdir creates only the last folder level; if it fails, nothing is written and false
            // is returned.
            success = mFolder.mkdir();
        }
        if (success) {
            File f = new File(mFolder.getAbsolutePath(), fn);
            try (OutputStream output = new FileOutputStream(f)) {
                // getBytes uses the platform default charset.
                output.write((x).getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }


}
