package com.qualevel.gamesdk.crop.data;

import java.util.HashMap;

/**
 * @file DataBundle.java 
 * @brief 存放数据的Bundle
 * <p>
 * description：用于封装存放数据的类。
 * </p>
 */
public class DataBundle {

    /**
     * Holds string pairs built from an alternating key, value list.
     */
    private HashMap<String, String> map = null;

	/**
	 * <p>
	 * description：数据键值对数据对象的构造方法<br/>
	 * @param values(String变量数组) 目标数组的值
	 * </p>
	 */
	public DataBundle(String... values) {
		// Only whole pairs are read, and an unpaired last value is dropped, e.g. ("a","1","b")
		// gives {a=1}. A repeated key keeps its later value, and a null key is stored as "null".
		map = new HashMap<String, String>();
		int size = values.length;
		for (int i = 0; i < size / 2; i++)
			map.put(String.valueOf(values[i * 2]), values[(i * 2) + 1]);
	}

	/**
	 * <p>
	 * description：获取map中key的值<br/>
	 * @param key 目标数组的key
	 * @return String值
	 * </p>
	 */
	public String getStringValue(String key) {
		return map != null ? map.get(key) : null;
	}

	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
}
