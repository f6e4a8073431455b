/*
 * Concrete pro settings activity that adds nothing to the abstract ProSettingsActivity it extends.
 */
package com.jalsavel.nightsky.pro;

public class GoogleProSettingsActivity extends ProSettingsActivity {
}
