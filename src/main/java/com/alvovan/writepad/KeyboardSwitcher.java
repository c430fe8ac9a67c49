/*
 * Chooses the keyboard XML layout for the language saved in settings. The first time, when nothing
 * is saved, it falls back to the device locale and saves that choice. The public method turns the
 * setting into a WritePadManager language and hands it to the private switch. The switch picks a
 * per-language layout, with or without a microphone key depending on whether speech recognition is
 * supported.
 */
package com.alvovan.writepad;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Selects the keyboard xml layout for the current language.
 */
public class KeyboardSwitcher 
{
	/** String for the Brazilian Portuguese abbreviation - BR. **/
	public static final String BR = "BR";

	/** String for the Portuguese abbreviation - pt. **/
	public static final String PT = "pt";

	/** String for the Brazilian Portuguese. **/
	public static final String PT_BR = PT + "_" + BR;

	/** String for the Portuguese. **/
	public static final String PT_PT = PT + "_" + PT.toUpperCase();
	
    public static int getXmlLayoutRes(Context context) {
        String value = MainSettings.getLanguage(context);
        int xmlId;
        // No language is saved yet, so a code is built from the default locale: language pt with
        // country BR gives pt_BR, pt with any other country gives pt_PT, and de gives de.
        if (TextUtils.isEmpty(value)) {
            Locale language = Locale.getDefault();

            String strLang = "";
            if (language.getLanguage().equals(PT)) {
	            if (language.getCountry().equals(BR)) {
	            	strLang = PT_BR;
	            } else {
	            	strLang = PT_PT;
	            }
            } else {
            	strLang = language.getLanguage();
            }
            
	        final WritePadManager.Language lang  = 
	        		WritePadManager.getLangByString(strLang);
            // The enum name is saved here, so later calls take the else branch and read this value
            // instead of the locale.
            MainSettings.setLanguage(context, lang.name());
            xmlId = getXmlLayoutRes(lang);
        } else {
            WritePadManager.Language lang = 
            		WritePadManager.getLangByString(value);
            xmlId = getXmlLayoutRes(lang);
        }
        return xmlId;
    }
    
	/**
	 * Return the keyboard xml layout resource id for the given language.
	 */
    private static int getXmlLayoutRes(WritePadManager.Language language) 
    {
        int id;
        // Both Portuguese variants share the pt layouts, es maps to the sp layouts, and any other
        // language gets the English layouts.
        switch (language) {
            case en: 
            	// Every case makes this check, so the mic variant is chosen only when speech
            	// recognition is supported at the moment the layout is picked.
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.en_qwerty_mic; 
            	else
            		id = R.xml.en_qwerty;
            	break;
            case de:
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.de_qwerty_mic; 
            	else
            		id = R.xml.de_qwerty;
            	break;
            case fr: 
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.fr_qwerty_mic; 
            	else
            		id = R.xml.fr_qwerty;
            	break;
            case pt_PT:
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.pt_qwerty_mic; 
            	else
            		id = R.xml.pt_qwerty;
            	break;
            case pt_BR: 
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.pt_qwerty_mic; 
            	else
            		id = R.xml.pt_qwerty;
            	break;
            case es: 
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.sp_qwerty_mic; 
            	else
            		id = R.xml.sp_qwerty;
            	break;
            default: 
            	if (InputPanel.isSpeakRecognitionSupported())
            		id = R.xml.en_qwerty_mic; 
            	else
            		id = R.xml.en_qwerty;
            	break;
            
        }
        return id;
    }
}
