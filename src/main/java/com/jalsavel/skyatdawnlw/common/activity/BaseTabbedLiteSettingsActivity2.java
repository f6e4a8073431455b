/*
 * Adds nothing to BaseTabbedLiteSettingsActivity; its subclasses inherit that behaviour unchanged.
 */
package com.jalsavel.skyatdawnlw.common.activity;

public abstract class BaseTabbedLiteSettingsActivity2 extends BaseTabbedLiteSettingsActivity {
}
