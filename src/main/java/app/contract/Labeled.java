/*
 * Declares a generic contract whose one method returns a text label.
 */
package app.contract;

public interface Labeled<T> {
    String getLabel();
}
