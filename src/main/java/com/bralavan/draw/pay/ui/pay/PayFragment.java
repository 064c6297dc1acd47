/*
 * Shows a membership purchase screen. On view creation it requests payment data, converts the
 * reply into a PayBean and passes it to the UI thread through uiHandler as message 1001.
 * onUiMessage then builds the horizontal list of plan cards and pushes the title, logos and
 * preselected card into PayViewModel, whose observers fill in the price, order and QR code views.
 * After that first render it polls payment status with a three-second delay before each request.
 * When a reply carries memberInfo, it stores that reply through config.updateVipInfo and closes
 * the activity.
 */
package com.bralavan.draw.pay.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.draw.ChatableFragment;
import com.bralavan.draw.MainApplication;
import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.http.HttpConfig;
import com.bralavan.draw.http.NluResponse;
import com.bralavan.draw.http.contract.NluCallback;
import com.bralavan.draw.media.onTtsListener;
import com.bralavan.draw.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PayFragment extends ChatableFragment {

    private static final String TAG = "PayFragment";
    private PayViewModel mViewModel;
    private TextView historyView;
    private TextView titleView;
    private ImageView bigVipImage;
    /**
     * An empty value means no big-VIP link. The click listener ignores taps while it is empty, and
     * toggleBigVipLink hides the section for it.
     */
    private String bigVipLink = "";
    /**
     * Set by showVipMemberList and read right after it in onUiMessage. It stays null until a plan
     * list with at least one entry has been shown.
     */
    private VipMemberCard cardSelected;

    public static PayFragment newInstance() {
        return new PayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 使用 inflater 添加 layout 文件到指定视图
        return inflater.inflate(R.layout.fragment_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment. The same instance is handed to VipMemberAdapter in
        // showVipMemberList, so the adapter and the observers below share its data.
        mViewModel = new ViewModelProvider(this).get(PayViewModel.class);
        // The request goes out before initViewElement assigns the view fields. Its result is
        // applied later, through a uiHandler message.
        this.getPaymentData();
        this.initViewElement();
        observeViewModel();
    }

    public void initViewElement() {

        ImageView backArrow = requireView().findViewById(R.id.backArrow);
        backArrow.setOnClickListener(view -> {
            requireActivity().finish();
        });

        this.titleView = requireView().findViewById(R.id.payTitleText);
        this.historyView = requireView().findViewById(R.id.marqueeText);
        // A TextView must be selected for marquee text to keep scrolling.
        historyView.setSelected(true);

        TextView originPrice = requireView().findViewById(R.id.currentVipOriginPrice);
        // ORs in the strike-through flag so the existing paint flags are kept.
        originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        this.bigVipImage = requireView().findViewById(R.id.goBigVipImage);
        setBigVipClickEvent();
    }

    /**
     * Hides or shows the big-VIP image, title and tips together, using fixed texts. It also stores
     * the link so the click listener reads the current value.
     */
    public void toggleBigVipLink(String link) {
        TextView bigVipTitle = requireView().findViewById(R.id.goBigVipTitle);
        TextView bigVipTips = requireView().findViewById(R.id.goBigVipTips);

        if (link.isEmpty()) {
            this.bigVipImage.setVisibility(View.GONE);
            bigVipTitle.setVisibility(View.GONE);
            bigVipTips.setVisibility(View.GONE);
        } else {
            this.bigVipImage.setVisibility(View.VISIBLE);
            bigVipTitle.setVisibility(View.VISIBLE);
            bigVipTips.setVisibility(View.VISIBLE);
            bigVipTitle.setText("大会员更优惠");
            bigVipTips.setText("点击购买大会员超划算");
        }
        this.bigVipLink = link;

    }

    public void setBigVipClickEvent() {

        // The listener reads bigVipLink when the tap happens, so later toggleBigVipLink calls take
        // effect without registering the listener again. A tap only logs the link.
        bigVipImage.setOnClickListener(view -> {
            if (this.bigVipLink.isEmpty()) {
                return;
            }
            Log.d(TAG, "click to jump big vip: " + this.bigVipLink);
        });
    }

    /**
     * Builds one card per member. Every card shares the same normal, selected and QR background
     * images. Prices are rendered with Double.toString, so a price of 99 becomes "99.0".
     */
    public void showVipMemberList(PayBean data) {

        String memberNormalBg = data.images.memberNormalBg;
        String memberSelectedBg = data.images.memberSelectedBg;

        List<VipMemberCard> cardList = new ArrayList<>();
        data.memberList.forEach(
                member -> {
                    VipMemberCard card = new VipMemberCard();
                    card.unselectedBg = memberNormalBg;
                    card.selectedBg = memberSelectedBg;
                    card.originPrice = "原价: ¥" + member.original_price;
                    card.discount = member.discount;
                    card.name = member.name;
                    card.dailyPrice = member.desc;
                    card.price = Double.toString(member.price);
                    card.skillName = data.skillName;
                    card.orderId = "订单号：" + member.order;
                    card.orderDesc = member.introduce;
                    card.orderQrcode = member.code;
                    card.qrcodeBg = data.images.codeBg;
                    cardList.add(card);
                    // 默认选中第二个套餐，只有一个套餐时选中它
                    if (cardList.size() == Math.min(2, data.memberList.size())) {
                        card.selected = true;
                        this.cardSelected = card;
                    }
                }
        );

        VipMemberAdapter adapter = new VipMemberAdapter(cardList);
        adapter.setViewModel(mViewModel);

        RecyclerView rv = requireView().findViewById(R.id.memberList);
        rv.setAdapter(adapter);
        rv.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // The horizontal LinearLayoutManager lays the plan cards out side by side.
        rv.setLayoutManager(linearLayoutManager);
    }

    public void observeViewModel() {

        // Observers are tied to the view lifecycle, so they stop delivering values once the view
        // is destroyed.
        mViewModel.getVipType().observe(getViewLifecycleOwner(), value -> {
                    this.titleView.setText(value);
                }
        );

        mViewModel.getLogo().observe(getViewLifecycleOwner(), value -> {
            // An empty URL leaves the logo untouched; it only becomes visible once a URL arrives.
            if (value.isEmpty()) {
                return;
            }
            ImageView logo = requireView().findViewById(R.id.paySkillLogo);
            Glide.with(logo).load(value).circleCrop().into(logo);
            logo.setVisibility(View.VISIBLE);
        });

        mViewModel.getLogoBar().observe(getViewLifecycleOwner(), value -> {

            if (value.isEmpty()) {
                return;
            }

            ImageView logo = requireView().findViewById(R.id.paySkillLogoBar);
            Glide.with(logo).load(value).into(logo);
        });

        // Each card value rewrites every order detail text. The two images are loaded only for
        // non-empty URLs, so an empty URL leaves the previously loaded image in place.
        mViewModel.getCard().observe(getViewLifecycleOwner(), value -> {

            TextView currentPrice = requireView().findViewById(R.id.currentVipPrice);
            currentPrice.setText(value.price);

            TextView currentOriginPrice = requireView().findViewById(R.id.currentVipOriginPrice);
            currentOriginPrice.setText(value.originPrice);

            TextView intro = requireView().findViewById(R.id.currentVipIntro);
            intro.setText(value.orderDesc);

            TextView orderId = requireView().findViewById(R.id.currentVipOrderId);
            orderId.setText(value.orderId);

            TextView orderName = requireView().findViewById(R.id.currentVipName);
            // Shown as "skillName | name", for example "Draw | Annual".
            orderName.setText(value.skillName + " | " + value.name);

            if (!value.qrcodeBg.isEmpty()) {
                ImageView qrBg = requireView().findViewById(R.id.vipPayCodeBg);
                Glide.with(qrBg).load(value.qrcodeBg).into(qrBg);
            }

            if (!value.orderQrcode.isEmpty()) {
                ImageView qrcode = requireView().findViewById(R.id.vipPayQrcode);
                Glide.with(qrcode).load(value.orderQrcode).into(qrcode);
            }
        });
    }

    public void getPaymentData() {
        Context context = requireActivity().getApplicationContext();
        // The callback does not touch views itself. A successful reply goes through updateViewData
        // and on to the UI thread.
        HttpConfig.getPayData(context, new NluCallback() {
            @Override
            public onTtsListener onTtsEnd(Call call, NluResponse response) {
                return null;
            }

            @Override
            public void onNluResponse(Call call, NluResponse response) {
                // Converts the untyped response.data tree into a PayBean with the application's
                // shared mapper.
                updateViewData(MainApplication.mapper.convertValue(response.data, PayBean.class));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only shows a toast. It is not retried, so the screen stays
                // empty.
                ToastUtils.show(context, "网络连接失败，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    public void updateViewData(PayBean data) {
        Message msg = new Message();
        msg.obj = data;
        // Code 1001 is the only one onUiMessage acts on.
        msg.what = 1001;
        uiHandler.sendMessage(msg);
    }


    @Override
    public void onUiMessage(Message msg) {
        super.onUiMessage(msg);
        // Other codes get only the base class handling.
        if (msg.what != 1001) {
            return;
        }

        PayBean data = (PayBean) msg.obj;
        // Passing an empty link hides the big-VIP section on every data load.
        this.toggleBigVipLink("");
        this.showVipMemberList(data);

        // For example, skillName "Draw", title "Annual" and userId 42 give "Draw｜Annual（ID：42）",
        // using full-width separators.
        mViewModel.setVipType(data.skillName + "｜" + data.title + "（ID：" + data.userId + "）");
        mViewModel.setLogo(data.skillLogo);
        mViewModel.setLogoBar(data.images.priceLabBg);
        // This must come after showVipMemberList, because that call is what sets cardSelected.
        mViewModel.setCard(cardSelected);

        if (data.broadcastList.size() > 0) {
            // Entries are joined with six spaces, so ["a","b"] becomes "a      b" in one scrolling
            // line.
            historyView.setText(String.join("      ", data.broadcastList));
            historyView.setVisibility(View.VISIBLE);
        } else {
            historyView.setVisibility(View.GONE);
        }

        TextView textView = requireView().findViewById(R.id.currentPriceTip);
        textView.setVisibility(View.VISIBLE);

        // Polling starts only after the first data has been rendered.
        this.checkPayStatus();
    }


    /**
     * Waits 3000 ms on mHandler, then queries the payment status. A failure, or a reply without
     * memberInfo, schedules the next check, so polling repeats until memberInfo arrives or the
     * fragment is detached.
     */
    protected void checkPayStatus() {

        mHandler.postDelayed(() -> {

            Activity activity = getActivity();
            // A detached fragment ends the polling chain, because no further check is scheduled.
            if (activity == null) {
                return;
            }

            HttpConfig.getPayStatus(activity.getApplicationContext(), new NluCallback() {
                @Override
                public onTtsListener onTtsEnd(Call call, NluResponse response) {
                    return null;
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    checkPayStatus();
                }

                @Override
                public void onNluResponse(Call call, NluResponse response) {
                    // A null response or data also ends the chain without another check.
                    if (response == null || response.data == null) {
                        return;
                    }
                    Log.d(TAG, "checkPayStatus: " + response.data.toString());
                    // memberInfo in the reply is the signal to save the membership and leave the
                    // screen; any other reply keeps polling.
                    if (response.data.has("memberInfo")) {
                        config.updateVipInfo(response.data);
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                        return;
                    }
                    checkPayStatus();
                }
            });

        }, 3000);

    }
}
