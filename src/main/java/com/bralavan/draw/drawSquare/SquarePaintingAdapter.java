/*
 * Binds each picture JSON object from DrawSquareActivity's list to a grid cell showing the
 * painting, its flower count and a VIP badge. getView reuses a recycled cell's ViewHolder through
 * the view tag. A tap on a cell calls lookDetail on the hosting activity with that position, so
 * context must be a DrawSquareActivity.
 */
package com.bralavan.draw.drawSquare;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bralavan.draw.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 作品市集作品适配器
public class SquarePaintingAdapter extends BaseAdapter {
    //上下文
    private Context context;
    //数据源
    private List<JSONObject> datas;

    /**
     * Keeps the given list as-is; DrawSquareActivity hands each new adapter a fresh list.
     */
    public SquarePaintingAdapter(Context context, List<JSONObject> datas) {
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
        // The position doubles as the id.
        return position;
    }
    /**
     * 来绘制不同类型item
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        ViewHolder viewHolder = null;
        JSONObject json = (JSONObject) getItem(position);
        if (convertView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.square_painting_item,null);
            viewHolder = new ViewHolder();
            viewHolder.flowerNumber = rootView.findViewById(R.id.flower_number);
            viewHolder.painting = rootView.findViewById(R.id.painting);
            viewHolder.vip_icon = rootView.findViewById(R.id.vip_icon);
            rootView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        try {
            // A missing "isVip" counts as false, so the badge is hidden.
            if(json.optBoolean("isVip", false)){
                viewHolder.vip_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vip_icon.setVisibility(View.GONE);
            }
            viewHolder.flowerNumber.setText(json.optString("flower_num_str"));

            // "painting" is required; the request asks for WebP and is cached on disk in every
            // form Glide keeps.
            GlideUrl glideUrl = new GlideUrl(json.getString("painting"), new LazyHeaders.Builder()
                    .addHeader("Accept", "image/webp")
                    .build());
            Glide.with(context).load(glideUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.painting);
        } catch (JSONException e) {
           Log.e("PaintingAdapter", e.toString());
           // Clearing stops a recycled cell from keeping the previous item's image.
           Glide.with(context).clear(viewHolder.painting);
        }
        // The final position is captured, so the tap opens this item's detail even after the cell
        // is reused.
        rootView.setOnClickListener(v -> {
            ((DrawSquareActivity) context).lookDetail(position);
        });
        return rootView;
    }

    class ViewHolder {
        RoundedImageView painting;
        TextView flowerNumber;
        ImageView vip_icon;
    }
}
