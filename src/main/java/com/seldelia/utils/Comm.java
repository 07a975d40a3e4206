/*
 * Reports whether the device has a named system feature, failing fast with a message on a null
 * context.
 */
package com.seldelia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Comm {
	static public boolean hasSystemFeature(Context context, String feature) {
		if (context == null)
			throw new NullPointerException("Context can't be null");
			
		
		PackageManager pm = context.getPackageManager(); 
        return pm.hasSystemFeature(feature);
 	}
}
