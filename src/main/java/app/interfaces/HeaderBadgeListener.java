package app.interfaces;

/**
 * Refreshes the cart and pull list badges in the header.
 */
public interface HeaderBadgeListener {
    void notifyCartBadge();

    void notifyPullListBadge();
}
