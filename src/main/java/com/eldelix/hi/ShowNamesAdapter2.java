/*
 * Binds each Names2 row, from the list it shares with ShowNames, to a three-line item view and
 * reuses recycled views through a ViewHolder. The row position doubles as the item id. The list is
 * read live, so changes to it appear after notifyDataSetChanged.
 */
package com.eldelix.hi;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ShowNamesAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<Names2> searchArrayList;

    public ShowNamesAdapter2(Context c, ArrayList<Names2> results) {
        // get context and output list so we can find resources later.
        mContext = c;
        searchArrayList = results;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return searchArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return searchArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The three text lines and the layout are looked up and cached only for a newly inflated
        // view; a recycled view gets its holder back from the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.name_item, null);
            holder = new ViewHolder();
            holder.Line1 = view.findViewById(R.id.snLine1);
            holder.Line2 = view.findViewById(R.id.snLine2);
            holder.Line3 = view.findViewById(R.id.snLine3);
            holder.theLayout = view.findViewById(R.id.snLinearLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        Integer tally = searchArrayList.get(i).getTally();
        String sname = searchArrayList.get(i).getName();
        String fname = searchArrayList.get(i).getFname();
        String cname = searchArrayList.get(i).getCname();
        String status = searchArrayList.get(i).getStatus();

        // The colour comes from loadNames and is set on every bind, so a recycled view does not
        // keep the previous row's colour.
        holder.theLayout.setBackgroundColor(searchArrayList.get(i).getBackground());

        // A tally of 0 or more is drawn as an accepted name with its count, the common name in
        // bold, and the forward name with the status. A negative tally is drawn as a synonym with
        // its count made positive and an arrow to the name it points to; for example, a tally of
        // -3 shows "(3)".
        if (tally >= 0) {
            sname = sname.replace(" ×", " × ");
            holder.Line1.setText(sname + "  (" + tally + ")");
            holder.Line1.setTextSize(16);
            holder.Line2.setText("   " + cname);
            holder.Line2.setTextSize(15);
            holder.Line2.setTypeface(null, Typeface.BOLD);

            holder.Line3.setText("   " + fname + "    " + status);
            // Size, typeface and visibility are set in both branches because a recycled view keeps
            // whatever the last row set; a synonym hides Line3, so an accepted row must show it
            // again.
            holder.Line3.setVisibility(View.VISIBLE);
        } else {
            String temp1 = sname.replace(" ×", " × ") + "  (" + (-tally) + ")";
            String temp2 = "→" + fname.replace(" ×", " × ");
            holder.Line1.setText(temp1);
            holder.Line1.setTextSize(15);
            holder.Line2.setText(temp2);
            holder.Line2.setTextSize(16);
            holder.Line2.setTypeface(null, Typeface.ITALIC);
            holder.Line3.setText("");
            holder.Line3.setVisibility(View.GONE);
        }

        return view;
    }

    static class ViewHolder {
        TextView Line1, Line2, Line3;
        LinearLayout theLayout;
    }

}
