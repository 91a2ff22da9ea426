/*
 * Holds one row's data for PlantListDirAdapter: a name, a species text and a selected flag,
 * starting as empty strings and false.
 */
package com.eldelix.hi;

class PLdir {
   private String plName = "";
   private String species = "";
   private Boolean selected = false;

   public String  getPLdir() {
      return plName;
   }

   public void setPLdir(String name) {
      plName = name;
   }

   public String getSpecies() {
      return species;
   }

   public void setSpecies(String name) {
      species = name;
   }

   public Boolean getSelected() {
      return selected;
   }

   public void setSelected(Boolean isSelected) {
      selected = isSelected;
   }
}
