/*
 * Binds each painting's JSON object from the album page to a grid cell: a running number, the
 * image loaded with Glide, and either competition details or a join button. Cells are recycled
 * through a ViewHolder kept in the view's tag. Clicks call back into the host activity, so context
 * must be a MyPictureAlbumActivity: the join button passes the id and painting URL to
 * joinCompetition, and a tap on the cell passes the id to jumpDetail.
 */
package com.bralavan.draw.pictureAlbum;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintingAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference; the activity builds a new list and a new adapter for each reply.
     */
    private List<JSONObject> datas;

    public PaintingAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, because the JSON id is read only when a click
        // happens.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final JSONObject info = (JSONObject) getItem(i);
        final ViewHolder holder;
        // Inflates and caches the child views only for a new cell; a recycled cell reuses the
        // holder from its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.painting_item, null);
            holder = new ViewHolder();
            holder.order = view.findViewById(R.id.order);
            holder.btn_join = view.findViewById(R.id.btn_join);
            holder.painting = view.findViewById(R.id.painting);
            holder.has_join = view.findViewById(R.id.has_join);
            holder.competition = view.findViewById(R.id.competition);
            holder.flower_number = view.findViewById(R.id.flower_number);
            holder.flower_number_box = view.findViewById(R.id.flower_number_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // The number starts at 1 and restarts on every page, so item 0 shows "1".
            holder.order.setText((i + 1) + "");

            // Wraps the URL with an Accept header that asks for WebP images.
            GlideUrl imageUrl = new GlideUrl(
                    info.getString("painting"),
                    new LazyHeaders.Builder()
                            .addHeader("Accept", "image/webp")
                            .build());

            // DiskCacheStrategy.ALL caches both the downloaded data and the resized image, so
            // scrolling back does not download again.
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.painting);


            // A competition value above 0 marks an entered painting. It hides the join button and
            // shows the issue label, so a value of 3 shows "第3期", along with the flower count.
            if (info.getInt("competition") > 0) {
                holder.btn_join.setVisibility(View.INVISIBLE);
                holder.has_join.setVisibility(View.VISIBLE);
                holder.competition.setText("第" + info.getInt("competition") + "期");
                holder.competition.setVisibility(View.VISIBLE);
                // get() with string concatenation turns flower_num into text whatever JSON type it
                // has.
                holder.flower_number.setText(info.get("flower_num") + "");
                holder.flower_number_box.setVisibility(View.VISIBLE);
            } else {
                holder.btn_join.setVisibility(View.VISIBLE);
                holder.has_join.setVisibility(View.GONE);
                holder.competition.setVisibility(View.GONE);
                holder.flower_number_box.setVisibility(View.GONE);
                // 参加按钮
                holder.btn_join.setOnClickListener((v) -> {
                    try {
                        ((MyPictureAlbumActivity) context).joinCompetition(
                                info.getInt("id"),
                                info.getString("painting")
                        );
                    } catch (JSONException e) {
                        Log.e("PaintingAdapter", e.toString());
                    }
                });
            }


            // 详情页
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((MyPictureAlbumActivity) context).jumpDetail(info.getInt("id"));
                    } catch (JSONException e) {
                        Log.e("PaintingAdapter", e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            Log.e("PaintingAdapter", e.toString());
        }

        return view;
    }

    /**
     * Caches the child lookups for one cell so recycling skips findViewById.
     */
    class ViewHolder {
        TextView order;
        ImageView btn_join;
        RoundedImageView painting;
        CardView has_join;
        TextView competition;
        TextView flower_number;
        LinearLayout flower_number_box;
    }

}
