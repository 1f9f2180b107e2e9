/*
 * Event object whose five values are set in the constructor and exposed only through getters, so a
 * subscriber sees the filter exactly as posted.
 */
package com.valsadex.owner.common.body;

/**
 * EventBus 事件：设备/表计列表的筛选条件。updaterAll 为 true 时清空筛选并刷新全部
 */
public class EvenDeviceMsgPost {
    private boolean updaterAll;
    private String unitName;
    private String floorID;
    /**
     * Boxed Integer, so it may be null, unlike updaterAll.
     */
    private Integer status;
    private String search;

    public EvenDeviceMsgPost(boolean updaterAll, String unitName, String floorID, Integer status, String search) {
        this.updaterAll = updaterAll;
        this.unitName = unitName;
        this.floorID = floorID;
        this.status = status;
        this.search = search;
    }

    public boolean isUpdaterAll() {
        return updaterAll;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getFloorID() {
        return floorID;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSearch() {
        return search;
    }
}
