/*
 * Pair of int screen coordinates, fixed at construction and read only through getters.
 */
package com.valsadex.owner.common.body;

/**
 * EventBus 事件：列表上最后一次触摸的屏幕坐标，用来定位长按菜单
 */
public class EvenMeterPoint {
    private int x;
    private int y;

    public EvenMeterPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
