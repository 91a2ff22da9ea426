/*
 * Builds five HTML pages about one plant from a per-species text asset and shows them one at a
 * time in a single WebView. onCreate reads the asset's lines in a fixed order and appends markup
 * to six lists. The info, map, description, photo and link pages come first; a graph of
 * observations by time and elevation is built after them and joined onto the end of the map page.
 * The joined strings are kept in fields. The tab handlers then only select their button and reload
 * the matching string, so onCreate must run before any of them.
 */
package com.eldelix.hi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Keeps each finished page in its own field, so a tab press can reload it without reading the
 * asset file again.
 */
public class DisplayWebpage2 extends Activity {

    /**
     * The one WebView shared by every tab. Each handler fetches it again from R.id.webView2, so it
     * works even if onCreate returned before assigning it.
     */
    WebView browser;
    /**
     * Each page string holds "None" until the end of onCreate joins its list. If onCreate returns
     * early because createPackageContext failed, all five stay "None" and every tab loads that
     * text.
     */
    private String phot_contents = "None";
    private String info_contents = "None";
    private String maps_contents = "None";
    private String description_contents = "None";
    private String links_contents = "None";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags that take only 0 or 1. They decide which tabs are hidden and whether the Photos or
        // the Info page is shown first.
        int photos_included = 0, description_included = 0;
        // Stays empty unless the description section contains a NATI marker. The status map after
        // the try block is drawn only when this string contains 'n' or 'x'.
        String status_string="";
        boolean metric = false;
        // A latitude of 0 means no location: both crosshair blocks are skipped when gpslat is 0.0.
        // Longitude is never checked.
        double gpslat=0;
        double gpslon=0;
        // The map sizes are strings placed verbatim into CSS pixel values. A missing extra becomes
        // the text "null" through string concatenation.
        String width_world_map,height_world_map;
        String width_english_map,height_english_map;
        String common_name;


        super.onCreate(savedInstanceState);
        /*
        The data in this activity is contained in a series
        of strings, phot_contents, info_contents, maps_contents, description_contents
        and links_contents.
        A web page view is loaded with this data to create the views.
         */

        setContentView(R.layout.activity_display_webpage2);

        Intent intent = getIntent();
        // Later steps assume this is non-null and non-empty, because substring(0,1) takes its
        // first letter as the asset folder name.
        String scientific_name = intent.getStringExtra("com.eldelix.hi.SCIENTIFICNAME");
        // The default of -1 means no vertical marker is drawn; the graph code draws a line only
        // for values of 0 or more. The elevation value below works the same way for the horizontal
        // marker.
        final int observed_position = intent.getIntExtra("com.eldelix.hi.OBSVALUE", -1);
        final int elevation_position = intent.getIntExtra("com.eldelix.hi.ELEVVALUE",-1);
        gpslat = intent.getDoubleExtra("com.eldelix.hi.GPSLAT",0);
        gpslon = intent.getDoubleExtra("com.eldelix.hi.GPSLON",0);
        // When metric is true, only the graph caption and the grid image change. The plotted pixel
        // positions are the same either way.
        metric = intent.getBooleanExtra("com.eldelix.hi.METRIC",false);
        width_world_map = intent.getStringExtra("com.eldelix.hi.MAPWIDTH");
        height_world_map = intent.getStringExtra("com.eldelix.hi.MAPHEIGHT");
        width_english_map = intent.getStringExtra("com.eldelix.hi.MAP2WIDTH");
        height_english_map = intent.getStringExtra("com.eldelix.hi.MAP2HEIGHT");

        setTitle(scientific_name);
        // Each list is joined with newline separators near the end of onCreate. show_graphList is
        // appended after mapList, so the graph sits below the maps on the Map tab.
        ArrayList<String> infoList = new ArrayList<String>();
        ArrayList<String> descriptionList = new ArrayList<String>();
        ArrayList<String> photoList = new ArrayList<String>();
        ArrayList<String> mapList = new ArrayList<String>();
        ArrayList<String> show_graphList = new ArrayList<String>();
        ArrayList<String> linkList = new ArrayList<String>();
        /*
        Each list collects the html lines of one page.
         */
        infoList.add("<!DOCTYPE html>");
        infoList.add("<html><head>");
        infoList.add("<meta charset=\"utf-8\"/>");
        // The viewport blocks user zoom on this page. The map and photo pages allow scales from
        // 0.2 to 2.0 instead.
        infoList.add("<meta name='viewport' content='width=device-width, " +
                "initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>");
        infoList.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/mystyle3.css\">");
        infoList.add("</head><body>");
        infoList.add("<div style=\"background-color:#fff; margin: 0 auto;\">");

        Context othercontext;
        try{
            // Asks for a context of the app's own package. On failure the method returns at once,
            // which leaves every page field at "None" and every tab visible.
            othercontext = this.createPackageContext("com.eldelix.hi",0);
        }
        catch(Exception e){
            Log.d("thing","Failed at createPackageContext");
            return;
        }


        AssetManager otherassetManager = othercontext.getAssets();

        // Thumbnail names turn " x " into " X" and then spaces into underscores. For example
        // "Genus x hybrid" becomes "Genus_Xhybrid" in the folder "thumbs/G/".
        String newname = scientific_name.replace(" x ", " X");
        infoList.add("<img class=\"i2\"  src=\"./thumbs/"+
                scientific_name.substring(0,1)+"/"+
                newname.replace(" ","_")+
                ".jpg\">");

        // Its assets supply the species data file and the map scale file.
        Context c2 = getApplicationContext();

        BufferedReader reader = null;

        String extract = "" ;
        String line;

        // Only IOException is caught here. After such a failure the lists keep what was added so
        // far and are still joined and shown below.
        try {
            // The data path replaces " x " with " X " (keeping the spaces) and then spaces with
            // underscores. For example "Genus x hybrid" opens "data/G/Genus_X_hybrid.txt".
            InputStream in_s = c2.getAssets().open(
                    "data/" + scientific_name.substring(0,1) + "/" + scientific_name.replace(" x ", " X ").
                            replace(" ", "_") + ".txt");
            reader = new BufferedReader(
                    new InputStreamReader(in_s, "UTF-8"));

            // The file's first seven lines are positional, and every readLine below consumes the
            // next line in order. Adding or dropping a read shifts every later section.
            common_name = reader.readLine(); /*common names */
            String sci_name = reader.readLine(); /* scientific name */
            extract = reader.readLine(); /* scientific name notes*/
            String sci_names = reader.readLine(); /* list of scientific names*/
            String family = reader.readLine(); /* family name*/
            String family_common = reader.readLine(); /* family name not scientific */
            // The credit line is split on "|". For example "Name|License|Note" gives three parts.
            // The second and third parts are shown only when longer than one character, and the
            // first is always shown.
            String[] copystring = reader.readLine().split("\\|"); /* authorship and copy right info */
            infoList.add("<br>Image Author: "+copystring[0]);
            if(copystring.length > 1){if(copystring[1].length()>1)infoList.add("<br>License: "+copystring[1]);}
            if(copystring.length > 2) {if(copystring[2].length()>1)infoList.add("<br>"+copystring[2]);}
            infoList.add("<br><br>");


            // Common names are separated by commas, and the heading is plural only when the split
            // gives more than one name.
            String[] c_name_array = common_name.split(",");
            infoList.add("<span style=\"font-size: larger;\">");
            if (c_name_array.length <= 1) {
                infoList.add("Common Name --<br>");
            } else {
                infoList.add("Common Names --<br>");
            }
            for (String c_name : c_name_array) {
                infoList.add("&nbsp;<b>" + c_name.trim() + "</b><br>");
            }
            /* add bold text and italicize scientific name */

            infoList.add("<br>Scientific Name --<br>&nbsp;<b><i>" + sci_name.replace(" X ", " x ") + "</i> &nbsp; </b> &nbsp;");
            infoList.add(extract + "<br></span>");
            // The synonym list is shown only when its trimmed line is longer than one character.
            line = sci_names.trim();
            // Holds the previous cleaned name so that a name repeated right after itself is
            // printed once. Repeats that are not adjacent are still printed.
            String prev_jt = "";
            if (line.length() > 1) {
                String[] name_array = line.split(",");
                if (name_array.length <= 1) {
                    infoList.add("<br>List of Scientific Name --<br>");
                } else {
                    infoList.add("<br>List of Scientific Names --<br>");
                }
                for (String a_name : name_array) {
                    // Cleaning example: "Aa Xbb" becomes "Aa x bb". The replace inserts spaces
                    // around x, trim removes the ends, and a double space is then collapsed to
                    // one.
                    a_name = a_name.replace(" X", " x ");
                    a_name = a_name.trim();
                    a_name = a_name.replace("  "," ");
                    if(prev_jt.equals(a_name)){}
                       else {
                        infoList.add("&nbsp;");
                        // A name starting with "-" is printed as "but not <name>" with that first
                        // dash removed. prev_jt then stores the name without the dash.
                        if (a_name.charAt(0)=='-'){infoList.add("but not ");a_name=a_name.replaceFirst("-","");}
                        infoList.add( "<i>" + a_name + ("</i><br>"));}
                    prev_jt = a_name;
                }
            }
            family = family.trim();
            // The word "Family" is removed from the scientific family name, then " Family (" plus
            // the common family name is appended. Lines of two characters or fewer are skipped.
            if(family.length()>2){infoList.add("<br>" + family.replace("Family","")+" Family ("+family_common+")<br><br>");}
            /* read usda and itis number */
            line = reader.readLine();
            // The limit of -1 keeps trailing empty fields, so "ABC," gives two elements with
            // code[1] empty. Each code is shown only when longer than two characters.
            String[] code = line.split(",",-1);
            Log.w("info"," " +line+Integer.toString(code.length));
            if(code[0].length()>2){
                infoList.add("USDA Plant Code: "+code[0]+"<br>");}
            if(code[1].length()>2){
                infoList.add("ITIS Plant Number: "+code[1]+"<br>");}

            line = reader.readLine();  /* showy, not showy, etc. */
            line=line.trim();
            /* first character is the showiness digit */
            if(line.length()>1){infoList.add("<br>"+line.substring(1)+"<br>");}
            if(line.length()>0){
                // The showiness digit d becomes round(100*(d+2)/11) percent. For example d=0 gives
                // 18%, d=3 gives 45% and d=9 gives 100%. A non-digit first character throws
                // NumberFormatException, which is swallowed, so no showiness line appears.
                try{infoList.add("Flower showiness: "+
                Math.round(100D*(Integer.parseInt(String.valueOf(line.charAt(0)))+2)/11.)+
                "%<br>");}catch(NumberFormatException e){}}

            // These nine lines must be read together and in this order. The letters in
            // c_description select which of the later sub-flag lines get interpreted.
            String c_description = reader.readLine();
            /* one letter per plant category */
            String c_petal_descrip = reader.readLine(); /* one flag per flower shape */
            String c_color_descrip = reader.readLine(); /* one flag per petal color */
            String c_conif_1 = reader.readLine();
            String c_grass_2 = reader.readLine();
            String c_moss_2 = reader.readLine();
            String c_fern_2 = reader.readLine();
            String c_lichen_2 = reader.readLine();
            String c_seaweed_2 = reader.readLine();
            // Reused for the category, flower-shape and leaf lists. It is cleared after each list
            // is written.
            ArrayList<String> c_string_list = new ArrayList<>();
            // Set to false when any of the letters F, M, C, G, L or D appears. That suppresses the
            // Flowers line for non-flowering categories.
            boolean print_petal_0 = true;
            // Each letter is one category. Letters with a sub-flag line add one label per non-zero
            // position in that line. For example "WS" gives "Wildflower, Shrub", and "G" with
            // c_grass_2 "01100" gives "Sedge (Grass), Rush (Grass)". Non-zero positions past the
            // named ones add an "Unknown ... type" label each.
            for(int ii=0;ii<c_description.length(); ii++){
                switch (c_description.substring(ii,ii+1)) {
                    case "A":
                        c_string_list.add("Aquatic Plant");
                        break;
                    case "V":
                        c_string_list.add("Woody Vine");
                        break;
                    case "W":
                        c_string_list.add("Wildflower");
                        break;
                    case "X":
                        c_string_list.add("Cactus");
                        break;
                    case "F":
                        print_petal_0 = false;
                        for(int jjj=0; jjj<c_fern_2.length();jjj++){
                            switch(jjj){
                                case 0:
                                    if(!c_fern_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Regular Fern");
                                    break;
                                case 1:
                                    if(!c_fern_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Horsetail Fern");
                                    break;
                                case 2:
                                    if(!c_fern_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Quillwort Fern");
                                    break;
                                case 3:
                                    if(!c_fern_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Clubmoss (Fern)");
                                    break;
                                case 4:
                                    if(!c_fern_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Cloverfern");
                                    break;
                                default:
                                    if(!c_fern_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Unknown fern type");
                            }
                        }
                        break;
                    case "M":
                        print_petal_0 = false;
                        for(int jjj=0; jjj<c_moss_2.length();jjj++){
                            switch(jjj){
                                case 0:
                                    if(!c_moss_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Peatmoss");
                                    break;
                                case 1:
                                    if(!c_moss_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("True moss");
                                    break;
                                case 2:
                                    if(!c_moss_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Liverwort (Moss)");
                                    break;
                                case 3:
                                    if(!c_moss_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Clubmoss (Moss)");
                                    break;
                                default:
                                    if(!c_moss_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Unknown moss type");
                            }
                        }
                        break;
                    case "B":
                        c_string_list.add("Broadleaf Tree");
                        break;
                    case "C":
                        print_petal_0=false;
                        for(int jjj=0; jjj<c_conif_1.length();jjj++){
                            switch(jjj){
                                case 0:
                                    if(!c_conif_1.substring(jjj,jjj+1).equals("0"))c_string_list.add("Conifer tree with scales");
                                    break;
                                case 1:
                                    if(!c_conif_1.substring(jjj,jjj+1).equals("0"))c_string_list.add("Conifer tree with single needles");
                                    break;
                                case 2:
                                    if(!c_conif_1.substring(jjj,jjj+1).equals("0"))c_string_list.add("Conifer tree with bunched needles");
                                    break;
                                default:
                                    if(!c_conif_1.substring(jjj,jjj+1).equals("0"))c_string_list.add("Unknown conifer type");
                            }
                        }
                        break;
                    case "S":
                        c_string_list.add("Shrub");
                        break;
                    case "G":
                        print_petal_0 = false;
                        for(int jjj=0; jjj<c_grass_2.length();jjj++){
                            switch(jjj){
                                case 0:
                                    if(!c_grass_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Regular Grass");
                                    break;
                                case 1:
                                    if(!c_grass_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Sedge (Grass)");
                                    break;
                                case 2:
                                    if(!c_grass_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Rush (Grass)");
                                    break;
                                case 3:
                                    if(!c_grass_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Cattail/Bur-reed (Grass)");
                                    break;
                                case 4:
                                    if(!c_grass_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Bamboo (Grass)");
                                    break;
                                default:
                                    if(!c_grass_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Unknown grass type");
                            }
                        }
                        break;
                    case "L":
                        print_petal_0 = false;
                        for(int jjj=0; jjj<c_lichen_2.length();jjj++){
                            switch(jjj){
                                case 0:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Dust like Lichen");
                                    break;
                                case 1:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Crust like Lichen");
                                    break;
                                case 2:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Scale like Lichen");
                                    break;
                                case 3:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Leaf like Lichen");
                                    break;
                                case 4:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Club like Lichen");
                                    break;
                                case 5:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Tube like Lichen");
                                    break;
                                case 6:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Hair like Lichen");
                                    break;
                                default:
                                    if(!c_lichen_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Unknown lichen type");
                            }
                        }
                        break;
                    case "D":
                        print_petal_0 = false;
                        for(int jjj=0; jjj<c_seaweed_2.length();jjj++){
                            switch(jjj){
                                case 0:
                                    if(!c_seaweed_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Green algae (Seaweed)");
                                    break;
                                case 1:
                                    if(!c_seaweed_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Brown algae (Seaweed)");
                                    break;
                                case 2:
                                    if(!c_seaweed_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Red algae (Seaweed)");
                                    break;
                                default:
                                    if(!c_seaweed_2.substring(jjj,jjj+1).equals("0"))c_string_list.add("Unknown seaweed type");
                            }
                        }
                        break;
                    default:
                        // Unrecognized letters are listed with the letter itself so they show up
                        // on the page.
                        c_string_list.add("Unknown plant category:"+c_description.substring(ii,ii+1));
                }
            }

            // Written even when no label was collected, which leaves an empty value after "Plant
            // Category: ".
            infoList.add("Plant Category: " +
                    TextUtils.join(", ", c_string_list) + "<br>");
            c_string_list.clear();

            if(print_petal_0){
                /* print all petal data */
                for (int ii = 0; ii < c_petal_descrip.length(); ii++) {
                    // Each position in c_petal_descrip is a fixed shape, from 0 to 17, and any
                    // character other than '0' selects it. For example "000001" gives "Five
                    // petals". Positions beyond 17 fall to the default label.
                    if (!c_petal_descrip.substring(ii, ii + 1).equals("0")) {
                        switch (ii) {
                            case 0:
                                c_string_list.add("No petals");
                                break;
                            case 1:
                                c_string_list.add("One petal");
                                break;
                            case 2:
                                c_string_list.add("Two petals");
                                break;
                            case 3:
                                c_string_list.add("Three petals");
                                break;
                            case 4:
                                c_string_list.add("Four petals");
                                break;
                            case 5:
                                c_string_list.add("Five petals");
                                break;
                            case 6:
                                c_string_list.add("Six petals");
                                break;
                            case 7:
                                c_string_list.add("Many petals");
                                break;
                            case 8:
                                c_string_list.add("Pea shaped flower");
                                break;
                            case 9:
                                c_string_list.add("Irregularly shaped flower");
                                break;
                            case 10:
                                c_string_list.add("Bell shaped flower");
                                break;
                            case 11:
                                c_string_list.add("Tublar shaped flower");
                                break;
                            case 12:
                                c_string_list.add("Flat clusters of flowers");
                                break;
                            case 13:
                                c_string_list.add("Round clusters of flowers");
                                break;
                            case 14:
                                c_string_list.add("Spike of flowers");
                                break;
                            case 15:
                                c_string_list.add("Stalked flowers in a column");
                                break;
                            case 16:
                                c_string_list.add("Branching cluster of flowers");
                                break;
                            case 17:
                                c_string_list.add("Flowers in whorls");
                                break;
                            default:
                                c_string_list.add("Snark Bug");
                        }
                    }
                }
                if (c_string_list.size() > 0) {
                    infoList.add("Flowers: " +
                            TextUtils.join(", ", c_string_list) + " <br>");
                }
            }
            // Only a string of exactly nine or exactly ten zeros counts as "no colors" and skips
            // the row. Any other string prints the "Petal colors: " label.
            if(c_color_descrip.equals("000000000")){}else
            if(c_color_descrip.equals("0000000000")) { }else {
                infoList.add("Petal colors: ");
                for (int ii = 0; ii < c_color_descrip.length(); ii++) {
                    String digit = c_color_descrip.substring(ii, ii + 1);
                    // A digit of '9' draws a 50px-wide spot and any other non-zero digit a 25px
                    // one. The position picks the color image, and positions past 8 use white.
                    String spot_size = "25px";
                    if (digit.equals("9"))
                        spot_size = "50px";
                    String color;
                    if (!digit.equals("0")) {
                        switch (ii) {
                            case 0:
                                color = "yellow";
                                break;
                            case 1:
                                color = "white";
                                break;
                            case 2:
                                color = "pink";
                                break;
                            case 3:
                                color = "violet";
                                break;
                            case 4:
                                color = "blue";
                                break;
                            case 5:
                                color = "red";
                                break;
                            case 6:
                                color = "orange";
                                break;
                            case 7:
                                color = "brown";
                                break;
                            case 8:
                                color = "green";
                                break;
                            default:
                                color = "white";
                        }

                        infoList.add("<img src=\"./" + color + "Spot.png\" width="+spot_size+" height=\"20px\">");
                    }
                }
                infoList.add("<br>");
            }
            // These three lines follow the nine classification lines in the file and are read only
            // after the colors are processed.
            String c_leaf_descrip = reader.readLine();
            String c_flower_size = reader.readLine();
            String c_petal_descrip_nums = reader.readLine();

           // The size is "a" or "a/b" in inches, and Pinaceae renames it to needle length. The
           // first else pairs with the inner if, so "1" gives "about 1 inch", "2" gives "about 2
           // inches", and "1/3" gives "about 1 to 3 inches".
           if (! c_flower_size.equals("")) {
               String title_name = "Flower size";
               if(family.equals("Pinaceae")){title_name = "Needle length";}
               String[] value_array = c_flower_size.split("/");
               if(value_array.length == 1)
                   if(value_array[0].equals("1"))
                       infoList.add(title_name+" is about "+value_array[0]+" inch<br>");
                else
                    infoList.add(title_name+" is about "+value_array[0]+" inches<br>");
               else
                infoList.add(title_name + " is about " + value_array[0] +
                       " to " + value_array[1] + " inches<br>");
           }
            // A value like "/Varies" splits into an empty first part and the text, and only
            // "Varies" is shown. Otherwise a label chosen by family is followed by "5" or, for
            // "4/6", "4 to 6".
            if (! c_petal_descrip_nums.equals("")){
                String[] value_array = c_petal_descrip_nums.split("/");
                if((value_array.length==2)&&(value_array[0].length()==0)) {
                    infoList.add( value_array[1] + "<br>");
                }else{
                    if(family.equals("Pinaceae"))infoList.add( "Number of needles per bunch: ");else
                    if(family.equals("Asteraceae"))infoList.add( "Number of ray petals: ");else
                    infoList.add( "Number of petals: ");
                    if(value_array.length==1)
                    { infoList.add(value_array[0] + "<br>"); }
                    else
                    { infoList.add(value_array[0]+ " to " + value_array[1] +
                            "<br>");
                    }
                }
            }
            c_string_list.clear();
            // Leaf flags work like the petal flags. Positions 0 to 8 are arrangement and form
            // labels, and any character other than '0' selects one.
            for (int ii = 0; ii < c_leaf_descrip.length(); ii++) {
                if (!c_leaf_descrip.substring(ii, ii + 1).equals("0")) {
                    switch (ii) {
                        case 0:
                            c_string_list.add("Alternate leaves");
                            break;
                        case 1:
                            c_string_list.add("Opposite leaves");
                            break;
                        case 2:
                            c_string_list.add("Basal leaves");
                            break;
                        case 3:
                            c_string_list.add("Whorled leaves");
                            break;
                        case 4:
                            c_string_list.add("No obvious leaves");
                            break;
                        case 5:
                            c_string_list.add("Simple");
                            break;
                        case 6:
                            c_string_list.add("Lobed");
                            break;
                        case 7:
                            c_string_list.add("Compound");
                            break;
                        case 8:
                            c_string_list.add("Compound palmate");
                            break;
                        default:
                            c_string_list.add("Snark Bug");
                    }
                }
            }
            if (c_string_list.size() > 0) {
                infoList.add("Leaf Arrangement: " +
                        TextUtils.join(", ", c_string_list) + " <br>");
            }

            /* now to do figures */
            show_graphList.add("<br><p>Plot showing time of year and elevations where plant was found.<br>" +
                    "<div id=\"time\" style=\"position:relative; left:3px;" +
                    " width:400px; background-color:#ffc;\">");
            // Both branches use the same box and grid geometry. The grid is 340 by 146 px at left
            // 14 inside a div offset 32 px.
            if(!metric) {
                show_graphList.add("Elevation (feet) vs. Time of Observation (Flowering)");
                show_graphList.add("<div style=\"position:relative; top:0px; left:32px;" +
                        " height:181px; width:395px;\">");
                show_graphList.add("<img src=\"./grid2.png\" alt=\"grid lines\" " +
                        "style=\"position:relative; top:0px; left:14px;\" height=\"146\" width=\"340\">");
            } else{
                show_graphList.add("Elevation (meters) vs. Time of Observation (Flowering)");
                show_graphList.add("<div style=\"position:relative; top:0px; left:32px;" +
                        " height:181px; width:395px;\">");
                show_graphList.add("<img src=\"./grid2_meters.png\" alt=\"grid lines\" " +
                        "style=\"position:relative; top:0px; left:14px;\" height=\"146\" width=\"340\">");
            }

            line = reader.readLine();  /* elevation side bars, one character per row */
            // Each character's code minus 64 is a bar width. 'A' gives 1 px and 'E' gives 5 px,
            // and characters at or below '@' draw nothing. For example 'C' at offset 10 gives top
            // 25, left 8, width 3, so every bar ends at left 11.
            for (int offset = 0; offset < line.length(); offset++) {
                int v = line.charAt(offset) - 64;
                if (v > 0) {
                    show_graphList.add("<img src=\"./h3.png\" alt=\"\" style=\"position:absolute;top:" +
                            (offset + 15) + "px;left:" + (11 - v) + "px;height:1px;width:" + v +
                            "px;opacity:0.8;\">");
                }
            }
            /* base line of the grid */
            show_graphList.add("<img src=\"./h9.png\" alt=\"base\" style=\"position:absolute; top:"+15+"px; left:11px;height:126px;width:1px;opacity:0.6;\">");

            String bars;
            // Exactly 28 rows are read, and each character is one cell. The row top is 4*month +
            // month/2 + 15, so months 0, 1 and 2 land at 15, 19 and 24 px.
            for (int month = 0; month < 28; month++) {
                line = reader.readLine();  /* one row of the elevation/time grid */
                int n = 1;
                for (int offset = 0; offset < line.length(); offset++) {

                    bars = line.substring(offset, offset + 1);

                    // Column n starts at 1, and integer division adds one extra pixel every four
                    // columns. For example n=1 gives 15, n=4 gives 33 and n=5 gives 40.
                    int v1 = ((n - 1) / 4 + n * 6) + 9;
                    int v2 = month * 4 + month / 2 + 15;
                    // Digits 9 down to 4 pick images h6 to h1. Digits 3 to 0 reuse h0 with falling
                    // opacity. Any other character draws nothing for that cell.
                    if (bars.equals("9")) {
                        show_graphList.add("<img src=\"./h6.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:1;\">");
                    }
                    if (bars.equals("8")) {
                        show_graphList.add("<img src=\"./h5.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:.8;\">");
                    }
                    if (bars.equals("7")) {
                        show_graphList.add("<img src=\"./h4.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:.8;\">");
                    }
                    if (bars.equals("6")) {
                        show_graphList.add("<img src=\"./h3.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:.8;\">");
                    }
                    if (bars.equals("5")) {
                        show_graphList.add("<img src=\"./h2.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:.8;\">");
                    }
                    if (bars.equals("4")) {
                        show_graphList.add("<img src=\"./h1.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:1;\">");
                    }
                    if (bars.equals("3")) {
                        show_graphList.add("<img src=\"./h0.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:1;\">");
                    }
                    if (bars.equals("2")) {
                        show_graphList.add("<img src=\"./h0.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:0.8;\">");
                    }
                    if (bars.equals("1")) {
                        show_graphList.add("<img src=\"./h0.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:0.6;\">");
                    }
                    if (bars.equals("0")) {
                        show_graphList.add("<img src=\"./h0.png\" style=\"position:absolute; top:" + v2 + "px; left:" + v1 + "px;opacity:0.4;\">");
                    }
                    n++;
                }
            }
            /* add vertical line for observed time and horizontal line for elevation here */
            if (observed_position >= 0) {
                // The vertical marker sits at floor((p+0.5)*6 + p/4 + 15), using integer p/4. For
                // example p=0 gives 18 px and p=5 gives 33+1+15 = 49 px.
                int vleft = (int) Math.floor((observed_position + 0.5F) * 6 + (observed_position / 4 + 15));
                show_graphList.add("<img src=\"./h7.png\" style=\"position:absolute; top:15px; " +
                        "left:" + vleft + "px; height:126px; width:2px; opacity:0.8;\">");
            }
            if (elevation_position >= 0) {
                // The horizontal marker maps step e to (int)((14000 - (1000e + 500)) / 111.11) +
                // 14. For example e=0 gives 121+14 = 135 px and e=13 gives 4+14 = 18 px, so each
                // step moves it about 9 px up.
                int vtop = (int) ((14000.0F - (elevation_position * 1000F + 500F)) / 111.11F) + 15 - 1;
                show_graphList.add("<img src=\"./h7.png\" style=\"position:absolute; top:" + vtop + "px; left:14px; height:2px; width:300px; opacity:0.8;\">");
            }

            // The line needs at least 48 characters. Each value is (char - 32)*2, so a space gives
            // 0 and '!' gives 2. Neighbour indices wrap, so n=0 uses index 47 as its left
            // neighbour and n=47 uses index 0 as its right one.
            String bar = reader.readLine();  /* 48 bar heights, one character each */
            for (int n = 0; n < 48; n++) {
                int loop_n = (n+47)%48;
                int loop_nn = (n+1)%48;
                int loop_v = (bar.charAt(loop_n) - 32)*2;
                int loop_v1= (bar.charAt(n) - 32)*2;
                int loop_v2= (bar.charAt(loop_nn) - 32)*2;
                if (loop_v1 > 0) {
                    // Each half bar blends the centre with one neighbour, weighting the centre
                    // three times, then divides by 13. For example a neighbour of 20 and a centre
                    // of 40 give (20+120)/13 = 10 px.
                    int loop_av40 = (loop_v+loop_v1*3)/13;
                    int loop_av42 = (loop_v2+loop_v1*3)/13;

                    // The tops are 180 minus the height, so every bar rests on the baseline drawn
                    // at top 180 below.
                    int loop_show_line = (180 - loop_av40);
                    int loop_showline2 = (180 - loop_av42);
                    // The left edge is n/4 + 6(n+1) + 8. For example n=0 gives 14, n=3 gives 32
                    // and n=4 gives 39. The second half bar starts 3 px further right and is 3 px
                    // wide, or 4 px when n%4 is 3, so it fills the extra pixel at each group of
                    // four.
                    int loop_line0 = n/4+(n+1)*6+7 + 1;
                    int loop_width = 1;
                    if ((n % 4) == 3) {loop_width = 2;}
                    show_graphList.add("<img src=\"./h3.png\"  style=\"position:absolute; top:" + loop_show_line + "px; left:" + loop_line0 + "px;height:" +
                            loop_av40 + "px;width:" + "3" + "px;opacity:0.8;\">");
                    loop_line0 = loop_line0 + 3;
                    show_graphList.add("<img src=\"./h3.png\"  style=\"position:absolute; top:" + loop_showline2 + "px; left:" + loop_line0 + "px;height:" +
                            loop_av42 + "px;width:" + (loop_width+6)/2 + "px;opacity:0.8;\">");
                }
            }
            show_graphList.add("<img id=\"map\" src=\"./h9.png\" style=\"position:absolute;" +
                    " top:180px; left:14px;width:300px;height:1px;opacity:0.6;\">");
            show_graphList.add("</div><br></div>");
            // These closing body and html tags end the whole Map tab page, because this list is
            // joined after mapList.
            show_graphList.add("</div><hr><br></body></html>");
            /* map page */
            mapList.add("<!DOCTYPE html>");
            mapList.add("<html><head>");
            mapList.add("<meta charset=\"utf-8\"/>");
            mapList.add("<meta name='viewport' content='width=device-width, " +
                    "initial-scale=1.0, maximum-scale=2.0, minimum-scale=0.2'>");
            mapList.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
            mapList.add("</head><body>");
            // The fixed 1300px width together with a minimum scale of 0.2 lets the whole map be
            // zoomed out on a phone.
            mapList.add("<div id=\"photo\" style=\"width:1300px; background-color:#fff; margin: 0 auto;\">");
            mapList.add("<p>Map Showing Locations Where Plant Was Found<br>");
            mapList.add("<div class=\"i2\" style=\"position:relative; top:0px; left:" +
                    "-9px; height:"+height_world_map+"px; width:"+width_world_map+"px;\">");
            mapList.add("<img class=\"i3\" src=\"./map/new_map.png\">");
            /* county overlays */
            line = reader.readLine();

            for(int n=0;n<line.length(); n++) {
                // County holds the character code. Position n with '1' draws cnty<n>.png, and 'A',
                // 'B' or 'C' add that letter as a suffix. For example "0A1" draws cnty1A.png and
                // cnty2.png, and other characters draw nothing.
                int county = line.charAt(n);
                if(county=='1') {
                    mapList.add("<img src=\"./map/cnty" + n + ".png\"  style=\"position:absolute; top:0px; left:0px;\">");
                }
                if(county=='A') {
                    mapList.add("<img src=\"./map/cnty" + n + "A.png\"  style=\"position:absolute; top:0px; left:0px;\">");
                }
                if(county=='B') {
                    mapList.add("<img src=\"./map/cnty" + n + "B.png\"  style=\"position:absolute; top:0px; left:0px;\">");
                }
                if(county=='C') {
                    mapList.add("<img src=\"./map/cnty" + n + "C.png\"  style=\"position:absolute; top:0px; left:0px;\">");
                }

            }
            /* observation dots; a row starting with -1 switches the dot style */
            String section_line = reader.readLine();
            // The default dot style, used until a "-1,k" line changes it.
            String code_ch = "<img src=\"./map/dot0.png\"  style=\"position:absolute; opacity: 0.5; top:";
            // The file must hold an empty or "end" line here, because a null line would stop at
            // length().
            while (section_line.length() > 0) {
                // Reading stops at an empty line or any line containing "end". Since "end2" also
                // matches, the line left in section_line tells whether a second map follows.
                if(section_line.contains("end"))
                    break;
                // A point line is "left,top". sub[0] is used as written and only sub[1] is
                // trimmed.
                String[] sub = section_line.split(",");
                if(sub[0].equals("-1")) {
                    // Style codes 2, 3 and 4 each pick their own dot. Codes 5 and 6 pick dot4, and
                    // codes above 6 end on dot5 because that check runs last. For example "-1,7"
                    // selects dot5 at full opacity, and codes of 1 or less keep the current style.
                    int dot_code = Integer.valueOf(sub[1].trim());
                    if(dot_code==2){code_ch = "<img src=\"./map/dot1.png\"  style=\"position:absolute; opacity: 0.6; top:";}
                    if(dot_code==3){code_ch = "<img src=\"./map/dot2.png\"  style=\"position:absolute; opacity: 0.6; top:";}
                    if(dot_code==4){code_ch = "<img src=\"./map/dot3.png\"  style=\"position:absolute; opacity: 0.7; top:";}
                    if(dot_code>4){code_ch = "<img src=\"./map/dot4.png\"  style=\"position:absolute; opacity: 0.8; top:";}
                    if(dot_code>6){code_ch = "<img src=\"./map/dot5.png\"  style=\"position:absolute; opacity: 1; top:";}
                }
                else
                    mapList.add( code_ch + sub[1].trim() + "px; left:" + sub[0] + "px;\">");
                section_line = reader.readLine();
            }

             if (gpslat != 0.0) {
                            /* read file to get edges and boundries */
                            try (InputStream map_stream = c2.getAssets().open("map/maping.txt");
                                 BufferedReader map_reader = new BufferedReader(
                                        new InputStreamReader(map_stream, "UTF-8"))) {

                                // The first two lines of maping.txt each hold a scale and an
                                // offset, separated by a space: first for longitude, then for
                                // latitude.
                                String []sub = map_reader.readLine().split(" ");
                                Double pix_lon=Double.parseDouble(sub[0].trim());
                                Double x_off=Double.parseDouble(sub[1].trim());
                                sub = map_reader.readLine().split(" ");
                                Double pix_lat=Double.parseDouble(sub[0].trim());
                                Double y_off=Double.parseDouble(sub[1].trim());

                                // The pixel position is round(coordinate*scale + offset). For
                                // example a scale of 10 and an offset of 1800 put longitude -120
                                // at 600 px. The two h7 lines then cross at the device position
                                // over the whole map.
                                int fx=(int) Math.round((gpslon*pix_lon+x_off));
                                int fy=(int) Math.round((gpslat*pix_lat+y_off));
                                String local_html;
                                local_html= ("<img src=\"./h7.png\"  style=\"position:absolute; top:0px; left:"+
                                        (fx)+"px;height:"+height_world_map+"px;width:2px;\">");
                                mapList.add(local_html);
                                local_html= ("<img src=\"./h7.png\"  style=\"position:absolute; left:0px; top:"+
                                        (fy)+"px;width:"+width_world_map+"px;height:2px;\">");
                                mapList.add(local_html);


                            } catch (IOException e) {
                                // A missing or unreadable scale file only drops the crosshair, and
                                // the rest of the data file is still read.
                                Toast.makeText(getApplicationContext(), "Taking IOException on map/maping.txt" + e, Toast.LENGTH_LONG).show();
                                Log.w("ExternalStorage", "Error reading map/mapping.txt ", e);
                       }



            }
            /* now go to map 2 */
            if (section_line.contains("end2")) {
                // Closes the first map's div before opening the second map. The final closing div
                // added after this block then closes the second one.
                mapList.add("</div><br>Map Showing Locations Within Park Where Plant Was Found<br>");
                mapList.add("<div class=\"i2\" style=\"position:relative; top:0px; left:" +
                        "-9px; height:"+height_english_map+"px; width:"+width_english_map+"px;\">");
                mapList.add("<img class=\"i3\" src=\"./map/new_map2.png\">");
                section_line=reader.readLine();
                // The second map has its own default dot, and only style codes 2 and 3 change it.
                code_ch="<img src=\"./map/dot6.png\"  style=\"position:absolute; opacity: 0.5; top:";
                while (section_line.length()>0) {
                    if(section_line.contains("end"))
                        break;
                    String[] sub = section_line.split(",");
                    if(sub[0].equals("-1")) {
                        int dot_code = Integer.valueOf(sub[1].trim());
                        if(dot_code==2){code_ch = "<img src=\"./map/dot7.png\"  style=\"position:absolute; opacity: 1; top:";}
                        if(dot_code==3){code_ch = "<img src=\"./map/dot8.png\"  style=\"position:absolute; opacity: 1; top:";}
                    }
                    else
                        mapList.add( code_ch + sub[1].trim() + "px; left:" + sub[0] + "px;\">");
                     section_line = reader.readLine();
                }



                      // Uses the same latitude test and formula as the first map, with that map's
                      // scale lines.
                      if (gpslat != 0.0) {


                            /* read file to get edges and boundries */
                            try (InputStream map_stream = c2.getAssets().open("map/maping.txt");
                                 BufferedReader map_reader = new BufferedReader(
                                        new InputStreamReader(map_stream, "UTF-8"))) {

                                /* skip the world map scale lines */
                                map_reader.readLine();
                                map_reader.readLine();


                                String []sub = map_reader.readLine().split(" ");
                                Double pix_lon=Double.parseDouble(sub[0].trim());
                                Double x_off=Double.parseDouble(sub[1].trim());
                                sub = map_reader.readLine().split(" ");
                                Double pix_lat=Double.parseDouble(sub[0].trim());
                                Double y_off=Double.parseDouble(sub[1].trim());

                                int fx=(int) Math.round((gpslon*pix_lon+x_off));
                                int fy=(int) Math.round((gpslat*pix_lat+y_off));
                                String local_html;
                                local_html= ("<img src=\"./h7.png\"  style=\"position:absolute; top:0px; left:"+
                                        (fx)+"px;height:"+height_english_map+"px;width:2px;\">");
                                mapList.add(local_html);
                                local_html= ("<img src=\"./h7.png\"  style=\"position:absolute; left:0px; top:"+
                                        (fy)+"px;width:"+width_english_map+"px;height:2px;\">");
                                mapList.add(local_html);


                            } catch (IOException e) {
                                Toast.makeText(getApplicationContext(), "Taking IOException on map/maping.txt" + e, Toast.LENGTH_LONG).show();
                                Log.w("ExternalStorage", "Error reading map/mapping.txt ", e);
                            }



                        }







            }
            mapList.add("</div>");

            String photo_line;
            // The description section runs until a line starting with "LINK". DESC1 writes the
            // page head and fc script, DESC2 adds the thumbnail, and DESC3 adds the thumbnail and
            // glossary. NATI and HABI each consume the next line, and any other line is copied
            // into the page.
            section_line=reader.readLine();
            description_included = 0;
            int desc_lines = 0;

            /* description section, ends at the LINK line or end of file */
            while (!section_line.startsWith("LINK")) {
                if(section_line.startsWith ("DESC1")) {
                    descriptionList.add("<!DOCTYPE html>");
                    descriptionList.add("<html lang='en'><head>");
                    descriptionList.add("<meta charset=\"utf-8\"/>");
                    descriptionList.add("<meta name='viewport' content='width=device-width, " +
                            "initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>");
                    descriptionList.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
                    descriptionList.add("<script>");
                    descriptionList.add("function fc(x) {hide_all();\n");
                    descriptionList.add("document.getElementById(x).style.display = 'block';}\n");
                    descriptionList.add("</script>");
                    descriptionList.add("</head>");
                    descriptionList.add("<body>");
                    // The Description tab stays visible when DESC1 appears or when more than five
                    // plain lines are copied. The count is checked before it is incremented, so
                    // the sixth line sets the flag.
                    description_included = 1;
                } else if (section_line.startsWith("DESC2")) {
                        /* put image at top */
                        newname = scientific_name.replace(" x ", " X");
                        descriptionList.add("<img class=\"i1\"  src=\"./thumbs/"+
                                scientific_name.substring(0,1)+"/"+
                                newname.replace(" ","_")+
                                ".jpg\">");
                    }
                    else if (section_line.startsWith("DESC3")) {
                        newname = scientific_name.replace(" x ", " X");
                        descriptionList.add("<img class=\"i1\"  src=\"./thumbs/" +
                                scientific_name.substring(0, 1) + "/" +
                                newname.replace(" ", "_") +
                                ".jpg\">");
                        // The next line lists glossary names separated by commas. hide_all hides
                        // each element with that id, and fc(x) from DESC1 calls it before showing
                        // x, so only one glossary entry is visible at a time.
                        String glossary_names = reader.readLine();
                        String[] glossary_name_array = glossary_names.split(",");
                        descriptionList.add("<script>\n");
                        descriptionList.add("function hide_all() {\n");
                        for (String glossary_name : glossary_name_array) {
                            descriptionList.add(" document.getElementById('" + glossary_name
                                    + "').style.display = 'none';\n");
                        }
                        descriptionList.add("} </script>\n");

                        for (String glossary_name : glossary_name_array) {
                            InputStream glossary_stream;
                            // Each glossary file is copied line by line into the page. A missing
                            // file is only logged and the remaining names are still tried.
                            try { glossary_stream = otherassetManager.open("glossary"+"/"+glossary_name+".txt");
                                BufferedReader br3 = new BufferedReader(new InputStreamReader(glossary_stream, StandardCharsets.UTF_8));
                                String line3;
                                while ((line3 = br3.readLine()) != null) {
                                    descriptionList.add(line3);
                                }
                                glossary_stream.close();
                            } catch (IOException error4) {
                                Log.d("Glossary","Glossary not found for "+glossary_name);}
                        }
                            // Closes the body after the glossary. The closing div, body and html
                            // tags added after the loop follow it.
                            descriptionList.add("</body>\n");
                    } else if (section_line.startsWith ("NATI")) {
                        // The status line is kept for the native or invasive status map built
                        // after the try block.
                        status_string = reader.readLine();
                    } else
                    if (section_line.startsWith ("HABI")) {
                        // The habitat line is read and dropped so it does not reach the
                        // description page.
                        reader.readLine(); }
                    else{
                       // Plain lines get "_X_" rewritten to "_X", which matches the thumbnail
                       // naming used at the top of the method.
                       descriptionList.add(section_line.replace("_X_","_X"));
                        if(desc_lines>4)description_included = 1;
                        desc_lines++;
                    }
                section_line=reader.readLine();
                // A file that ends without a LINK line leaves section_line null. The link and
                // photo reads below are then skipped.
                if (section_line == null) break;
            }
            descriptionList.add("</div>");
            descriptionList.add("</body></html>");

             linkList.add("<!DOCTYPE html>");
            linkList.add("<html><head>");
            linkList.add("<meta charset=\"utf-8\"/>");
            linkList.add("<meta name='viewport' content='width=device-width, " +
                    "initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>");
            linkList.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
            linkList.add("</head><body>");

            // Fixes the link column at 244+46 = 290 px.
            linkList.add("<div id=\"photo\" class=\"i2\" style=\"width:" + (244+46) + "px;" +
                    " background-color:#fff; margin: 0 auto;padding-left:5px;\">");
            if(section_line != null) {
                // The two lines after LINK are description links, then photo links. Entries are
                // separated by "|" and each is "label<TAB>address" with an optional third part
                // shown in parentheses. A line of two characters or fewer omits its heading and
                // block.
                section_line = reader.readLine();
                if (section_line != null && section_line.length() > 2) {
                    linkList.add("<br><div id=\"links\" ><b>Links to Plant Descriptions</b><br>");
                    String[] link_list = section_line.split("\\|");
                    for (String link : link_list) {
                        String[] sub = link.split("\t");
                        linkList.add("<a href=\"" + sub[1] + "\">" + sub[0] + "</a>");
                        if (sub.length > 2) linkList.add("(" + sub[2] + ")");
                        linkList.add("<br>");
                    }
                    linkList.add("</div><br>");
                }}
            // If the previous read returned null, this read is skipped, which keeps later reads
            // off a finished reader.
            if(section_line != null) {
                section_line = reader.readLine();
                if (section_line != null && section_line.length() > 2) {
                    linkList.add("<div><b>Links to Plant Photos</b><br>");
                    String[] link_list = section_line.split("\\|");
                    for (String link : link_list) {
                        String[] sub = link.split("\t");
                        linkList.add("<a href=\"" + sub[1] + "\">" + sub[0] + "</a>");
                        if (sub.length > 2) linkList.add("(" + sub[2] + ")");
                        linkList.add("<br>");
                    }
                    linkList.add("</div>");
                }
            }

            linkList.add(" <br></div>");
            linkList.add("</body></html>");

            /* now read photo section */
            photo_line = null;
            // The photo section needs a line starting with "PHOTOS". Every line after it up to the
            // end of the file is copied unchanged.
            if(section_line !=null)photo_line=reader.readLine();
            if((photo_line==null)||(!photo_line.startsWith("PHOTOS"))){photos_included=0;}else {



                photoList.add("<!DOCTYPE html>");
                photoList.add("<html><head>");
                photoList.add("<meta charset=\"utf-8\"/>");
                photoList.add("<meta name='viewport' content='width=device-width, " +
                        "initial-scale=1.0, maximum-scale=2.0, minimum-scale=0.2'>");
                photoList.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"./mystyle3.css\">");
                photoList.add("</head>");
                photos_included = 0;
                while (photo_line != null) {
                    photo_line = reader.readLine();
                    if (photo_line != null) {
                        // The Photos tab is shown only if at least one line follows the PHOTOS
                        // marker.
                        photos_included = 1;
                        photoList.add(photo_line);
                    }
                }
                photoList.add("</body></html>");
                /* end of photo section */
            }

            // Without a PHOTOS section the photo page holds only these tags, and the Photos tab is
            // hidden.
            photoList.add("</body></html>");



            // The reader is closed only when every read succeeds.
            reader.close();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "Taking IOException"+e, Toast.LENGTH_LONG).show();
            Log.w("ExternalStorage", "Error reading data/xx.txt ", e);
        }


        boolean showing_native_map = false;
        boolean showing_invasive_map=false;
        // Each character of status_string is one region. Its index m_count names the overlay file,
        // so "-nx" draws Native/1.png and Invasive/2.png over the base map.
        if(status_string.indexOf('n')>-1){showing_native_map = true;}
        if(status_string.indexOf('x')>-1){showing_invasive_map = true;}
        if((showing_native_map)||(showing_invasive_map)) {
            infoList.add("<br>Plant Status Map<br>");

            infoList.add("<div style=\"position:relative\">");
            infoList.add("<img src=./nmap/NA2s.png alt=\"native status map\" height=\"100\" width=\"195\" style=\"position:relative\">\n");
            int m_count = 0;
            char[] status_char_array = status_string.toCharArray();
            for (char status_char : status_char_array) {
                if (status_char == 'n') {
                    infoList.add("<img src=./nmap/Native/" + String.valueOf(m_count) + ".png alt=\"native status map\" height=\"100\" width=\"195\" style=\"position:absolute;top:0;left:0;\">\n");
                }
                if (status_char == 'x') {
                    infoList.add("<img src=./nmap/Invasive/" + String.valueOf(m_count) + ".png alt=\"native status map\" height=\"100\" width=\"195\" style=\"position:absolute;top:0;left:0;\">\n");
                }
                m_count++;
            }
            infoList.add("</div>");
            // The legend depends on which marks appear. With native marks only, it shows Native
            // and Not Present. With invasive marks only, it shows Not Native and Not Present. With
            // both, it shows Native, Not Present and Not Native.
            if (showing_native_map) {
                infoList.add("<img src=./nmap/nativebox.png alt=\"native\"> Native ");
                infoList.add("&nbsp;<img src=\"./nmap/notpresentbox.png\" alt=\"native\"> Not Present<br>");
            }
            if (showing_invasive_map && (!showing_native_map)) {
                infoList.add("<img src=./nmap/invasivebox.png alt=\"native\"> Not Native");
                infoList.add("&nbsp;<img src=\"./nmap/notpresentbox.png\" alt=\"native\"> Not Present<br>");
            } else if(showing_invasive_map) {infoList.add("<img src=./nmap/invasivebox.png alt=\"native\"> Not Native<br>");}
        }



        infoList.add("</div><hr><br>");
        infoList.add("</body></html>");
        info_contents = TextUtils.join("\n", infoList);
        // The map page and the graph are joined separately and then concatenated. The graph's
        // closing tags therefore end the Map tab's HTML.
        maps_contents = TextUtils.join("\n", mapList)+TextUtils.join("\n", show_graphList);
        phot_contents = TextUtils.join("\n", photoList);
        description_contents = TextUtils.join("\n", descriptionList);
        links_contents = TextUtils.join("\n", linkList);
        /* hide tabs without content, then start with the photo or info page */
        if(description_included==0){
            findViewById(R.id.Description).setVisibility( View.GONE );}
        if(photos_included==0){
            findViewById(R.id.Photos).setVisibility( View.GONE );}
        if(photos_included!=0)
        {
            Button tab = findViewById(R.id.Photos);
            tab.setSelected(true);
            browser= findViewById(R.id.webView2);
            // The asset base URL lets the "./" image and stylesheet paths in the generated HTML
            // resolve to the app's assets.
            browser.loadDataWithBaseURL("file:///android_asset/",phot_contents,"text/html","UTF-8","");}
         else {
            Button tab = findViewById(R.id.Info);
            tab.setSelected(true);
            browser= findViewById(R.id.webView2);
            browser.loadDataWithBaseURL("file:///android_asset/",info_contents,"text/html","UTF-8","");
        }
        // These settings are applied to the shared WebView after the first load and stay in force
        // for later tab loads. JavaScript must be on for the description page's fc and hide_all
        // functions.
        WebSettings webSettings = browser.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
    }


    /**
     * Each tab handler marks only its own button as selected, then loads its stored page string
     * into the same WebView with the asset base URL.
     */
    public void photosPressed(View view)
    {
        findViewById(R.id.Photos).setSelected(true);
        findViewById(R.id.Info).setSelected(false);
        findViewById(R.id.MapButton).setSelected(false);
        findViewById(R.id.Description).setSelected(false);
        findViewById(R.id.Links).setSelected(false);
        browser= findViewById(R.id.webView2);
        WebView.setWebContentsDebuggingEnabled(true);
        browser.loadDataWithBaseURL("file:///android_asset/",phot_contents,"text/html","UTF-8","");
    }
    public void mapPressed(View view)
    {
        findViewById(R.id.Photos).setSelected(false);
        findViewById(R.id.Info).setSelected(false);
        findViewById(R.id.MapButton).setSelected(true);
        findViewById(R.id.Description).setSelected(false);
        findViewById(R.id.Links).setSelected(false);
        Toast toast = Toast.makeText(getApplicationContext(), "Making the Map.  This may take a while.", Toast.LENGTH_SHORT);
        // Puts the toast at the top of the screen, 270-160 = 110 px down.
        toast.setGravity(Gravity.TOP,0,270-160);
        toast.show();
        browser= findViewById(R.id.webView2);
        WebView.setWebContentsDebuggingEnabled(true);
        browser.loadDataWithBaseURL("file:///android_asset/",maps_contents,"text/html","UTF-8","");
    }
    public void descriptionPressed(View view)
    {
        findViewById(R.id.Photos).setSelected(false);
        findViewById(R.id.Info).setSelected(false);
        findViewById(R.id.MapButton).setSelected(false);
        findViewById(R.id.Description).setSelected(true);
        findViewById(R.id.Links).setSelected(false);
        browser= findViewById(R.id.webView2);
        WebView.setWebContentsDebuggingEnabled(true);
        browser.loadDataWithBaseURL("file:///android_asset/",description_contents,"text/html","UTF-8","");
    }
    public void linksPressed(View view)
    {
        findViewById(R.id.Photos).setSelected(false);
        findViewById(R.id.Info).setSelected(false);
        findViewById(R.id.MapButton).setSelected(false);
        findViewById(R.id.Description).setSelected(false);
        findViewById(R.id.Links).setSelected(true);
        browser= findViewById(R.id.webView2);
        WebView.setWebContentsDebuggingEnabled(true);
        browser.loadDataWithBaseURL("file:///android_asset/",links_contents,"text/html","UTF-8","");
    }
    public void infoPressed(View view)
    {
        findViewById(R.id.Photos).setSelected(false);
        findViewById(R.id.Info).setSelected(true);
        findViewById(R.id.MapButton).setSelected(false);
        findViewById(R.id.Description).setSelected(false);
        findViewById(R.id.Links).setSelected(false);
        browser= findViewById(R.id.webView2);
        WebView.setWebContentsDebuggingEnabled(true);
        browser.loadDataWithBaseURL("file:///android_asset/",info_contents,"text/html","UTF-8","");
    }


}
