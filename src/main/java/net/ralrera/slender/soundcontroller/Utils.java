package net.ralrera.slender.soundcontroller;

import android.content.Context;

public class Utils {

	/**
	 * Id of the raw resource with that name, 0 if there is none.
	 */
	public static int getRawIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
