package com.bralavan.draw.pay.ui.pay;

/**
 * Plain data holder of public price, order and text fields; PayBean keeps a list of these as
 * memberList, and no shown code reads or converts them.
 */
class MemberList {
    public double price;
    public double original_price;
    public String duration;
    public Object sellerId;
    public int order;
    public String sign;
    public String name;
    public String introduce;
    public String code;
    public String discount;
    public String type;
    public String content;
    public String desc;
}
