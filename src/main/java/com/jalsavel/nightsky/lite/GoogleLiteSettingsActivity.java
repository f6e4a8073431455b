/*
 * Concrete lite settings activity that adds nothing to the abstract LiteSettingsActivity it
 * extends.
 */
package com.jalsavel.nightsky.lite;

public class GoogleLiteSettingsActivity extends LiteSettingsActivity {
}
