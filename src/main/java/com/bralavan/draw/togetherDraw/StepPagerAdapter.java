/*
 * Shows one page per step, each with two images loaded by Glide from a JSONArray of URLs, plus a
 * one-based step label. setDataSource must be called before items bind, since it supplies the
 * context and screen width; until then the list is empty and nothing binds. Every size here scales
 * from a 640-wide design to the real screen width.
 */
package com.bralavan.draw.togetherDraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

// 作品详情的分步翻页：每页一组图(草图、成图)和步骤序号
public class StepPagerAdapter extends RecyclerView.Adapter<StepPagerAdapter.ViewHolder> {
    private static final String TAG = "StepPagerAdapter";
    private Context mContext;
    private List<JSONArray> list = new ArrayList<>();
    private int screenWidth;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image1;
        ImageView image2;
        TextView orderText;

        public ViewHolder(View view) {
            super(view);
            image1 = view.findViewById(R.id.image1);
            image2 = view.findViewById(R.id.image2);
            orderText = view.findViewById(R.id.order_text);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(Context context, List<JSONArray> list, int screenWidth) {
        this.mContext = context;
        // The caller's list is kept as given, so later changes to it show only after another
        // notify call.
        this.list = list;
        this.screenWidth = screenWidth;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.together_draw_square_detail_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // e.g. screenWidth 1280 gives 400-pixel images, the first at left 80 and the second at
        // 520, both 60 from the top.
        int size = 200 * screenWidth / 640;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(size, size);
        params1.setMargins(40 * screenWidth / 640, 30 * screenWidth / 640, 0, 0);
        holder.image1.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(size, size);
        params2.setMargins(260 * screenWidth / 640, 30 * screenWidth / 640, 0, 0);
        holder.image2.setLayoutParams(params2);
        // Position 0 shows as step 1.
        holder.orderText.setText("第" + (position + 1) + "步");
        try {
            JSONArray group = list.get(position);
            // Index 0 fills image1 and index 1 fills image2; a group with fewer entries throws,
            // which is logged, and the image views not reached keep whatever they showed before.
            Glide.with(mContext).load(group.getString(0)).into(holder.image1);
            Glide.with(mContext).load(group.getString(1)).into(holder.image2);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
