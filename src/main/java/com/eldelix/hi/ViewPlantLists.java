/*
 * Shows the observations of one plant list and lets the user sort, edit or delete them. The list
 * is read from a tab-separated file named after the selected log. get_plant_list fills the shared
 * plantList map, loadPlants turns that map into Plant2 rows for the adapter plus a species count,
 * and putLog writes the map back to a file. The map is keyed by each line with a lower-case sort
 * key in front, so its iteration order is the display order, and a clicked position indexes both
 * the map and plants. The selected log and sort choice come from MyApplication, and a new sort
 * choice is stored back there.
 */
package com.eldelix.hi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Plant List View
 */

public class ViewPlantLists extends AppCompatActivity  {

    private ListView listView;
    private PlantListDirAdapter2 ourCBA;
    /**
     * Rows shown by the adapter. loadPlants clears and refills this same list object, so the
     * adapter built in onCreate keeps seeing current rows.
     */
    private ArrayList<Plant2> plants = new ArrayList<Plant2>();
    private Boolean sortByScientificName = true;
    private String selectedLog = "";
    /**
     * Each key is a whole file line with a lower-case sort key as its first tab field, and the
     * values are unused. As a TreeMap it orders lines by that key, and identical lines from the
     * file collapse into one entry.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();

    final String[] ReservedChars = {"|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log name and sort order are read before loadPlants, which depends on both.
        selectedLog = ((MyApplication)this.getApplication()).getSelectedLog();
        sortByScientificName = ((MyApplication)this.getApplication()).getSortByScientificName();


        setTitle("View Plant List");
        setContentView(R.layout.activity_view_plant_list);
        Log.d("tag","Arrived at ViewPlantList ");

        // This runs before the adapter exists, which is why loadPlants checks ourCBA for null.
        loadPlants();
        Log.d("tag","loadPlants with plants length of " + plants.size());

        listView = findViewById(R.id.viewPlantList);
        TextView titleView = findViewById(R.id.logName);
        titleView.setText(selectedLog);
        ourCBA = new PlantListDirAdapter2(this, plants);
        listView.setAdapter(ourCBA);
        Log.d("tag","registered adapter2");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(ViewPlantLists.this, EditObservation.class);
                // The position is an index into the sorted display order, which is also the
                // iteration order of plantList.
                intent.putExtra("com.eldelix.hi.POSITION", position);
                startActivity(intent);
            }
        });
        registerForContextMenu(listView);
        // Checks the radio button that matches the saved sort order.
        if (sortByScientificName) {
            RadioButton rb = findViewById(R.id.selectScientific);
            rb.setChecked(true);
        } else {
            RadioButton rb = findViewById(R.id.selectCommon);
            rb.setChecked(true);
        }



    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_delete_observation, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Integer plantPosition = info.position;

        switch (item.getItemId()) {
            case R.id.edit:
                final Intent intent = new Intent(this, EditObservation.class);
                intent.putExtra("com.eldelix.hi.POSITION", plantPosition);
                startActivity(intent);
                return true;

            case R.id.delete:
                // The whole file is rewritten below, so a list that can't be read whole is left
                // as it is.
                if (!get_plant_list(selectedLog)) {
                    Toast.makeText(this, "Could not read plant list " + selectedLog + ".", Toast.LENGTH_LONG).show();
                    return true;
                }
                // Walks the keys in sorted order to find the one at the clicked position. For
                // example, over keys a, b, c, position 1 picks b. If nothing matches, as for the
                // "Empty" placeholder row, key stays empty and the remove finds nothing, since
                // every stored key is longer than five characters.
                Integer counter = 0;
                String key="";
                for (String s : plantList.keySet()) {
                    if (counter.equals(plantPosition)) {
                        key = s;
                    }
                    counter +=1;
                }
                plantList.remove(key);
                // Rewrites the file from the remaining entries. If writing fails, the reload below
                // rereads the unchanged file, so the deleted row comes back.
                if (!putLog(selectedLog)) {
                    Toast.makeText(this, "Could not save plant list " + selectedLog + ".", Toast.LENGTH_LONG).show();
                }

                loadPlants();

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }


    /**
     * Returns false when nothing was written.
     */
    public boolean putLog(String LogFileName) {
        String content="";
        // Uses the same PlantList-<name>.tsv name that get_plant_list reads.
        String FN = "PlantList-" + LogFileName  + ".tsv";
        //  create a tsv doc from plantList
        content = TextUtils.join("\t", Arrays.asList("Scientific Name", "Common Name", "Date", "Location", "Elevation", "Comment" ));
        content += "\n";
        for (String s : plantList.keySet()) {
            // The -1 limit keeps trailing empty fields so column positions survive.
            String[] line = s.split("\t", -1);
            List<String> contentList = new ArrayList<>(Arrays.asList(line));
            contentList.remove(0);  // Remove sort key
            //  add a space after X
            String thisName = contentList.get(0);
            // Reverses the hybrid folding done on reading, so "Salix Xfragilis" is written as
            // "Salix X fragilis".
            thisName = thisName.replace(" X", " X ");
            contentList.set(0, thisName);
            String updatedPlant = TextUtils.join("\t", contentList);
            content += updatedPlant + "\n";

        }

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) ;
        Boolean isPathWritable = true;
        // If the directory is missing and mkdir fails, nothing is written and false is returned.
        if(!path.exists()) {
            //  create the dir.
            isPathWritable = path.mkdir();
        }
        if (isPathWritable == true) {
            File file = new File(path.getAbsolutePath(), FN);
            try (OutputStream os = new FileOutputStream(file)) {
                // The file is truncated and replaced, not appended to, and getBytes uses the
                // platform default charset.
                os.write(content.getBytes());

            } catch (IOException e) {
                e.printStackTrace();
                isPathWritable = false;
            }


        }

        return isPathWritable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Up navigation is turned off, and true is returned without inflating any items.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        return true;

    }

    /**
     * Starts another instance of this activity with the log name as an extra, although onCreate
     * takes the log from MyApplication rather than the intent.
     */
    public void editObservation(View view) {
        Intent plantListIntent = new Intent(this, ViewPlantLists.class);
        plantListIntent.putExtra("com.eldelix.hi.LOG", selectedLog);
        startActivity(plantListIntent);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Rereads the file on every resume so changes made while another screen was in front show
        // up.
        loadPlants();

    }

    public void scientificName(View view) {
        Log.d("tag", "Setting Scientific Sort");
        // The sort key is prepended while reading, so changing the order means rereading the file
        // rather than resorting plants.
        sortByScientificName = true;
        ((MyApplication)this.getApplication()).setSortByScientificName(sortByScientificName);
        loadPlants();
    }

    public void commonName(View view) {
        Log.d("tag", "Setting Common Sort");
        sortByScientificName = false;
        ((MyApplication)this.getApplication()).setSortByScientificName(sortByScientificName);
        loadPlants();
    }



    public void loadPlants() {
        Integer noObservations;
        Integer noSpecies;
        String numString;
        plants.clear();
        // The return value is ignored, so after a read error the map holds only the lines read
        // before the error.
        get_plant_list(selectedLog);
        // An empty list still shows one placeholder row named Empty, so position 0 then refers to
        // no map entry.
        if (plantList.size() == 0) {
            Plant2 plant_model= new Plant2();
            plant_model.setSname("Empty");
            plant_model.setCname("");
            plant_model.setDateTime("");
            plant_model.setLatLon("");
            plant_model.setElev("");
            plant_model.setComment("");
            plants.add(plant_model);
            TextView speciesText = findViewById(R.id.nSpecies);
            speciesText.setText("");

        } else {

            Map<String, String> mySpecies = new TreeMap<String, String>();

            for (String s : plantList.keySet()) {
                String[] line = s.split("\t", -1);
                List<String> contentList = new ArrayList<>(Arrays.asList(line));
                contentList.remove(0);  //  remove sort key
                // Pads short lines to six fields after the sort key is removed, so the get calls
                // below stay in range.
                while (contentList.size() <= 5) {
                    contentList.add("");
                }

                Plant2 plant = new Plant2();
                plant.setSname(contentList.get(0));
                mySpecies.put(contentList.get(0), "");
                // Only the first comma-separated common name is shown, so "red oak, northern red
                // oak" shows "red oak".
                plant.setCname(contentList.get(1).split(",", -1)[0]); // first common name
                plant.setDateTime(contentList.get(2));
                plant.setLatLon(contentList.get(3));
                plant.setElev(contentList.get(4));
                plant.setComment(contentList.get(5));
                plants.add(plant);
            }

            // For example, three lines for two distinct scientific names give "2 species, 3
            // observations". With one line per species, only "N species" appears.
            noObservations = plantList.size();
            noSpecies = mySpecies.size();
            numString = noSpecies.toString() + " species";
            if (! noObservations.equals(noSpecies)) {
                numString += ", " + noObservations.toString() + " observations";
            }

            TextView speciesText = findViewById(R.id.nSpecies);
            speciesText.setText(numString);
        }
        if (ourCBA != null) {
            ourCBA.notifyDataSetChanged();
        }
    }

    /**
     * Returns false when the list could not be read to the end.
     */
    public boolean get_plant_list(String plant_list_name) {
        // Cleared first, so a missing file yields an empty list and a return of true.
        plantList.clear();
        File sdCard = Environment.getExternalStorageDirectory();

        File Dir = new File(sdCard.getAbsolutePath() + "/Documents");
        String FN = "PlantList-" +  plant_list_name + ".tsv";
        File file = new File(Dir, FN);
        if(file.exists()){
            try (FileInputStream fis = new FileInputStream(file);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
                String line = reader.readLine();
                while(line != null){
                    //  normalize the hybrid marker in the scientific name
                    String[] lineStr = line.split("\t", -1);
                    List<String> plant = new ArrayList<>(Arrays.asList(lineStr));
                    // Folds hybrid markers into one form. "Salix × fragilis" becomes "Salix X
                    // fragilis" and then "Salix Xfragilis", and "Quercus x alba" becomes "Quercus
                    // Xalba".
                    String myScientificName = (plant.get(0)).replace(" ×", " X");
                    myScientificName = myScientificName.replace(" X ", " X");
                    myScientificName = myScientificName.replace(" x ", " X");
                    plant.set(0, myScientificName);

                    // Skips the header row and any line of five characters or fewer.
                    if (! myScientificName.equals("Scientific Name")) {
                        if ((line.length() > 5)) {  // skip short lines
                            //  prepend a lower case sort key
                            if (sortByScientificName) {
                                plant.add(0,myScientificName.toLowerCase());
                            }
                            else {  // sort by common name
                                String commonName = "";
                                // A line with no common-name field gets an empty sort key, so it
                                // starts with a tab and sorts ahead of every named line in
                                // common-name order.
                                if (plant.size() >= 2) {
                                    commonName = plant.get(1);
                                }
                                plant.add(0, commonName.toLowerCase());
                            }
                            String newLine = TextUtils.join("\t", plant);
                            plantList.put(newLine, "");
                        }
                    }
                    line = reader.readLine();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Lines read before the error stay in plantList.
                return false;
            }
        }
        return true;
    }


}
