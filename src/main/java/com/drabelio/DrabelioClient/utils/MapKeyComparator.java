/*
 * Natural String order by UTF-16 code units, so uppercase keys sort before lowercase ones.
 */
package com.drabelio.DrabelioClient.utils;

import java.util.Comparator;

/**
 * 签名参数按键名升序排列
 */
public class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
