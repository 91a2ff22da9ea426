/*
 * Shows an HTML page from the app's assets in a WebView, titled from the intent's scientific-name
 * extra. onCreate reads the asset named by the URI extra into one string and, for three particular
 * names, extends it before loading: the test page gains a line-count check of the data files
 * listed in test1.txt, the about page has placeholders filled from stats.txt, and the credits page
 * gets table rows built from stats.txt. Read errors are logged rather than thrown, so the page
 * shows whatever text was built so far.
 */
package com.eldelix.hi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DisplayWebpageActivity extends Activity {
    WebView browser;
    /**
     * Placeholders the about page fills, in this order, from the first tab field of successive
     * lines of stats.txt: %0 takes line one and %c takes line thirteen.
     */
    private final String[] insertStr = {
            "%0", "%1", "%2", "%3", "%4", "%5", "%6", "%7", "%8", "%9", "%a", "%b", "%c"
    };
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_webpage);

        Context ctx = getApplicationContext();
        Intent intent = getIntent();
        // Names carry a hybrid marker as " X" fused to the next word; this spaces it out, so
        // "Genus Xspecies" titles as "Genus x species".
        setTitle(intent.getStringExtra("com.eldelix.hi.SCIENTIFICNAME").replace(" X"," x "));
        String content;
        String theURI = intent.getStringExtra("com.eldelix.hi.URI");
        BufferedReader br = null;
        String sCurrentLine;
        List<String> all = new ArrayList<String>();
        // Stays "None" unless the asset is read to the end, and the WebView then shows just that
        // word.
        content = "None";

        boolean aboutWindow = false;
        boolean creditWindow = false;
        boolean testWindow = false;

        if (theURI.equals("about.html")) { aboutWindow = true;}
        if (theURI.equals("credits.html")) { creditWindow = true;}
        if (theURI.equals("test.html")) { testWindow = true;}

        try {

            br = new BufferedReader(new InputStreamReader(ctx.getAssets().open(theURI)));
            sCurrentLine = br.readLine();
            while ( sCurrentLine != null) {
                all.add(sCurrentLine);
                sCurrentLine = br.readLine();
            }
            content = TextUtils.join("\n", all);
            if (testWindow) {
                content += "Checking contents of data<br>";

                Context tempContext;
                try {
                    // Asset access goes through a context for the app's own package; if that
                    // cannot be created, onCreate returns before any page is loaded.
                    tempContext= this.createPackageContext("com.eldelix.hi", 0);
                } catch (Exception e) {
                    Log.d("thing2","Failed at createPackageContext");
                    return;
                }
                AssetManager assetManager = tempContext.getAssets();

                int fileCount = 0;
                try {
                    InputStream files = assetManager.open("test1.txt");
                    BufferedReader r = new BufferedReader(new InputStreamReader(files, StandardCharsets.UTF_8));
                    // Each line of test1.txt is compared as name:lines:characters; only the text
                    // before the first colon names the file under data/.
                    String metadata = r.readLine();
                    int errors = 0;
                    while (metadata != null) {
                        int length = 0;
                        int lines = 0;
                        String fileName = metadata.split(":")[0];
                        String fileName2 = "data/"+fileName;
                        InputStream files2;
                        try {
                            files2 = assetManager.open(fileName2);
                            BufferedReader theInput = new BufferedReader(new InputStreamReader(files2, StandardCharsets.UTF_8));
                            String line = theInput.readLine();
                            while (line != null) {
                                lines += 1;
                                length += line.length();
                                line = theInput.readLine();
                            }
                            // Rebuilds the line from what was counted, without line terminators;
                            // e.g. "a.txt" holding two lines of 3 and 4 characters gives
                            // "a.txt:2:7", and any other text is a mismatch.
                            String isOK = fileName + ":" + String.valueOf(lines) + ":" + String.valueOf(length);
                            if (!isOK.equals(metadata)) {
                                content +=  isOK + " " + metadata + "<br>";
                                errors += 1;
                            }
                            files2.close();
                            // Counts only files read to the end; one that fails is logged and
                            // skipped without adding to errors.
                            fileCount += 1;

                        } catch (IOException e) {
                            Log.d("testIO", "Error reading  "+fileName2);
                        }
                        // Stops after the 41st mismatch, since errors must exceed 40.
                        if (errors > 40) {   metadata = null;   }
                        else {  metadata = r.readLine();    }
                    }
                    files.close();
                } catch (IOException e) {
                    Log.d("testIO2", "Error reading  test1.txt");
                }

                content += "Checked " + String.valueOf(fileCount) + " files</body></html>";
            }
            if (aboutWindow || creditWindow) {
                BufferedReader statsReader = null;
                try {
                    statsReader = new BufferedReader(new InputStreamReader(ctx.getAssets().open("stats.txt")));
                    if (aboutWindow) {
                        for (String thing : insertStr) {
                            // Each placeholder consumes one line, so the array order fixes which
                            // line fills which; all occurrences of a placeholder get the same
                            // trimmed value.
                            content = content.replace(thing, statsReader.readLine().split("\t")[0].trim());
                        }
                    }
                    if (creditWindow) {
                        all = new ArrayList<String>();
                        sCurrentLine = statsReader.readLine();
                        // Skips lines up to the one equal to "Credits"; that heading has no tab,
                        // so the next loop makes no row of it.
                        while (!sCurrentLine.equals("Credits")) {
                            sCurrentLine = statsReader.readLine();
                        }
                        while (sCurrentLine != null) {
                            String[] bits = sCurrentLine.split("\t");
                            // Only lines with exactly two tab fields become rows.
                            if (bits.length == 2) {
                                all.add("<tr><td>" + bits[0] + "</td><td>" + bits[1] + "</td></tr>\n");
                            }
                            sCurrentLine = statsReader.readLine();
                        }
                        // No opening table tag is added here; rows and closing tags go straight
                        // after the asset text.
                        all.add("</table>");
                        all.add("<hr>");
                        all.add("</body></html>");
                        content += TextUtils.join("\n", all);
                    }
                } catch (IOException e) {
                    Log.d("tag", "io exception reading from stats.txt");
                } finally {
                    try {
                        if (statsReader != null) {
                            statsReader.close();
                        }
                    } catch (IOException ex) {
                        Log.d("tag", "io exception closing stats.txt");
                    }
                }
            }
        } catch (IOException e) {
            Log.d("tag", "io exception reading from theURI"+theURI);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Log.d("tag", "io exception closing theURI");
            }
        }

        browser = findViewById(R.id.webView);
        // The asset root as base URL makes relative links and images in the page load from the
        // app's assets.
        browser.loadDataWithBaseURL("file:///android_asset/",content, "text/html", "UTF-8", "");
        browser.getSettings().setBuiltInZoomControls(true);

    }

}
