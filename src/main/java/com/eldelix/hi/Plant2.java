/*
 * Plain holder for one observation on a plant list. Every field starts as an empty string, so a
 * getter returns null only after a setter was given null. The setters store what they get without
 * any checks.
 */
package com.eldelix.hi;

/**
 * Holds one observation of a plant list: names, date, location, elevation and comment.
 */
class Plant2 {
   private String sName = "";
   private String cName = "";
   /**
    * Date, location and elevation are kept as text, not parsed, so whatever format the caller
    * stores comes back unchanged.
    */
   private String dateTime = "";
   private String latLon = "";
   private String elev = "";
   private String comment = "";

   public String getSname() {
      return sName;
   }

   public void setSname(String name) {
      sName = name;
   }

   public String getCname() {
      return cName;
   }

   public void setCname(String name) {
      cName = name;
   }

   public String getDateTime() {
      return dateTime;
   }

   public void setDateTime(String date) {
      dateTime = date;
   }

   public String getLatLon() {
      return latLon;
   }

   public void setLatLon(String location) {
      latLon = location;
   }

   public String getElev() {
      return elev;
   }

   public void setElev(String elevation) {
      elev = elevation;
   }

   public String getComment() {
      return comment;
   }

   public void setComment(String text) {
      comment = text;
   }
}
