/*
 * Loads a ResourceBundle for a base name and language and looks up strings in it. allocateInstance
 * rejects null arguments with a Throwable, stores the base name and loads the bundle.
 * defaultLanguage is a static setting kept separately from each instance's currentLanguage.
 */
package org.dalreza.common.traslation;

import java.util.Locale;
import java.util.ResourceBundle;

public class TranslationManager {

	public final static String IT_LANGUAGE = "it";
	public final static String EN_LANGUAGE = "en";

	private ResourceBundle rb = null;
	private String resurceFileName = null;
	public static String defaultLanguage = IT_LANGUAGE;

	private String currentLanguage = null;

	public static TranslationManager allocateInstance(String language, String filePropName) throws Throwable {
		if (language == null) {
			throw new Throwable("Language not valid");
		}
		if (filePropName == null) {
			throw new Throwable("Resource File name not valid");
		}
		TranslationManager result = new TranslationManager();
		result.resurceFileName = filePropName;
		result.initWithLocale(language);
		return result;
	}

	public void initWithLocale(String language) {
		// Reloads only when the language differs, so repeated calls with the same code reuse the
		// loaded bundle.
		if ((currentLanguage == null) || (!currentLanguage.equals(language))) {
			rb = ResourceBundle.getBundle(resurceFileName, new Locale(language));
			currentLanguage = language;
		}
	}

	/**
	 * ResourceBundle.getString throws MissingResourceException for an unknown key.
	 */
	public String getString(String key) {
		return (rb.getString(key));
	}

	public static String getDefaultLanguage() {
		return defaultLanguage;
	}

	public static void setDefaultLanguage(String language) {
		defaultLanguage = language;
	}

}
