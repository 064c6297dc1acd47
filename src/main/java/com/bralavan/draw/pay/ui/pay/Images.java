/*
 * Plain holder of five public string fields, carried inside PayBean as its images field.
 */
package com.bralavan.draw.pay.ui.pay;

class Images {
    public String priceLabBg;
    public String codeBg;
    public String memberNormalBg;
    public String memberSelectedBg;
    public String backIcon;
}
