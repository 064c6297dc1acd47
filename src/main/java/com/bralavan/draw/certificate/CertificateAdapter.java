/*
 * Binds certificate rows from a list of JSON objects to a grid. Each row loads the "certificate"
 * and "painting" images with Glide and shows the "competition" number, and a tap hands the row
 * back to CertificateActivity.jumpDetail.
 */
package com.bralavan.draw.certificate;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateAdapter extends BaseAdapter {

    private Context context;

    private List<JSONObject> datas;

    public CertificateAdapter(Context context, List<JSONObject> datas) {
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
        // Rows have no stable ids, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final JSONObject info = (JSONObject) getItem(i);
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; recycled rows reuse the
        // views cached in their ViewHolder tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.certificate_item, null);
            holder = new ViewHolder();
            holder.certificate_box = view.findViewById(R.id.certificate_box);
            holder.painting = view.findViewById(R.id.painting);
            holder.competition_num = view.findViewById(R.id.competition_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            Glide.with(context).load(info.getString("certificate")).into(holder.certificate_box);
            Glide.with(context).load(info.getString("painting")).into(holder.painting);
            // For example, competition 12 displays as 第12期. The bindings run in order, so a
            // missing key stops the ones after it and is only logged.
            holder.competition_num.setText("第" + info.getInt("competition") + "期");
        } catch (JSONException e) {
            Log.e("CertificateAdapter", e.toString());
        }

        // 详情页
        view.setOnClickListener(v -> ((CertificateActivity) context).jumpDetail(info));
        // The click listener above is set on every bind, so a recycled row opens its current item.
        // The cast requires context to be a CertificateActivity.
        return view;
    }

    class ViewHolder {
        ImageView certificate_box;
        ImageView painting;
        TextView competition_num;
    }
}
