/*
 * Stores small settings in files under a netease_pushservice folder in external storage, passing
 * file names, keys and values through encode before they are written. Two formats are kept:
 * writeProperty, getValue and getAllValues use a Properties file of encoded key-value pairs, while
 * writeValue, writeValues and getValues keep one encoded value per line. Each call resolves the
 * path again through getFilePath, and failures are logged and swallowed rather than thrown.
 */
package com.netease.pushservice.message;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class ConfigLoader {
	
	private static final String TAG = Logger.buildTag(ConfigLoader.class);
	
	/**
	 * The name is encoded, so the file on disk is not named as the caller's string; the folder is
	 * created on first use with mkdir, which makes only the last level of the path.
	 */
	private static String getFilePath(String fileName) {
		Logger.debug(TAG, "getDataPath()...");
		
		String encodedFileName = ConfigLoader.encode(fileName);
		
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "netease_pushservice";
		File file = new File(path);
		if(!file.exists()){
			file.mkdir();
		}
		String filepath = path + File.separator + encodedFileName;
		return filepath;
	}
	
	/**
	 * Check whether the data file exists
	 * @param fileName
	 * @return
	 */
	public static boolean dataFileExists(String fileName) {
		Logger.debug(TAG, "dataFileExists()...");
		boolean hasData = false;
		
		String filePath = getFilePath(fileName);
		hasData = new File(filePath).exists();
		
		return hasData;
	}
	
	/**
	 * Write property to the file
	 * @param fileName
	 * @param key
	 * @param value
	 */
	public static void writeProperty(String fileName, String key, String value) {
		Logger.debug(TAG, "writeProperty()...");
		String filePath = getFilePath(fileName);
		
		Properties property = new Properties();
		
		File file = null;
		InputStream is = null;
		OutputStream os = null;
		
		// Loads the whole existing file before storing, so other keys survive; the file is then
		// rewritten in full with this one key added or replaced, and a just-created empty file
		// loads no entries.
		try {
			file = new File(filePath);
			if(!file.exists()){
				file.createNewFile();
			}
			is = new FileInputStream(file);
			property.load(is);
			is.close();
			
			os = new FileOutputStream(filePath);
			property.setProperty(ConfigLoader.encode(key), ConfigLoader.encode(value));
			property.store(os, "Update '" + key + "' value");
			os.close();
		} catch (Exception e) {
			Logger.error(TAG, "write property failed -->IOException", e);
		}
	}
	
	/**
	 * Get property value from the file
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static String getValue(String fileName, String key) {
		Logger.debug(TAG, "getValue()...");
		String filePath = getFilePath(fileName);
		
		String value = null;
		
		if(dataFileExists(fileName)) {
			Properties property = new Properties();
			
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(filePath));
				property.load(is);
				is.close();
				// A missing key gives null, which decode turns into an empty string, so a missing
				// key and an empty stored value both make this method return null.
				String result = property.getProperty(ConfigLoader.encode(key));
				String resultDecode = ConfigLoader.decode(result);
				if(!resultDecode.equals("")) {
					value = resultDecode;
				}
			} catch (Exception e) {
				Logger.error(TAG, "get property failed -->IOException", e);
			}
		}
		return value;
	}
	
	/**
	 * Returns null when the file is absent or cannot be read; keys and values in the returned
	 * Properties are still encoded, so callers must pass them through decode.
	 */
	public static Properties getAllValues(String fileName) {
		Logger.debug(TAG, "getAllValues()...");
		String filePath = getFilePath(fileName);
		
		Properties value = null;
		
		if(dataFileExists(fileName)) {
			Properties property = new Properties();
			
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(filePath));
				property.load(is);
				is.close();
				value = property;
			} catch (Exception e) {
				Logger.error(TAG, "get property failed -->IOException", e);
			}
		}
		return value;
	}
	
	/**
	 * Write value to the file
	 * @param filename
	 * @param value
	 */
	public static void writeValue(String filename, String value) {
		Logger.debug(TAG, "writeValue()...");
		Logger.info(TAG, "filename:" + filename + ", value:" + value);
		String filePath = getFilePath(filename);
		
		File file = null;
		PrintWriter pw = null;
		
		try {
			file = new File(filePath);
			if(!file.exists()){
				file.createNewFile();
			}
			// Opens the file in append mode, so each call adds one encoded line and earlier
			// values, duplicates included, stay in the file.
			pw = new PrintWriter(new FileWriter(file,true));
			pw.println(ConfigLoader.encode(value));
			pw.flush();
			pw.close();
		} catch (Exception e) {
			Logger.error(TAG, "write value failed -->IOException", e);
		}
	}
	
	/**
	 * Write values to the file
	 * @param filename
	 * @param allRelateId
	 */
	public static void writeValues(String filename, Set<String> allRelateId) {
		Logger.debug(TAG, "writeValues()...");
		
		Iterator<String> it = allRelateId.iterator();
		while(it.hasNext()) {
			String relateId = it.next();
			writeValue(filename, relateId);
		}
	}
	
	/**
	 * Get all values from the file
	 * @param filename
	 * @return
	 */
	public static Set<String> getValues(String filename) {
		// Returns null when no file exists, an empty set for an empty file, and after a read error
		// whatever lines were gathered before it; blank lines are skipped and the set keeps one
		// copy of repeated values.
		Logger.debug(TAG, "getValues()...");
		if(!dataFileExists(filename)) {
			return null;
		}
		
		String filePath = getFilePath(filename);
		
		Set<String> result = new HashSet<String>();
		BufferedReader reader = null;
		
		try {
			File file = new File(filePath);
			reader = new BufferedReader(new FileReader(file));
			String temp = null;
			while((temp = reader.readLine()) != null) {
				if(!temp.equals("")) {
					Logger.info(TAG, "value is :" + temp);
					String decodeResult = ConfigLoader.decode(temp);
					if(!decodeResult.equals("") && decodeResult != null) {
						result.add(decodeResult);
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			Logger.error(TAG, "read value failed -->IOException", e);
		}
		return result;
	}
	
	/**
	 * Delete the file
	 * @param filename
	 */
	public static void deleteFile(String filename) {
		Logger.debug(TAG, "deleteFile()...");
		if(dataFileExists(filename)) {
			String filePath = getFilePath(filename);
			new File(filePath).delete();
		}
	}
	
	/**
	 * string to encode
	 * @param str
	 * @return
	 */
	public static String encode(String str) {

        // Null and empty input both encode to an empty string, as does a failure to get the UTF-8
        // bytes.
        if (str == null || str.equals("")) {
            return "";
        }

        byte[] buff = null;

        try {
            buff = str.getBytes("utf-8");
        } catch (Exception e) {
            Logger.error(TAG, "string get bytes failed -->UnsupportedEncodingException", e);
            buff = null;
        }

        return buff == null ? "" : ByteCodec.encode(buff);
    }
	
	/**
	 * string to decode
	 * @param str
	 * @return
	 */
	public static String decode(String str) {

        // Mirrors encode: null or empty input, or a null result from ByteCodec.decode, yields an
        // empty string, so callers test for "" rather than null.
        if (str == null || str.equals("")) {
            return "";
        }

        String retStr = "";
        byte[] buff = ByteCodec.decode(str);

        if (buff == null) {
            return retStr;
        }

        try {
            retStr = new String(buff, "utf-8");
        } catch (Exception e) {
            Logger.error(TAG, "new string error -->UnsupportedEncodingException", e);
        }
        return retStr;
    }
}
