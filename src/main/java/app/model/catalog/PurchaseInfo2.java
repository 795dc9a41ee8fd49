/*
 * Gson-mapped purchase prompt holding a category id, a purchase type, an image with its key, a
 * title, body text and a price description. Each value is read through a getter, and the class has
 * no setters.
 */
package app.model.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseInfo2 implements Serializable {
    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("image")
    private String image;

    @SerializedName("purchase_type")
    private String purchaseType;

    @SerializedName("image_key")
    private String imageKey;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    public String getCategoryId() {
        return categoryId;
    }

    public String getImage() {
        return image;
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("price_md_desc")
    private String priceDescription;

    @Override
    public String toString() {
        // Builds JSON-like debug text by plain concatenation, so a null field prints as null and
        // quotes inside values are left unescaped. price_md_desc appears under its JSON name,
        // while purchaseType uses the Java field name.
        return " { \"PurchaseInfo\" : {\"image\": \"" + image + "\",\n" +
                "            \"image_key\": \"" + imageKey + "\",\n" +
                "            \"title\": \"" + title + "\",\n" +
                "            \"text\": \"" + text + "\",\n" +
                "            \"price_md_desc\": \"" + priceDescription + "\",\n" +
                "            \"category_id\": \"" + categoryId + "\",\n" +
                "            \"purchaseType\": \"" + purchaseType + "\"}}";
    }
}
