package com.eldelix.hi;

/**
 * Holds one ssnames.txt row: a name, its tally, the accepted name it points to (or its family),
 * common name, status and the row colour.
 */
class Names2 {
   private String name = "";
   private Integer tally = 0;
   private String fName = "";
   private String cName = "";
   private String status = "";
   private int background = 0xffffffff;

   public String getName() {
      return name;
   }

   public void setName(String n) {
      name = n;
   }

   public Integer getTally() {
      return tally;
   }

   public void setTally(Integer t) {
      tally = t;
   }

   public String getFname() {
      return fName;
   }

   public void setFname(String n) {
      fName = n;
   }

   public String getCname() {
      return cName;
   }

   public void setCname(String n) {
      cName = n;
   }

   public String getStatus() {
      return status;
   }

   public void setStatus(String s) {
      status = s;
   }

   public int getBackground() {
      return background;
   }

   public void setBackground(int color) {
      background = color;
   }
}
