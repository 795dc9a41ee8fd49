package net.drarevex.fetvod.object;

import org.json.JSONObject;

/**
 * 劇照 (image/list 的 imageUrlList 項目). The episode label and the running index are set by the
 * list that holds the image; the selection marks the still shown large.
 */
public class ImageItem {
    private String imageUrl = "";
    private String episode = "";
    private int index;
    private boolean selected;

    public ImageItem(JSONObject json) {
        if (json == null) {
            return;
        }
        imageUrl = json.optString("imageUrl");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
