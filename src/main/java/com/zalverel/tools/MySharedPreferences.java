/*
 * Comment counts show in the list only when both the user's show_comments_count setting, off by
 * default, and the build's show_comments_in_article_list resource are true.
 */
package com.zalverel.tools;

import android.content.Context;

import com.info_chretienne.android.R;

public class MySharedPreferences {

	public static boolean willShowCommentsCount(Context context) {
		return CommonFunctions.getBooleanPreference(context.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE), "show_comments_count", false)
				&& context.getResources().getBoolean(R.bool.show_comments_in_article_list);
	}
}
