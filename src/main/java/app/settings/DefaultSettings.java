package app.settings;

import app.util.code.Settings;

/**
 * Adds no members of its own; everything comes from Settings.
 */
public final class DefaultSettings extends Settings {
}
