package com.bralavan.draw.pay.ui.pay;

/**
 * Mutable display model for one card: the adapter reads seven of its strings for texts and
 * backgrounds, flips selected on taps, and PayViewModel carries the chosen instance onward.
 */
public class VipMemberCard {
    public String skillName = "";
    public String unselectedBg = "";
    public String selectedBg = "";
    public String dailyPrice = "";
    public String name = "";
    public String price = "";
    public String originPrice = "";
    public String discount = "";
    public String orderId = "";
    public String orderDesc = "";
    public String orderQrcode = "";
    public String qrcodeBg = "";
    public boolean selected = false;
}
