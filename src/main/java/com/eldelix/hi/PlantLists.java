/*
 * Manages the plant list files named "PlantList-<name>.tsv" in the external Documents folder:
 * listing, creating, renaming, deleting, choosing the active one and emailing it. loadLogData
 * drives the screen: getLogDirectory fills logDir with list name to file name, get_plant_list
 * reads each file into plantList, and one summary PLdir per list is added to dirResults, which the
 * ListView adapter shows. The active list name lives in MyApplication through
 * getSelectedLog/setSelectedLog and is read by almost every method. setLogName then copies that
 * name into the labels and marks the matching row. plantList is shared scratch state, overwritten
 * by every get_plant_list call and cleared by insureLogSelected before putLog writes a new file.
 */
package com.eldelix.hi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlantLists extends AppCompatActivity {

    /**
     * Looked up again in setLogName when scrolling, because setLogName can run from loadLogData
     * before onCreate assigns this field.
     */
    private ListView listView;
    /**
     * Stays null until onCreate creates it after the first loadLogData, so setLogName checks for
     * null before notifying it.
     */
    private PlantListDirAdapter ourCBA;
    /**
     * Rows shown by the ListView, in logDir key order; list positions from clicks and the context
     * menu index straight into this list.
     */
    private ArrayList<PLdir> dirResults = new ArrayList<PLdir>();
    /**
     * Maps a list name to its file name, for example "Trip" to "PlantList-Trip.tsv". It is a
     * TreeMap, so names come out sorted and the first key is the fallback selection in
     * loadLogData.
     */
    private Map<String, String> logDir = new TreeMap<String, String>();
    /**
     * Lines of the most recently read file, each whole line used as the key with an empty value,
     * so identical lines are stored once and kept in sorted order.
     */
    private Map<String, String> plantList = new TreeMap<String, String>();

    // Characters not allowed in a plant list name
    final String[] ReservedChars = {"|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Manage Plant Lists");

        setContentView(R.layout.activity_plant_lists);

        // Must run before the adapter is built so dirResults already holds the rows, and so that
        // at least one list exists and is selected.
        loadLogData();                      // create the dirResults array

        setLogName(true);

        listView = findViewById(R.id.plListView);
        ourCBA = new PlantListDirAdapter(this, dirResults);

        listView.setAdapter(ourCBA);

        // Set up handler to rename current log if rename button is pressed
        EditText editText = findViewById(R.id.editHint);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The rename works on files in the Documents folder under external storage, the
                // same folder the other methods resolve.
                File path = new File(Environment.getExternalStorageDirectory() + "/Documents");

                // Only the Done action is handled; returning true consumes the event, and any
                // other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String newName = v.getText().toString();
                    String newFileName = "PlantList-" + newName + ".tsv";
                    File newFile = new File(path, newFileName);

                    // prevent questionable names

                    if (newName.equals("")) {
                        Toast.makeText(PlantLists.this, "The new name is blank.", Toast.LENGTH_LONG).show();
                        return true;
                    }

                    // Keeps the largest index any reserved character is found at, so any match
                    // gives a value of 0 or more. For "a:b", indexOf(":") is 1, so qualityCheck
                    // becomes 1 and the name is rejected.
                    Integer qualityCheck = -1;
                    for (String myChar : ReservedChars)
                        qualityCheck = Math.max(newName.indexOf(myChar), qualityCheck);

                    if (qualityCheck != -1) {
                        Toast.makeText(PlantLists.this, "Questionable character in new name.", Toast.LENGTH_LONG).show();
                        return true;
                    }

                    if (newFile.exists()) {
                        Toast.makeText(PlantLists.this, "Can't rename to a plant list that is already there.", Toast.LENGTH_LONG).show();
                        return true;
                    }

                    // The file to rename is looked up by the active list's name in logDir.
                    String oldFileName = logDir.get(((MyApplication) getApplication()).getSelectedLog());
                    File oldFile = new File(path, oldFileName);

                    if (oldFile.renameTo(newFile)) {
                        hideSoftKeyBoard();

                        // clear the text from the edit box
                        v.setText("");

                        // After a successful rename the new name becomes the active list, and the
                        // directory is reloaded so logDir and the rows hold the new file name
                        // before the labels are refreshed.
                        String selectedLog = newName;
                        ((MyApplication) getApplication()).setSelectedLog(selectedLog);
                        loadLogData();                 // update log directory
                        setLogName(false);

                        return true;
                    } else {
                        // A failed rename keeps the typed text and falls through to return false.
                        Toast.makeText(PlantLists.this, "Rename failed.", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        // keep the keyboard from popping up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // handle a click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only changes the active list and the labels; scrolling is left as it is.
                String selectedLog = dirResults.get(position).getPLdir();
                ((MyApplication) getApplication()).setSelectedLog(selectedLog);

                setLogName(false);   // change log button to selected
            }
        });


        // Handle a long click or a click on the context menu
        registerForContextMenu(listView);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete item is handled here; every other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.delete:
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // The menu info's position indexes dirResults, which lines up with the ListView rows.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        String selectedLog = dirResults.get(info.position).getPLdir();

        // check if the deleted list is the current active list
        if (selectedLog.equals( ((MyApplication) getApplication()).getSelectedLog())) {
            ((MyApplication) getApplication()).setSelectedLog("");
        }

        // get file name and delete file
        String fileName = logDir.get(selectedLog);
        // The file is found through logDir, so the list name maps to the actual file name,
        // including a renamed legacy file.
        File path = new File(Environment.getExternalStorageDirectory() + "/Documents");
        File deleteFile = new File(path, fileName);

        boolean result = deleteFile.delete();
        if (result) {
            Log.d("delete", "delete plant list at " + info.position +  " True");
        }
        else {
            Log.d("delete", "delete plant list at " + info.position +  " Delete Failed");
        }

        // Reloading after the delete picks the first remaining list when the active one was
        // cleared, and creates "new log 1" when no list is left.
        loadLogData();           // reload logDir
        setLogName(true);    // make sure the right name is selected
        return true;
    }


    private void hideSoftKeyBoard() {
        // Hides the keyboard only if the input method is currently taking text, using the window
        // token of the focused view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm.isAcceptingText())
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Turns off the up arrow in the action bar; no menu items are added, and returning true
        // still displays the menu.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        return true;
    }


    /**
     * Clearing the active name first makes insureLogSelected choose the next free "new log N"
     * name, unless a list with an empty name exists.
     */
    public void newPlantList (View v) {

        // make and select a new Plant List

        ((MyApplication) getApplication()).setSelectedLog("");
        insureLogSelected();

        String selectedLog = ((MyApplication)getApplication()).getSelectedLog();
        // plantList was cleared by insureLogSelected, so the new file holds only the header row.
        putLog(selectedLog);             // writes the list. It will be displayed.

        loadLogData();                  // logDir to listed info
        setLogName(true);
    }


    public void viewPlantlist(View v) {
        Intent viewPlantListIntent = new Intent(this, ViewPlantLists.class);
        startActivity(viewPlantListIntent);
    }


    @Override
    protected void onResume() {
        // Reloads the directory each time the screen returns to the foreground, so files changed
        // elsewhere show up and the active list is still valid.
        super.onResume();

        // make sure the right list is selected
        loadLogData();           // reload logDir
        setLogName(true);    // make sure the right name is selected
    }


    public void sendEmail(View view) {
        // Builds the tab-separated text body from the active list's file before the intent is
        // filled.
        prepareForEmail();      // sets up "message" with plant list

        // ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps; the recipient is
        // left for the user to add.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

        String plantlist = ((MyApplication)getApplication()).getSelectedLog();

        intent.putExtra(Intent.EXTRA_SUBJECT, "Plant list for " + plantlist);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File path = new File(Environment.getExternalStorageDirectory() + "/Documents");
        String fileName = "PlantList-" + plantlist + ".tsv";
        File file = new File(path, fileName);
        // The active list's file is attached as a file URI alongside the text body.
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // The chooser throws ActivityNotFoundException when nothing can handle the intent,
            // which is reported with a toast.
            startActivity(Intent.createChooser(intent, "Send mail...  Add destination."));
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Same as sendEmail, except the recipient is fixed and the body is a short note, so the data
     * goes only as the attached file.
     */
    public void sendPlantlist(View view) {
        prepareForEmail();      // sets up "message" with plant list

        String addressTo = "upload@mail.example";

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + addressTo));

        String plantlist = ((MyApplication)getApplication()).getSelectedLog();

        intent.putExtra(Intent.EXTRA_SUBJECT, "Plant list for " + plantlist);
        intent.putExtra(Intent.EXTRA_TEXT, "Data is in the attachment.");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File path = new File(Environment.getExternalStorageDirectory() + "/Documents");
        String fileName = "PlantList-" + plantlist + ".tsv";
        File file = new File(path, fileName);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(intent, "Send mail...  Press send button."));
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_LONG).show();
        }
    }




    private String message;                              // body of email with data from the selected list
    private String htmlMessage;

    /**
     * Reads the active list's file and builds message (plain tab-separated text) and htmlMessage
     * (one table row per data line). If the file does not exist, message stays empty and the HTML
     * table is left unclosed.
     */
    private void prepareForEmail() {
        String plantlist = ((MyApplication)getApplication()).getSelectedLog();
        File path = new File(Environment.getExternalStorageDirectory() + "/Documents");
        String fileName = "PlantList-" + plantlist + ".tsv";

        message = "";
        htmlMessage = "<div><table>" +
                "<tr><th>Scientific Name</th><th>Common Name</th><th>Date</th><th>Location</th><th>Elevation</th><th>Comment</th></tr>\n";

        File file = new File(path, fileName);

        if (file.exists()) {
            try (InputStream inputStream = new FileInputStream(file);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

                String row;

                // The first line is taken as the header and copied unchanged; the column reduction
                // below applies only to the lines after it.
                row = reader.readLine();
                message += row + "\n";

                row = reader.readLine();
                while(row != null)
                {
                    // The limit of -1 keeps trailing empty fields, so a row with a blank Comment
                    // still has all of its columns when rejoined.
                    String[] attribute = row.split("\t", -1);
                    List<String> plantListRow = new ArrayList<String>(Arrays.asList(attribute));

                    // keep only the part before the first comma in column 1. There might not be a comma.
                    String[] locs = (plantListRow.size() >= 2) ? plantListRow.get(1).split(",", -1) : new String[0];
                    // Only the text before the first comma in the second field is kept: "a, b"
                    // becomes "a". A row with no tab has no second field and stays as it is.
                    if (plantListRow.size() >= 2)
                        plantListRow.set(1, (locs.length >= 1) ? locs[0] : "");

                    // Rejoining with tabs restores the original layout with only the second field
                    // shortened. For example, "Acer\tMaple, red\t…" becomes "Acer\tMaple\t…".
                    String formattedRow = TextUtils.join("\t", plantListRow);

                    message += formattedRow + "\n";

                    // For HTML, replace all the tabs with table items and add start/end
                    String htmlRow = "<tr><td>" + formattedRow.replace("\t", "</td><td>") + "</td></tr>\n";
                    htmlMessage += htmlRow;

                    row = reader.readLine();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The table is closed after the loop, and also after a read error, so htmlMessage
            // always ends with the closing tags once the file existed.
            htmlMessage += "</table></div>\n";
        }
    }


    /**
     * When the active name is not a key in logDir, picks the first unused "new log N" name,
     * records it in logDir and makes it active. For example, with "new log 1" and "new log 2"
     * present, index stops at 3. It does not create the file; putLog must be called afterwards.
     */
    public void insureLogSelected() {
        // if the list to log is not in the current directory, make up a new name for it
        if (!logDir.containsKey( ((MyApplication)getApplication()).getSelectedLog())) {
            Integer index = 0;
            String logName;
            // Check all names from "new log 1" on up until one is not defined
            do {
                index += 1;
                logName = "new log " + Integer.toString(index);

            } while (logDir.containsKey(logName));

            ((MyApplication)getApplication()).setSelectedLog(logName);

            // add the new NameToLog entry to the maps
            String NamePartial = "PlantList-" + logName;
            String newLogFile = NamePartial + ".tsv";
            logDir.put(logName, newLogFile);

            // Clearing plantList means a following putLog writes a list with only the header.
            plantList.clear();
        }
    }


    /**
     * Writes the header row and then each plantList line, in sorted key order, to
     * "PlantList-<logName>.tsv", replacing any existing file. A write error is only printed, and
     * nothing is written if the folder cannot be made.
     */
    public void putLog(String logName) {
        String fileName = "PlantList-" + logName + ".tsv";

        String list =
                TextUtils.join("\t", Arrays.asList("Scientific Name","Common Name", "Date", "Location", "Elevation", "Comment")) + "\n";

        for(String row: plantList.keySet()) {
            list += row + "\n";
        }

        File extStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        boolean dirExists = true;
        if (!extStore.exists()) {
            // mkdir creates only the last folder level, so the write is skipped if its parent is
            // missing.
            dirExists = extStore.mkdir();
        }

        if (dirExists) {
            File file = new File(extStore.getAbsolutePath(), fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(list.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Rebuilds logDir from the files in the public Documents folder, first creating the folder if
     * it is missing and showing the mkdirs result in a toast.
     */
    public void getLogDirectory() {
        logDir.clear();

        File extStore = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!extStore.exists()) {
            Toast.makeText(getApplicationContext(), "path did not exist", Toast.LENGTH_LONG).show();
            boolean result = extStore.mkdirs();
            String message = "mkdirs status = " + result;
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

        if (extStore.exists()) {
            File[] fileList = extStore.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isFile()) {
                        String filename = file.getName();

                        // rename the old default list if it is there
                        if (filename.equals("PlantList.tsv")) {
                            // A legacy "PlantList.tsv" is renamed to "PlantList-All.tsv" only when
                            // that name is free. If the rename fails, the old name does not match
                            // the pattern below and the file is not listed.
                            File newName = new File(extStore, "PlantList-All.tsv");
                            if (!newName.exists()) {
                                if (file.renameTo(newName)) {
                                    filename = "PlantList-All.tsv";
                                }
                            }
                        }

                        // Split at the last dot only, so a list name may contain dots. Only names
                        // of the form "PlantList-<name>.tsv" are listed.
                        String[] nameFields = filename.split("\\.(?=[^.]*$)");
                        // For example, "PlantList-Trip.v2.tsv" splits into "PlantList-Trip.v2" and
                        // "tsv" and is listed as "Trip.v2", while "notes.txt" and
                        // "PlantList-x.csv" are ignored.
                        if (nameFields.length == 2 && nameFields[0].startsWith("PlantList-") && nameFields[1].equals("tsv")) {
                            String logToName = nameFields[0].replace("PlantList-", "");
                            logDir.put(logToName, filename);
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds dirResults from disk: one PLdir per list with its name and a species and
     * observation summary. If no list exists, makeNewLog1 writes "new log 1" and calls back into
     * this method, which then finds that file.
     */
    public void loadLogData() {
        // Update the ListView with all the directory info

        getLogDirectory();

        if (logDir.size() == 0) {      // no lists yet, insure one exists
            makeNewLog1();
        }

        dirResults.clear();                       // clear data for ListView, dirResults

        for (String logToName : logDir.keySet()) {

            // If the active name is not a current list, the first name in sorted order becomes
            // active; later passes through the loop find it valid and leave it.
            String selectedLog = ((MyApplication)getApplication()).getSelectedLog();
            if (!logDir.containsKey(selectedLog)) {
                ((MyApplication)getApplication()).setSelectedLog(logToName);
                setLogName(false);
            }

            // This overwrites plantList with the lines of the current file only.
            get_plant_list(logDir.get(logToName));

            Integer obs = 0;
            Map<String, String> speciesFrequency = new HashMap<String, String>();
            // Species are counted by distinct first field, and observations by distinct lines. For
            // example, two "Acer" lines with different dates give 1 species and 2 observations.
            for (String line : plantList.keySet()) {
                String[] fields = line.split("\t", -1);
                speciesFrequency.put(fields[0], "");
                obs += 1;
            }

            Integer numSpecies = speciesFrequency.size();

            PLdir dir= new PLdir();                    // create a new PLdir object
            dir.setPLdir(logToName);
            // When every line is a different species only the species count is shown, and zero
            // lines show "Empty"; otherwise both counts are shown.
            if (numSpecies.equals(obs)) {
                if (numSpecies == 0)
                    dir.setSpecies("   Empty");
                else
                    dir.setSpecies("   " + Integer.toString(numSpecies) + " Species");
            }
            else
                dir.setSpecies("   " + Integer.toString(numSpecies) + " Species, " + Integer.toString(obs) + " Observations" );

            dirResults.add(dir);
        }
    }


    /**
     * Creates and selects a new empty list, in the same way as newPlantList. It is called from
     * loadLogData, so it runs while that method is still in progress.
     */
    public void makeNewLog1() {
        ((MyApplication)getApplication()).setSelectedLog("");
        insureLogSelected();

        String selectedLog = ((MyApplication)getApplication()).getSelectedLog();
        putLog(selectedLog);

        loadLogData();        // logDir to listed info
        setLogName(true);
    }


    public void setLogName(Boolean scroll) {
        // Log To button says who logs are written to
        String logToName = "Log To: " + ((MyApplication)getApplication()).getSelectedLog();
        ((TextView)findViewById(R.id.logTo)).setText(logToName);

        // Display the name of the log to display in the center
        String viewLogToName = "View: " + ((MyApplication)getApplication()).getSelectedLog();
        ((TextView)findViewById(R.id.listToView)).setText(viewLogToName);

        // set the hint of the rename edittext
        String hintName = "Rename: " + ((MyApplication) getApplication()).getSelectedLog();
        ((EditText)findViewById(R.id.editHint)).setHint(hintName);

        // Marks only rows whose name equals the active name as selected. selectedItem keeps the
        // last matching index, or 0 if none match.
        Integer item = 0;
        Integer selectedItem = 0;
        for (PLdir pListDir : dirResults) {
            if (pListDir.getPLdir().equals( ((MyApplication)getApplication()).getSelectedLog() )) {
                pListDir.setSelected(true);
                selectedItem = item;
            }
            else
                pListDir.setSelected(false);
            item += 1;
        }

        // The adapter is refreshed after the selected flags change so the highlight is redrawn.
        if (ourCBA != null)
            ourCBA.notifyDataSetChanged();


        if (scroll) {
            // refresh listView
            listView = findViewById(R.id.plListView);

            // Change the scroll for selection, from selected start to 2 shorter
            listView.setSelection(Math.max(selectedItem-2, 0));
        }
    }


    /**
     * Fills plantList with the data lines of one file in the Documents folder. A missing file
     * leaves it empty, and a read error keeps the lines read so far.
     */
    public void get_plant_list(String fileName) {
        plantList.clear();

        File knownDir = new File(Environment.getExternalStorageDirectory() + "/Documents");

        File file = new File(knownDir, fileName);

        if (file.exists()) {
            try (InputStream inputStream = new FileInputStream(file);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                String row = reader.readLine();

                while(row != null)
                {
                    // Only the first field is split off, because it is needed just to recognise
                    // the header row.
                    String[] attribute = row.split("\t", 2);
                    // Lines of five characters or fewer are skipped along with the header, so
                    // blank lines and stubs are never counted or written back by putLog.
                    if (!attribute[0].equals("Scientific Name") && row.length() > 5)   // skip heading and empty row
                        plantList.put(row, "");

                    row = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
