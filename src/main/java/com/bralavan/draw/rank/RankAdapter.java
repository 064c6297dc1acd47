/*
 * Feeds a JSONArray of rank entries to a list view. For each position it inflates or reuses a
 * rank_item row and fills the index, avatar, name and score text from that entry. The row whose
 * index equals myRankingIndex is highlighted.
 */
package com.bralavan.draw.rank;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankAdapter extends BaseAdapter {
    private final JSONArray data;
    private final Context context;
    /**
     * Index value to highlight. The two-argument constructor leaves it at 0, so then only an entry
     * whose index is 0 would be highlighted.
     */
    private int myRankingIndex;

    public RankAdapter(JSONArray data, Context context, int myRankingIndex) {
        this.data = data;
        this.context = context;
        this.myRankingIndex = myRankingIndex;
    }

    public RankAdapter(JSONArray data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; the entry data is read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; otherwise convertView is
        // filled again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_item,
                    parent, false);
        }
        try {
            // The entry is reparsed from its string form; an element that is not an object throws
            // here and the row is returned unfilled.
            JSONObject rankData = new JSONObject(data.get(position).toString());

            TextView textViewIndex = convertView.findViewById(R.id.index);
            textViewIndex.setText("" + rankData.getInt("index"));

            ImageView imageView = convertView.findViewById(R.id.avatar);
            // The avatar load is skipped when no context was given.
            if(context != null) {
                Glide.with(context).load(rankData.getString("avatar")).into(imageView);
            }
            TextView textViewName = convertView.findViewById(R.id.name);
            textViewName.setText(rankData.getString("name"));

            TextView textViewScore = convertView.findViewById(R.id.scoreText);
            textViewScore.setText(rankData.getString("scoreText"));

            LinearLayout linearLayout = convertView.findViewById(R.id.item);
            // Both branches set the background, so a recycled view never keeps another row's
            // highlight.
            if (rankData.getInt("index") == this.myRankingIndex) {
                linearLayout.setBackgroundColor(Color.parseColor("#FFEA3B"));
            } else {
                linearLayout.setBackgroundColor(Color.argb(0,0,0,0));
            }
        }catch (Exception e){
            // Failures are only logged. Fields set before the error show the new values; the rest
            // keep whatever the reused view showed.
            Log.d("render_rankList_fail",e.toString());
        }
        return convertView;
    }
}
