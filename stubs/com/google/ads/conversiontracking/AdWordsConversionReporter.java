/*
 * Stand-in for Google's AdWords conversion tracking: nothing is reported, the conversion is logged.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label,
			String value, boolean isRepeatable) {
		Log.d("AdWordsConversion", conversionId + "/" + label + " value=" + value + " repeatable=" + isRepeatable);
	}
}
