/*
 * Key strings for the source plug-in's keyword and template settings.
 */
package com.dalrono.source;

public interface PreferenceConstants {

	public static final String SOURCE_KEYWORDS = "com.dalrono.source.keywords"; 
	public static final String SOURCE_TEMPLATES = "com.dalrono.source.templates"; 
}
