/*
 * Immutable holder for one value string that is set at construction.
 */
package app.model;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
