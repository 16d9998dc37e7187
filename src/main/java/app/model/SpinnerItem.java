package app.model;

/**
 * One spinner entry: the value sent to the server and the label shown (toString, for
 * ArrayAdapter).
 */
public class SpinnerItem {
    private final String value;
    private final String label;

    public SpinnerItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return value;
    }

    public String getCode() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
