/*
 * Pro settings activity that replaces the inherited store links with one AmazonStoreLinks
 * instance, created along with the activity.
 */
package com.jalsavel.nightsky.pro;

import com.jalsavel.skyatdawnlw.common.pref.AmazonStoreLinks;
import com.jalsavel.skyatdawnlw.common.pref.StoreLinks;

public class AmazonProSettingsActivity extends ProSettingsActivity {

	private final AmazonStoreLinks amazonStoreLinks = new AmazonStoreLinks();
	
	@Override
	protected StoreLinks getStoreLinks() {
		return amazonStoreLinks;
	}
}
