/*
 * Adapts a list of PLdir entries to rows showing the name and species, tinting selected rows.
 * getView reuses a recycled row when given, keeping its child views in a ViewHolder set as the
 * tag, and rebinds text and background from the entry at that position.
 */
package com.eldelix.hi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class PlantListDirAdapter extends BaseAdapter {

   private Context mContext;
   private LayoutInflater mInflater;
   private ArrayList<PLdir> searchArrayList;

   public PlantListDirAdapter(Context context, ArrayList<PLdir> results) {
      mContext = context;
      searchArrayList = results;
      mInflater = LayoutInflater.from(context);
   }

   public int getCount() {
      return searchArrayList.size();
   }

   public Object getItem(int position) {
      return searchArrayList.get(position);
   }

   /**
    * Ids equal positions, so they are not stable when the list changes.
    */
   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         convertView = mInflater.inflate(R.layout.pl_item, null);
         holder = new ViewHolder();

         holder.txtPLdir = convertView.findViewById(R.id.plTextView);
         holder.txtSpecies = convertView.findViewById(R.id.plTextView2);
         holder.rowLayout = convertView.findViewById(R.id.plLinearLayout);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }

      holder.txtPLdir.setText(searchArrayList.get(position).getPLdir());
      holder.txtSpecies.setText(searchArrayList.get(position).getSpecies());

      // Both branches set the background so a recycled row never keeps a previous entry's tint;
      // 0xffc0ffc0 is an opaque light green in ARGB.
      if ( searchArrayList.get(position).getSelected() ) {
         holder.rowLayout.setBackgroundColor(0xffc0ffc0);
      } else {
         holder.rowLayout.setBackgroundColor(Color.WHITE);
      }
      return convertView;
   }

   static class ViewHolder {
      TextView txtPLdir;
      TextView txtSpecies;
      LinearLayout rowLayout;
   }
}
