/*
 * Adapts a list of SearchResults to list rows, one row per entry at the same index. getView
 * inflates a row layout only when no recycled row is given, caching its child views in a
 * ViewHolder kept as the row's tag, then fills every field from the entry each time, so a reused
 * row never keeps data from its previous entry.
 */
package com.eldelix.hi;

import android.content.Context;
import android.graphics.Color;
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

class MyCustomBaseAdapter extends BaseAdapter {

   private Context mContext;
   private LayoutInflater mInflater;
   private ArrayList<SearchResults> searchArrayList;

   public MyCustomBaseAdapter(Context context, ArrayList<SearchResults> results) {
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
      // The row id is just the position, so ids shift if the list changes.
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         convertView = mInflater.inflate(R.layout.list_item, null);
         holder = new ViewHolder();
         holder.txtSname = convertView.findViewById(R.id.sName);
         holder.txtCname = convertView.findViewById(R.id.cName);

         holder.txtFname = convertView.findViewById(R.id.fName);
         holder.txtFname2 = convertView.findViewById(R.id.fName2);

         holder.txtNative = convertView.findViewById(R.id.fNative);
         holder.txtAuthor = convertView.findViewById(R.id.theAuthor);

         holder.imgTname = convertView.findViewById(R.id.icon);
         holder.imgCheck = convertView.findViewById(R.id.checkMark);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }

      // Shows a spaced lowercase x as the multiplication sign, so "A x b" displays as "A × b".
      holder.txtSname.setText(searchArrayList.get(position).getSname().replace(" x ", " \u00d7 "));
      holder.txtCname.setText(searchArrayList.get(position).getCname());
      holder.txtFname.setText(searchArrayList.get(position).getFname());
      holder.txtFname2.setText(searchArrayList.get(position).getFname2());
      holder.txtAuthor.setText(searchArrayList.get(position).getAuthor());

      String txtNative = searchArrayList.get(position).getNative();
      holder.txtNative.setText(txtNative);
      // Colours the status text: green for "Native", amber for "Polynesian", dark red for any
      // other value.
      if (txtNative.equals("Native")) {
         holder.txtNative.setTextColor(Color.rgb(0, 130, 0));
      } else if (txtNative.equals("Polynesian")){
         holder.txtNative.setTextColor(Color.rgb(200, 160, 0));
      } else {
         holder.txtNative.setTextColor(Color.rgb(100, 0, 0));
      }
      Drawable d = null;
      // The asset path is the Tname with " x " turned into " X", so "A x b" becomes "A Xb"; if the
      // asset can't be opened d stays null and the image is cleared rather than left over from a
      // recycled row.
      try (InputStream thumb = mContext.getAssets().open(searchArrayList.get(position).getTname().replace(" x ", " X"))) {
         d = Drawable.createFromStream(thumb, null);
      } catch (IOException e) {
      }
      holder.imgTname.setImageDrawable(d);
      // "C" marks a plant already added to the selected plant list.
      if (searchArrayList.get(position).getCheck().equals("C")) {
         holder.imgCheck.setImageResource(R.drawable.green_checked_box);
      } else {
         holder.imgCheck.setImageDrawable(null);
      }

      return convertView;
   }

   static class ViewHolder {
      TextView txtSname;
      TextView txtCname;
      TextView txtFname;
      TextView txtFname2;
      ImageView imgTname;
      ImageView imgCheck;
      TextView txtAuthor;
      TextView txtNative;
   }
}
