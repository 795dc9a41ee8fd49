/*
 * Pairs a cabinet ID and name with its list of VideoPoster items. It does no parsing and is filled
 * only through setters.
 */
package net.drarevex.fetvod.object;

import java.util.ArrayList;

public class FixedCabinetItem {
    private int fixedCabinetId;
    private String name;
    private ArrayList<VideoPoster> fixedCabinetList;

    public FixedCabinetItem() {

    }

    /*
     *  getter(s) && setter(s)
     * */
    public int getFixedCabinetId() {
        return fixedCabinetId;
    }

    public ArrayList<VideoPoster> getFixedCabinetList() {
        return fixedCabinetList;
    }

    public String getName() {
        return name;
    }

    public void setFixedCabinetId(int fixedCabinetId) {
        this.fixedCabinetId = fixedCabinetId;
    }

    /**
     * Stores the caller's list reference, and the getter returns that same list, so changes made
     * through either side are shared. The list is null until set.
     */
    public void setFixedCabinetList(ArrayList<VideoPoster> fixedCabinetList) {
        this.fixedCabinetList = fixedCabinetList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
