/*
 * Plain data holder for a pay page: scalar settings and labels, a list of MemberList entries, a
 * list of strings and one Images object. Every field is public and mutable, and no shown code
 * reads or fills it.
 */
package com.bralavan.draw.pay.ui.pay;

import java.util.ArrayList;

public class PayBean {

    public String page;
    public int showMemberIndex;
    public boolean enterPay;
    public int userId;
    public int collectionId;
    public String title;
    public String skillLogo;
    public String skillName;
    public String payWay;

    public ArrayList<MemberList> memberList;
    public ArrayList<String> broadcastList;
    public Images images;
    public String membertts1;
    public String membertts2;
    public String membertts3;

}
