/*
 * Adapts a list of Plant2 records to rows with a thumbnail, names, date, location and comment.
 * getView reuses a recycled row through a ViewHolder kept as its tag and rebinds every field from
 * the record at that position. Each thumbnail is read from app assets under a path built from the
 * Sname text.
 */
package com.eldelix.hi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class PlantListDirAdapter2 extends BaseAdapter {

   private Context mContext;
   private LayoutInflater mInflater;
   private ArrayList<Plant2> searchArrayList;

   public PlantListDirAdapter2(Context context, ArrayList<Plant2> results) {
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

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         convertView = mInflater.inflate(R.layout.plant_list_item, null);
         holder = new ViewHolder();
         holder.icon = convertView.findViewById(R.id.icon);
         holder.sName = convertView.findViewById(R.id.sName);
         holder.cName = convertView.findViewById(R.id.cName);
         holder.fDate = convertView.findViewById(R.id.fDate);
         holder.fLoc = convertView.findViewById(R.id.fLoc);
         holder.fcomment = convertView.findViewById(R.id.fcomment);

         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }

      // Turns the " X" form into a spaced multiplication sign, so "A Xb" shows as "A × b".
      holder.sName.setText(searchArrayList.get(position).getSname().replace(" X", " \u00d7 "));
      holder.cName.setText(searchArrayList.get(position).getCname());
      holder.fDate.setText(searchArrayList.get(position).getDateTime());

      String latLon = searchArrayList.get(position).getLatLon();
      String elev = searchArrayList.get(position).getElev();

      // Elevation is appended only when present: "10.5, 20.25" with "300" gives "10.5, 20.25,
      // 300"; with an empty elevation the text stays as it is.
      if ( !elev.equals("") ) {
         latLon = latLon + ", " + elev;
      }

      holder.fLoc.setText(latLon);
      String fcomment = searchArrayList.get(position).getComment();
      holder.fcomment.setText(fcomment);

      // The path uses the first character as a folder and the Sname with " x " as " X" and spaces
      // as underscores, so "Ab x cd" maps to thumbs/A/Ab_Xcd.jpg.
      String asset = "thumbs/" + searchArrayList.get(position).getSname().substring(0,1) + "/" +
            searchArrayList.get(position).getSname().replace(" x ", " X").replace(" ", "_") + ".jpg";
      try (InputStream thumb = mContext.getAssets().open(asset)) {
         Drawable d = Drawable.createFromStream(thumb, null);
         holder.icon.setImageDrawable(d);
      }catch(IOException ex) {
         holder.icon.setImageResource(R.drawable.blank9);
      }

      return convertView;
   }

   static class ViewHolder {
      ImageView icon;
      TextView sName;
      TextView cName;
      TextView fDate;
      TextView fLoc;
      TextView fcomment;
   }
}
