/*
 * Holds app-wide settings shared across screens: a selected log name, a sort flag that starts
 * true, an accepted-names string and a list of integers.
 */
package com.eldelix.hi;

import android.app.Application;

import java.util.ArrayList;

/**
 * This class allows you to maintain global application state.
 */
public class MyApplication extends Application {

   private String selectedLog = "";
   private Boolean sortByScientificName = true;
   private String acceptedNames = "";
   private ArrayList<Integer> winners = new ArrayList<>();


   public String  getSelectedLog() {
      return selectedLog;
   }
   
   public void setSelectedLog(String log) {
      this.selectedLog = log;
   }
   
   public Boolean getSortByScientificName() {
      return sortByScientificName;
   }
   
   public void setSortByScientificName(Boolean sort) {
      this.sortByScientificName = sort;
   }

   public String  getAcceptedNames() {
      return acceptedNames;
   }
   
   public void setAcceptedNames(String names){
      this.acceptedNames = names;
   }

   public void clearWINNERS(){
       winners.clear();
   }

   /**
    * Appends, so repeated values are kept as duplicates in call order.
    */
   public void setWINNER(int value){
       winners.add(value);
   }

   /**
    * Returns the stored list itself, so changes a caller makes to it change the shared state.
    */
   public ArrayList<Integer> getWINNERS(){
       return winners;
   }
}
