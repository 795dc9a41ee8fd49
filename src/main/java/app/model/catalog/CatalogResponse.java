/*
 * Gson-mapped envelope pairing a data version string with a catalog payload. data starts as an
 * empty CatalogData, so getData returns non-null unless the value is replaced.
 */
package app.model.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatalogResponse implements Serializable {
    @SerializedName("data_version")
    private String dataVersion;

    public CatalogData getData() {
        return data;
    }

    public void setData(CatalogData data) {
        this.data = data;
    }

    @SerializedName("data")
    private CatalogData data = new CatalogData();

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public String getDataVersion() {
        return dataVersion;
    }
}
