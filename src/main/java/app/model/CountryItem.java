package app.model;

/**
 * One country spinner entry: the country id and its name (toString, for ArrayAdapter).
 */
public class CountryItem {
    private final int id;
    private final String name;

    public CountryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
