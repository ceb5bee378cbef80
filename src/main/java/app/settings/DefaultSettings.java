package app.settings;

/**
 * Adds no members of its own; everything comes from SettingsBase.
 */
public final class DefaultSettings extends SettingsBase {
}
