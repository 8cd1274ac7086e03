/*
 * Static helpers for screen scaling, reading HTTP bodies, device and app identifiers, language
 * setup, and converting levels to and from their localized names. The density, width and height
 * fields are shared state that callers assign. The dip conversions read density, which is 0 until
 * it is set, so before then they return 0.
 */
package com.lordalin.parkourlite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

import com.lordalin.parkourlite.activities.R;
import com.lordalin.parkourlite.enums.Level;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class Tools {

	static public float density;
	static public int sWidth;
	static public int sHeight;
	
	static public String[] avaiableLanguages = {"en","es"};
	
	/**
	 * Returns the other leg of a right triangle whose hypotenuse is vector: for 5 and 3 it gives
	 * sqrt(25 - 9) = 4. If xVector is larger in magnitude the root is NaN, and Math.round turns it
	 * into 0.
	 */
	public static int getVector(int vector, int xVector){
		return (int)Math.round(Math.sqrt(Math.pow(vector,2) - Math.pow(xVector,2)));
	}
	
	public static float dipFloatToPixel(float dip) {
        return density * dip;
    }
	
	public static int dipToPixel(float dip) {
        return Math.round(density * dip);
    }
	
	/**
	 * Joins the lines with no separators, so a body with lines "a" and "b" becomes "ab"; a null
	 * stream gives "", and the stream is closed even when reading fails.
	 */
	public static String convertStreamToString(InputStream is)
    throws IOException {
		String res = "";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				is.close();
			}
			res = sb.toString();
		}
		return res;
	}
	

	/**
	 * Returns "" when the lookup throws.
	 */
	public static String getAndroidId(Activity a) {
		String id = "";
		try{
			id = Settings.System.getString(a.getContentResolver(),
                    Settings.System.ANDROID_ID); 
		}
		catch(Exception e){}
		return id;
	}
	
	
	/**
	 * Only the device's default language is used; any language outside avaiableLanguages, such as
	 * "fr", falls back to DEFAULT_LANG, which is "en".
	 */
	static public void updateConfInit(Context c, Resources resources){
		String lang = Locale.getDefault().getLanguage();
		if(!languageSupported(lang)){
			lang = Constants.DEFAULT_LANG; 
		}
		
		// Apply the chosen language as the resources locale
		Configuration config = resources.getConfiguration();
		config.locale = new Locale(lang);
		resources.updateConfiguration(config, resources.getDisplayMetrics());			
	}
	
	static private boolean languageSupported(String l){
		for (String s:avaiableLanguages){
			if(s.equals(l)) return true;
		}
		return false;
	}
	
	
	public static String getVersionName(PackageManager p) {
		String versionName = "";
		try {
			 // Looks up the package named in Constants.PACKAGE and returns "" when it is not
			 // installed.
			 PackageInfo info = p.getPackageInfo(Constants.PACKAGE, PackageManager.GET_META_DATA);
			 versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {}
		return versionName;
	}
	
	
	/**
	 * Matches against the localized names for the locale of these resources, so a name from
	 * another language does not match and null is returned.
	 */
	public static Level getLevelFromString(String level,Resources r){
		
		if(r.getString(R.string.street).equals(level)){
			
			return Level.STREET;
			
		}
		else if (r.getString(R.string.city).equals(level)){
			
			return Level.CITY;
			
		}
		else if (r.getString(R.string.construction).equals(level)){
		
			return  Level.CONSTRUCTION;
		}
		else if (r.getString(R.string.harbour).equals(level)){
			
			return Level.HARBOUR;
		}
		else if (r.getString(R.string.psychodream).equals(level)){

			return Level.PSYCHODREAM;
		}
		
		return null;
	}
	
	public static String getLevelName(Level level,Resources r){
		
		switch (level) {
		case STREET:			
			return r.getString(R.string.street);
		case CITY:		
			return r.getString(R.string.city);
		case CONSTRUCTION:			
			return r.getString(R.string.construction);
		case HARBOUR:			
			return r.getString(R.string.harbour);
		case PSYCHODREAM:			
			return r.getString(R.string.psychodream);
		}	
		return "";
	}
	
}
