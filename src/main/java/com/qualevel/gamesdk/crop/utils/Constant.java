/*
 * Holds the folder on external storage where account files are written.
 */
package com.qualevel.gamesdk.crop.utils;

import android.os.Environment;

public class Constant {
	/** 账号文件的存放目录，以分隔符结尾 */
	public static final String USER_DATA_PATH = Environment.getExternalStorageDirectory().getPath() + "/.gamesdk/";
}
