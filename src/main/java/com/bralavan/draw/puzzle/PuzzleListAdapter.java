/*
 * Binds the puzzle JSON items to grid cells, each showing the puzzle image loaded with Glide, a
 * vip badge and three stars. The stars are lit according to the item's tab value. A tapped cell
 * plays a sound and reports its position to the listener the activity sets.
 */
package com.bralavan.draw.puzzle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.R;
import com.bralavan.draw.media.Sound;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PuzzleListAdapter extends RecyclerView.Adapter<PuzzleListAdapter.ViewHolder> {
    private static final String TAG = "DrawPuzzleListAdapter";
    private Context mContext;
    /**
     * Holds the list handed in by setDataSource itself, so items the caller appends appear after
     * the next notify.
     */
    private List<JSONObject> list = new ArrayList<>();
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(Integer position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        TextView vip;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        TextView not_vip;

        public ViewHolder(View view) {
            super(view);
            // 定义控件
            imageView = view.findViewById(R.id.img);
            not_vip = view.findViewById(R.id.not_vip);
            vip = view.findViewById(R.id.vip);
            star1 = view.findViewById(R.id.star1);
            star2 = view.findViewById(R.id.star2);
            star3 = view.findViewById(R.id.star3);
        }
    }

    /**
     * The context is kept for Glide loading and star drawables during binding, so it must be set
     * before the first bind.
     */
    public void setDataSource(Context context, List<JSONObject> l) {
        this.mContext = context;
        this.list = l;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PuzzleListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_puzzle_list_item, parent, false);
        return new PuzzleListAdapter.ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(PuzzleListAdapter.ViewHolder holder, int position) {
        try {
            JSONObject data = list.get(position);
            // Any missing key ends the bind early and is logged, leaving the remaining views as
            // the recycled holder had them.
            Glide.with(mContext).load(data.getString("image")).into(holder.imageView);

            if (!data.getBoolean("vip")) {
                holder.vip.setVisibility(View.GONE);
            } else {
                holder.vip.setVisibility(View.VISIBLE);
            }

            // The item's tab sets how many stars are lit: tab 2 lights star1 and star2 and leaves
            // star3 plain, and tab 0 lights none.
            if (data.getInt("tab") >= 1) {
                holder.star1.setImageDrawable(mContext.getDrawable(R.drawable.star_light));
            } else {
                holder.star1.setImageDrawable(mContext.getDrawable(R.drawable.star));
            }
            if (data.getInt("tab") >= 2) {
                holder.star2.setImageDrawable(mContext.getDrawable(R.drawable.star_light));
            } else {
                holder.star2.setImageDrawable(mContext.getDrawable(R.drawable.star));
            }
            if (data.getInt("tab") >= 3) {
                holder.star3.setImageDrawable(mContext.getDrawable(R.drawable.star_light));
            } else {
                holder.star3.setImageDrawable(mContext.getDrawable(R.drawable.star));
            }

            // The click sends the position captured at bind time to the listener, which must be
            // set before the first tap.
            holder.itemView.setOnClickListener(v -> {
                Sound.playAudio(mContext, "https://cdn.puzzleapp.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                listener.onClick(position);
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
