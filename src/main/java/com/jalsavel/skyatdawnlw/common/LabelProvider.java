package com.jalsavel.skyatdawnlw.common;

import android.content.Context;

public abstract class LabelProvider {
	
	public abstract String getAppName(Context context);

	public abstract String getPrimaryText(Context context);
	
	public abstract String getSecondaryText(Context context);
	
	public abstract String getTertiaryText(Context context);
	
	public abstract String getQuaternaryText(Context context);

}
