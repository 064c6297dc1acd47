/*
 * Shares pay-screen state through four separate LiveData holders: vip type, logo, logo bar and the
 * chosen VipMemberCard. Each setter pushes a new value with setValue, so observers see it at once,
 * and each getter returns the mutable holder itself, so callers can both observe and write it.
 * VipMemberAdapter is one writer, calling setCard when a card is tapped.
 */
package com.bralavan.draw.pay.ui.pay;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PayViewModel extends ViewModel {

    /**
     * LiveData.setValue must be called on the main thread; it asserts this and throws otherwise.
     */
    public void setVipType(String value) {
        this.vipType.setValue(value);
    }

    public MutableLiveData<String> getVipType() {
        return vipType;
    }
    private final MutableLiveData<String> vipType = new MutableLiveData<>();

    private final MutableLiveData<String> logo = new MutableLiveData<>();
    public void setLogo(String value) {
        this.logo.setValue(value);
    }
    public MutableLiveData<String> getLogo() {
        return logo;
    }

    private final MutableLiveData<String> logoBar = new MutableLiveData<>();
    public void setLogoBar(String value) {
        this.logoBar.setValue(value);
    }
    public MutableLiveData<String> getLogoBar() {
        return logoBar;
    }

    /**
     * Holds the instance from the adapter's list, not a copy, so later changes to its selected
     * flag are seen through this value too.
     */
    private final MutableLiveData<VipMemberCard> card = new MutableLiveData<>();
    public void setCard(VipMemberCard value) { this.card.setValue(value);}
    public MutableLiveData<VipMemberCard> getCard() { return card; }

}
