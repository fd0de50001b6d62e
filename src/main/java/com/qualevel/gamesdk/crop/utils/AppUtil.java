/*
 * Writes the text form of a UserData to the file at its own path.
 */
package com.qualevel.gamesdk.crop.utils;

import android.util.Log;

import com.qualevel.gamesdk.crop.data.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AppUtil {

	/**
	 * 把账号数据以JSON写入userData.getPath()
	 */
	public static void saveDatatoFile(UserData userData) {
		// Parent folders are created first so the file can be opened. A write failure is only
		// logged, and the caller is not told.
		File file = new File(userData.getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(userData.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.d("AppUtil", "saveDatatoFile failed:" + e.getMessage());
		}
	}
}
