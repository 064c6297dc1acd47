package com.bralavan.draw.togetherDraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 创作星球作品列表：每组图(草图、成图)占一行，下面是爱心数
public class DrawListAdapter extends RecyclerView.Adapter<DrawListAdapter.ViewHolder> {
    private static final String TAG = "DrawListAdapter";
    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before setDataSource.
     */
    private List<JSONObject> list = new ArrayList<>();
    private int screenWidth;
    private OnItemClickListener itemListener;
    private OnLoveClickListener loveListener;

    public interface OnItemClickListener {
        void onClick(Integer index);
    }

    public interface OnLoveClickListener {
        void onClick(Integer index, TextView targetView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout imageList;
        LinearLayout heartBtn;
        TextView loveStr;

        public ViewHolder(View view) {
            super(view);
            imageList = view.findViewById(R.id.imageList);
            heartBtn = view.findViewById(R.id.heart_btn);
            loveStr = view.findViewById(R.id.love_str);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(Context context, List<JSONObject> list, int screenWidth) {
        this.mContext = context;
        // The caller's list is kept by reference, not copied, so later changes to it show only
        // after another notify.
        this.list = list;
        this.screenWidth = screenWidth;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener itemListener, OnLoveClickListener loveListener) {
        this.itemListener = itemListener;
        this.loveListener = loveListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.together_draw_square_list_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders are recycled, so image views from a previously bound row must be removed first.
        holder.imageList.removeAllViews();
        try {
            JSONObject data = list.get(position);
            JSONArray groups = data.getJSONArray("works_detail");
            // Tiles are scaled from 90 px on a 640-wide design. With screenWidth 1280, size is
            // 180, and image j of group i is placed at left j*180, top i*180.
            int size = 90 * screenWidth / 640;
            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONArray(i);
                for (int j = 0; j < group.length(); j++) {
                    ImageView image = new ImageView(mContext);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                    params.setMargins(j * size, i * size, 0, 0);
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(group.getString(j)).into(image);
                    holder.imageList.addView(image);
                }
            }
            holder.loveStr.setText(data.getString("love_str"));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Listeners get the position at bind time, which is the index into list.
        holder.itemView.setOnClickListener(v -> itemListener.onClick(position));
        // The row's love TextView is passed so the listener can update the count in place.
        holder.heartBtn.setOnClickListener(v -> loveListener.onClick(position, holder.loveStr));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
