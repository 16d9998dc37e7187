package data;

/**
 * The cart that cart lines belong to.
 */
public class Cart {
}
