/*
 * Abstract source of the app's display name and of the store and share links for its lite and pro
 * editions, each resolved with a Context.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;

public abstract class LabelProvider {
	
	public abstract String getAppName(Context context);

	public abstract String getLiteShareLink(Context context);
	
	public abstract String getLiteStoreLink(Context context);
	
	public abstract String getProStoreLink(Context context);
	
	public abstract String getProShareLink(Context context);

}
