/*
 * Immutable holder for one label string that is set at construction.
 */
package app.model;

public class LabelHolder {
    private String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
