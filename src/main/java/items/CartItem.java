package items;

/**
 * One line of a cart as a list shows it.
 */
public interface CartItem {
    String getName();

    String getDescription();

    String getSubtitle();

    int getViewType();

    String getCode();

    String getDetail();

    String getExtra();
}
