/*
 * Edits the name and comment of one record in a tab-separated plant log in the Documents folder,
 * then writes the whole file back. onCreate loads the log into a sorted map and fills two text
 * boxes from the record at the intent's position; editDone walks the same key order to that
 * record, swaps in a rebuilt key and hands the map to putLog. Each key is a record's fields joined
 * by tabs behind a lowercase sort field; map values are unused.
 */
package com.eldelix.hi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EditObservation extends AppCompatActivity {
    /**
     * Sorted by key, and keys begin with the sort field, so position counts records in sorted
     * order; identical lines collapse into one entry.
     */
    private Map<String, String> plantList = new TreeMap<>();
    private String myLog = "";
    private Integer position = 0;
    /**
     * Read once in onCreate; picks whether get_plant_list sorts by scientific or common name.
     */
    private Boolean isScientific = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        position = intent.getIntExtra("com.eldelix.hi.POSITION", 0);
        isScientific = ((MyApplication) this.getApplication()).getSortByScientificName();
        myLog = ((MyApplication) this.getApplication()).getSelectedLog();
        setTitle("Edit Observation");
        setContentView(R.layout.activity_edit_observation);
        // Done rewrites the whole log, so a log that can't be read whole is not edited.
        if (!get_plant_list(myLog)) {
            Toast.makeText(this, "Could not read plant list " + myLog + ".", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Integer index = 0;
        // If position is past the last entry, both boxes stay as the layout set them.
        for (String key: plantList.keySet()) {
            if (index.equals(position)) {
                    // The -1 limit keeps empty trailing fields, so a blank comment still occupies
                    // index 6.
                    String[] bits = key.split("\t", -1);

                    // Field 1 is the scientific name; "Genus Xspecies" is shown as "Genus ×
                    // species".
                    String name = bits[1].replace(" X", " × ");
                    ((EditText) findViewById(R.id.editHint)).setText(name);
                    Log.d("tag","load plant list with length of "+plantList.size() + " position of "+position+" and name of "+ bits[1]);
                    if (bits.length >=7) {
                        ((EditText) findViewById(R.id.editComment)).setText(bits[6]);
                    }
            }
            index +=1;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        return true;
    }


    public void editDone(View view) {
        Integer index = 0;
        String oldKey = "";
        String newKey = "";
        for (String key: plantList.keySet()) {

            if (index.equals(position)) {

                // Folds typed hybrid forms into the stored one: "Genus × species" becomes "Genus X
                // species", then "Genus Xspecies"; "Genus x species" gets there in one step.
                String editedName = ((EditText) findViewById(R.id.editHint)).getText().toString().replace(" x ", " X").replace(" ×", " X").replace(" X ", " X");
                String editedComment = ((EditText) findViewById(R.id.editComment)).getText().toString().replaceAll("\n"," ");
                String[] bits = key.split("\t", -1);
                String oldName;
                String date ="";
                String location ="";
                String elevation ="";
                String notes ="";
                oldName = bits[1];
                if (bits.length >= 3 ) {
                    date = bits[2];
                }
                // Field 2 is the column the written header calls Common Name; it is cleared
                // whenever the edited name differs, even in spacing or case.
                if (!editedName.equals(oldName)) {
                    date = "";
                }
                if (bits.length >= 4 ) {
                    location = bits[3];
                }
                if (bits.length >= 5 ) {
                    elevation = bits[4];
                }
                if (bits.length >= 6 ) {
                    notes = bits[5];
                }

                // The new key always has seven fields, and anything past index 6 is dropped. The
                // old sort field is kept rather than recomputed; putLog drops it when writing.
                newKey = TextUtils.join("\t", Arrays.asList(bits[0], editedName, date, location, elevation, notes, editedComment));
                oldKey = key;
            }
            index +=1;
        }
        // The old key must go first, since the edited key usually differs and putting alone would
        // keep both records.
        plantList.remove(oldKey);
        plantList.put(newKey, "");
        // The screen stays open when the edit could not be saved.
        if (!putLog(myLog)) {
            Toast.makeText(this, "Could not save plant list " + myLog + ".", Toast.LENGTH_LONG).show();
            return;
        }

        finish();
    }

    /**
     * Rewrites the whole file with a header. It drops the sort field and turns "Xdef" back into "X
     * def". Returns false when nothing was written.
     */
    public boolean putLog(String this_log) {
        // For log "Trip" this gives PlantList-Trip.tsv.
        String filename = "PlantList-" + this_log+".tsv";
        String output =  TextUtils.join("\t",
                Arrays.asList("Scientific Name","Common Name","Date","Location","Elevation","Comment")) +"\n";
        for (String key: plantList.keySet()) {
            String[] bits = key.split("\t", -1);
            List<String> temp = new ArrayList<String>(Arrays.asList(bits));  //so it is modifiable
            temp.remove(0);
            temp.set(0,temp.get(0).replace(" X"," X "));
            output += TextUtils.join("\t", temp) + "\n";
        }

        boolean success = true;
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!path.exists()) {
            // mkdir makes only the last folder; if it fails nothing is written and false is
            // returned.
            success = path.mkdir();
        }
        if (success) {
            File file = new File(path.getAbsolutePath(), filename);
            try (OutputStream stream = new FileOutputStream(file)) {
                // The file is truncated and replaced in full, encoded with the platform default
                // charset.
                stream.write(output.getBytes());

            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }


    /**
     * Returns false when the log could not be read to the end.
     */
    public boolean get_plant_list(String this_log) {
        plantList.clear();

        String filename = "PlantList-" + this_log+".tsv";
        File dir = new File(Environment.getExternalStorageDirectory() + "/Documents");
        File textFile = new File(dir, filename);
        String next_line;

        // A missing file is not an error: the map stays empty and true is returned.
        if (textFile.exists()) {
            try (FileInputStream fis = new FileInputStream(textFile);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
                next_line = br.readLine();

                while (next_line != null) {
                    String[] bits = next_line.split("\t",-1);
                    List<String> temp = new ArrayList<String>(Arrays.asList(bits));
                    // "Genus × species" and "Genus x species" both end as "Genus Xspecies",
                    // matching what editDone stores.
                    String val = temp.get(0).replace(" ×"," X").replace(" X ", " X");
                    val = val.replace(" x "," X");
                    temp.set(0,val);

                    // Skips the header row and any line of five characters or fewer, such as blank
                    // lines.
                    if (!val.equals("Scientific Name") && next_line.length() > 5){

                        if (isScientific) {
                            // The prepended field sets the TreeMap order: the lowercase scientific
                            // name, or else the common name, empty when the line has one field.
                            temp.add(0, val.toLowerCase());
                        }
                        else {
                            String commonName = "";
                            if (temp.size() >= 2) {
                                commonName = temp.get(1);
                            }
                            temp.add(0, commonName.toLowerCase());
                        }
                        String key = TextUtils.join("\t", temp);
                        plantList.put(key,"");
                    }
                    next_line = br.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
