/*
 * Integer gesture codes, each a distinct power of two, so they can be OR-ed together: PLAY | PAUSE
 * gives 12.
 */
package com.alibaba.ailabs.avesdk;

public class GestureStatusType {
    public final static int NEXT = 2;
    public final static int PREVIOUS = 1;
    public final static int PLAY = 4;
    public final static int PAUSE = 8;
    public final static int BACK = 16;
    public final static int GOOD = 32;
    public final static int ALL = 4096;
}
