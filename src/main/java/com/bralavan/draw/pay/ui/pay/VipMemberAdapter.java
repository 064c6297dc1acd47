/*
 * Shows VipMemberCard items in a RecyclerView and keeps at most one selected, marked by each
 * card's own selected flag. A tap clears every selected card, asks RecyclerView to rebind those
 * rows, marks the tapped card, sends it to PayViewModel.setCard and redraws its row at once.
 * Binding and tap updates both go through updateViewItem, which derives background, scale, colours
 * and texts from the flag alone.
 */
package com.bralavan.draw.pay.ui.pay;

import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.R;

import java.util.List;

/**
 * Provide views to RecyclerView with data from a list of VipMemberCard.
 */
public class VipMemberAdapter extends RecyclerView.Adapter<VipMemberAdapter.ViewHolder> {

    private static final String TAG = "VipMemberAdapter";
    /**
     * Kept by reference, so selection changes made here are visible to whoever passed the list in.
     */
    private final List<VipMemberCard> localDataSet;
    /**
     * Must be set through setViewModel before any card is tapped, since the click handler calls
     * setCard on it.
     */
    private PayViewModel viewModel;

    public VipMemberAdapter(List<VipMemberCard> dataSet) {
        localDataSet = dataSet;
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View cardView;
        private final ImageView bgView;
        private final TextView oldPriceView;
        private final TextView dailyPriceView;
        private final TextView vipMemberNameView;
        private final TextView vipMemberTagView;
        private final TextView vipMemberPriceView;
        private final TextView discountView;

        /**
         * Looks every child view up once, so binding only reuses the stored references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.vipMemberCard);
            bgView = itemView.findViewById(R.id.vipMemberBg);
            oldPriceView = itemView.findViewById(R.id.vipMemberOriginPrice);
            dailyPriceView = itemView.findViewById(R.id.dailyPrice);
            vipMemberNameView = itemView.findViewById(R.id.vipMemberName);
            vipMemberTagView = itemView.findViewById(R.id.vipMemberTag);
            vipMemberPriceView = itemView.findViewById(R.id.vipMemberPrice);
            discountView = itemView.findViewById(R.id.vipMemberDiscount);
        }

        public View getCardView() {
            return cardView;
        }

        public ImageView getBackgroundView() {
            return bgView;
        }

        public TextView getOldPriceView() {
            return oldPriceView;
        }

        public TextView getDailyPriceView() {
            return dailyPriceView;
        }

        public TextView getVipMemberNameView() { return vipMemberNameView; }

        public TextView getVipMemberTagView() {
            return vipMemberTagView;
        }

        public TextView getVipMemberPriceView() {
            return vipMemberPriceView;
        }

        public TextView getDiscountView() {
            return discountView;
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pay_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        VipMemberCard card = localDataSet.get(position);
        // The listener captures this bind's card and holder; rebinding a recycled row replaces it,
        // so a tap always acts on the card currently shown.
        holder.getCardView().setOnClickListener( view -> {
            Log.d(TAG, "vip member card clicked: " + card.name);

            // 清除其它，保留本身
            for (int i = 0; i < localDataSet.size(); ++i) {
                VipMemberCard c = localDataSet.get(i);
                if (c.selected) {
                    c.selected = false;
                    // Makes RecyclerView rebind that row, so it is redrawn with the updated flag.
                    notifyItemChanged(i);
                }
            }

            // The loop has already cleared this card, so the toggle always gives true: tapping a
            // selected card keeps it selected. Example: card 2 selected, tap card 2, the loop sets
            // it false, then the toggle sets it true.
            card.selected = !card.selected;
            this.viewModel.setCard(card);
            // Redraws this row straight away; the loop only rebinds it if it was already selected.
            updateViewItem(holder, card);
        });

        updateViewItem(holder, card);
    }

    /**
     * Sets every styled attribute in both branches, so a recycled row keeps nothing from the card
     * it showed before.
     */
    public void updateViewItem(ViewHolder holder, VipMemberCard card) {

        // Glide.into() replaces any pending load on the same ImageView, so a fast rebind doesn't
        // show the previous card's background.
        if (card.selected) {
            // 替换背景图
            Glide.with(holder.getBackgroundView())
                    .load(card.selectedBg)
                    .into(holder.getBackgroundView());
        } else {
            // 替换背景图
            Glide.with(holder.getBackgroundView())
                    .load(card.unselectedBg)
                    .into(holder.getBackgroundView());
        }

        // OR adds the strike-through bit and keeps the other paint flags, and repeated binds leave
        // it unchanged.
        holder.getOldPriceView().setPaintFlags(holder.getOldPriceView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.getOldPriceView().setText(card.originPrice);

        // Unselected cards shrink to 90% and use light text; the selected card is full size with
        // gray, black and red text.
        if (!card.selected) {
            holder.getCardView().setScaleX(0.9F);
            holder.getCardView().setScaleY(0.9F);
            // 不选择的颜色配置
            int priceTextColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.payWhiteText);
            int nameTextColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.white);
            int primaryTextColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.white);
            holder.getOldPriceView().setTextColor(priceTextColor);
            holder.getDailyPriceView().setTextColor(priceTextColor);
            holder.getVipMemberNameView().setTextColor(nameTextColor);
            holder.getVipMemberTagView().setTextColor(primaryTextColor);
            holder.getVipMemberPriceView().setTextColor(primaryTextColor);
        } else {
            holder.getCardView().setScaleX(1.0F);
            holder.getCardView().setScaleY(1.0F);

            // 选择的颜色配置
            int priceTextColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.payGrayText);
            int nameTextColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.payBlackText);
            int primaryTextColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.payRedText);
            holder.getOldPriceView().setTextColor(priceTextColor);
            holder.getDailyPriceView().setTextColor(priceTextColor);
            holder.getVipMemberNameView().setTextColor(nameTextColor);
            holder.getVipMemberTagView().setTextColor(primaryTextColor);
            holder.getVipMemberPriceView().setTextColor(primaryTextColor);
        }

        // Texts come straight from the card's preformatted strings; no number formatting happens
        // here.
        holder.getVipMemberNameView().setText(card.name);
        holder.getDailyPriceView().setText(card.dailyPrice);
        holder.getOldPriceView().setText(card.originPrice);
        holder.getVipMemberPriceView().setText(card.price);
        holder.getDiscountView().setText(card.discount);
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Stores the model that tap handlers pass the chosen card to.
     */
    public void setViewModel(PayViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public PayViewModel getViewModel() {
        return this.viewModel;
    }

}
