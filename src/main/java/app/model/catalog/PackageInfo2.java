/*
 * Gson-mapped description of one package, holding its category list and three purchase prompts for
 * the buy-now, not-available and not-logged-in states.
 */
package app.model.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageInfo2 implements Serializable {
    @SerializedName("bsm_pkg_categories")
    private ArrayList<PurchaseInfo2> packageCategories;

    public ArrayList<PurchaseInfo2> getPackageCategories() {
        return packageCategories;
    }

    public PurchaseInfo2 getBuyNow() {
        return buyNow;
    }

    public PurchaseInfo2 getNotAvailableInfo() {
        return notAvailableInfo;
    }

    public PurchaseInfo2 getNotLogin() {
        return notLogin;
    }

    @SerializedName("buy_now")
    private final PurchaseInfo2 buyNow = new PurchaseInfo2();

    @SerializedName("not_available_info")
    private final PurchaseInfo2 notAvailableInfo = new PurchaseInfo2();

    @SerializedName("not_login")
    private final PurchaseInfo2 notLogin = new PurchaseInfo2();

    @Override
    public String toString() {
        // Builds JSON-like debug text holding the category list, buy_now and not_available_info,
        // each rendered through its own toString.
        return " { \"PackageInfo\" : {\"bsm_pkg_categories\": \"" + packageCategories + "\",\n" +
                "            \"buy_now\": \"" + buyNow + "\",\n" +
                "            \"not_available_info\": \"" + notAvailableInfo + "\"}}";
    }
}
