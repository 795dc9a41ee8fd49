package net.drarevex.fetvod.object;

/**
 * 首頁片櫃 (cabinet/memberlist 的 cabinetListDetail 項目): the cabinet's id and title; its posters are
 * kept by the caller.
 */
public class CabinetItem {
    private int cabinetId;
    private String name = "";

    public CabinetItem() {
    }

    public int getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(int cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
