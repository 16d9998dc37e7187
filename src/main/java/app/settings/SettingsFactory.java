/*
 * Each call gives a new, separate XmlSettings that starts disabled.
 */
package app.settings;

public final class SettingsFactory {
    private SettingsFactory() {
    }

    public static XmlSettings create() {
        return new XmlSettings();
    }
}
