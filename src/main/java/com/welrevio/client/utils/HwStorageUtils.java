/*
 * Stores string key/value pairs in one text file under external storage, falling back to
 * SharedPreferences when storage is unavailable or a write fails. Entries are written as
 * "key;value|" pairs. Each put reads the whole file, changes one entry and rewrites the file.
 * Reads check the file first, then the preference file.
 */
package com.welrevio.client.utils;

import android.content.Context;
import android.os.Environment;

import app.util.common.IoUtils;
import app.util.common.ScreenUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HwStorageUtils {
	private static final String LOG_TAG = "SGHwFileUtils";
	

	private static boolean isSdCardEnabled() {
		return ScreenUtils.isAvailable();
	}	
	
	private static void logDebug(String msg){
		SdkUtils.logDebug(LOG_TAG, msg);
	}
	
	/**
	 * Returns "" when neither the file nor the preferences hold the key; a missing, empty or
	 * unreadable file also falls through to preferences.
	 */
	public static String getString(Context context, String key, String dir, String fileName, String spFile) {
		if (isSdCardEnabled()) {
			Map<String, String> map = readMapFromSdCard(dir, fileName);
			if (map != null && map.containsKey(key)) {
				logDebug("readString from sdcard:" + key + "=" + map.get(key));
				return map.get(key);
			}
		}		
		return SharedPrefsUtil.getPref(context, key, "", spFile);
	}	
	
	
	private static Map<String, String> readMapFromSdCard(String dir, String fileName) { 
		// The path is a plain join of storage root, dir and fileName, so fileName must begin with
		// a separator: dir "/app" and fileName "/kv" give ".../app/kv".
		String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
        File sdCardFile = new File(sdCardDir + fileName);
        if (sdCardFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(sdCardFile);
                int length = inputStream.available();
                if (length > 0) {
	                // The extra byte stays zero and becomes a trailing "\0" segment after the last
	                // "|"; parseMap drops it because it holds no ";".
	                byte[] buffer = new byte[length + 1];
	                int readLength = inputStream.read(buffer);
	                if (readLength > 0) {
	                	String result = new String(buffer);
	                	Map<String, String> map = parseMap(result);
	                	return map;	 
	                }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	IoUtils.closeQuietly(inputStream);
            }
        }
        return null;
	}
	
	/**
	 * If the file write fails, the value goes only to preferences, so the two stores can disagree.
	 */
	public static void putString(Context context, String key, String value, String dir, String fileName, String spFile) {	
		if (isSdCardEnabled()) {			
			Map<String, String> map = readMapFromSdCard(dir, fileName);
			if (map == null) {
				map = new HashMap<String, String>();
			}
			map.put(key, value);
			
			if (writeMapToSdCard(map, dir, fileName)) {
				logDebug("saveString to sdcard:" + key + "=" + value);
				return;
			}
		}
		logDebug("saveString to data:" + key + "=" + value);
		SharedPrefsUtil.savePref(context, key, value, spFile);
	}
	
	
	private static Map<String, String> parseMap(String result) {
		Map<String, String> map = new HashMap<String, String>();
		String[] entries = result.split("\\|");

		for (String entry : entries) {
			// Requiring ";" past index 0 skips entries with an empty key; splitting with limit 2
			// keeps any later ";" inside the value.
			if (entry.indexOf(";") > 0) {
				String[] keyAndValue = entry.split(";", 2);
				if (keyAndValue.length >= 2) {
					map.put(keyAndValue[0], keyAndValue[1]);
				}
			}
		}

		return map;
	}	

	private static boolean writeMapToSdCard(Map<String, String> map, String dir, String fileName) {		
    	String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
        File dirFile = new File(sdCardDir);
        if (!dirFile.exists()){
        	// mkdir creates only the last directory level; if a parent is missing, dirFile still
        	// does not exist and false is returned.
        	dirFile.mkdir();	
        }
        if (dirFile.exists()) {
	        // getAbsolutePath drops a trailing slash, which is why fileName needs its own leading
	        // separator to match the read path.
	        File sdCardFile = new File(dirFile.getAbsolutePath()  + fileName);
	        return writeMapToFile(map, sdCardFile);	        
        }
		return false;		
	}

    public static boolean writeMapToFile(Map<String, String> map, File sdCardFile) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(sdCardFile);
            Iterator<String> iterator = map.keySet().iterator();
            StringBuilder sbMap = new StringBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                // Values containing "|" or keys containing ";" will not read back as written.
                sbMap.append(key).append(";").append(value).append("|");
            }
            byte[] bytes = sbMap.toString().getBytes();
            outputStream.write(bytes);
            outputStream.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return false;
    }
	
	/**
	 * When the file clear succeeds, preferences are left alone and later reads fall through to
	 * them. Otherwise the whole preference file is cleared, not a single key.
	 */
	public static void removeString(Context context, String dir, String fileName, String spFile) {
		if (isSdCardEnabled() &&
				clearSdCardFile(dir, fileName)) {
		} else {
			SharedPrefsUtil.clearPrefs(context, spFile);
		}
	}
		
	private static boolean clearSdCardFile(String dir, String fileName) {		
		// Writing an empty map leaves a zero-length file, which readMapFromSdCard reports as null.
		Map<String, String> map = new HashMap<String, String>();
		return writeMapToSdCard(map, dir, fileName);	
	}	
	
	/**
	 * On the external path this reports whether the directory exists, not the file.
	 */
	private static boolean hasStoredFile(Context context, String dir, String fileName) {	
		if (isSdCardEnabled()) {
	    	String sdCardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
	        File dirFile = new File(sdCardDir);
			if (dirFile.exists()) {
				return dirFile.exists();
			}
		}
        File dataFile = new File(context.getFilesDir().getAbsolutePath() + fileName);
		return dataFile.exists();		
	}
	
	public static StringBuilder readAssetText(Context context, String filename) {
		StringBuilder result = new StringBuilder();
		BufferedReader br = null;
		String line;
 
		try {
			br = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
			while((line = br.readLine()) != null) {
				// The separator goes in only once content exists, so leading blank lines vanish:
				// an asset "\nA" yields "A". On IOException, the lines read so far are returned.
				if (!result.toString().equals("")) {
					result.append("\r\n");
				}
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(br);
		}
 
		return result;
	}
}
