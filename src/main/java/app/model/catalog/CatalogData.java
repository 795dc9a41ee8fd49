/*
 * Gson-mapped catalog payload holding hashes for the program descriptions and the playlist
 * schedule. It also holds two insertion-ordered maps keyed by id, one of package descriptions and
 * one of ad configurations.
 */
package app.model.catalog;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.normedex.sdk.liad3.obj.AdConfig;

import java.io.Serializable;

public class CatalogData implements Serializable {
    @SerializedName("description_hash")
    private String descriptionHash;//目錄節目單hash

    @SerializedName("package_infos")
    private LinkedTreeMap<String, PackageInfo2> packageInfos = new LinkedTreeMap<>();//產品id, 產品說明資訊

    @SerializedName("liads")
    private LinkedTreeMap<String, AdConfig> liads = new LinkedTreeMap<>();// 廣告id, 廣告設定

    @SerializedName("schedule_hash")
    private String scheduleHash;//播放清單列表 hash

    public String getDescriptionHash() {
        return descriptionHash;
    }

    public LinkedTreeMap<String, AdConfig> getLiads() {
        return liads;
    }

    public void setDescriptionHash(String descriptionHash) {
        this.descriptionHash = descriptionHash;
    }

    public void setPackageInfos(LinkedTreeMap<String, PackageInfo2> packageInfos) {
        this.packageInfos = packageInfos;
    }

    public void setLiads(LinkedTreeMap<String, AdConfig> liads) {
        this.liads = liads;
    }

    public void setScheduleHash(String scheduleHash) {
        this.scheduleHash = scheduleHash;
    }

    public LinkedTreeMap<String, PackageInfo2> getPackageInfos() {
        return packageInfos;
    }

    public String getScheduleHash() {
        return scheduleHash;
    }
}
