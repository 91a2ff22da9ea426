package com.eldelix.hi;

/**
 * Holds one row of the results list: names, family, author, native status, thumbnail path and a
 * check flag ("C" when the plant is in the selected plant list).
 */
class SearchResults {
   private String sName = "";
   private String cName = "";
   private String fName = "";
   private String fName2 = "";
   private String author = "";
   private String nativeStatus = "";
   private String tName = "";
   private String check = "";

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

   public String getFname() {
      return fName;
   }

   public void setFname(String name) {
      fName = name;
   }

   public String getFname2() {
      return fName2;
   }

   public void setFname2(String name) {
      fName2 = name;
   }

   public String getAuthor() {
      return author;
   }

   public void setAuthor(String name) {
      author = name;
   }

   public String getNative() {
      return nativeStatus;
   }

   public void setNative(String status) {
      nativeStatus = status;
   }

   public String getTname() {
      return tName;
   }

   public void setTname(String name) {
      tName = name;
   }

   public String getCheck() {
      return check;
   }

   public void setCheck(String mark) {
      check = mark;
   }
}
