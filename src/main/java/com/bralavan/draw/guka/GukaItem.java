/*
 * Holds one sticker's public, mutable data; isDraw starts false and is changed by GukaImage on
 * each release, while setImage links the item back to its view.
 */
package com.bralavan.draw.guka;

// 一张咕卡贴纸：图片地址、设计稿(1280宽)中的尺寸与位置，以及它在页面上的贴纸视图
public class GukaItem {
    public String src;
    public int width;
    public int height;
    public int left;
    public int top;
    public boolean isDraw = false;
    public GukaImage image;

    public GukaItem(String src, int width, int height, int left, int top) {
        this.src = src;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    public void setImage(GukaImage image) {
        this.image = image;
    }
}
