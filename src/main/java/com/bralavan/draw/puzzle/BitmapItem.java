/*
 * Plain data holder with package-private fields and no methods; nothing in it checks or derives
 * values.
 */
package com.bralavan.draw.puzzle;

import android.graphics.Bitmap;

// 一块拼图：在原图中的序号，四边凹凸状态(0 直边，1 凸角，-1 凹角)与切法，切出的图片和尺寸
public class BitmapItem {
    int order;
    int topSideStatus, rightSideStatus, bottomSideStatus, leftSideStatus;
    int topSideMode, rightSideMode, bottomSideMode, leftSideMode;
    Bitmap bitmap;
    int width, height;
}
