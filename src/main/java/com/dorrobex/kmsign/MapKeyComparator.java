/*
 * Orders map keys by String.compareTo, so uppercase letters sort before lowercase ones.
 */
package com.dorrobex.kmsign;

import java.util.Comparator;

/**
 * 比较器用于Map按照key升序排序
 */
class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {
        return str1.compareTo(str2);
    }
}
