/*
 * Immutable pair of title and subtitle strings, set once in the constructor and read through
 * getters.
 */
package app.model;

public class TitleSubtitle {

    private String title;
    private String subtitle;

    public TitleSubtitle(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
