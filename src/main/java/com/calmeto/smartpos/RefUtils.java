/*
 * Builds bean accessor names from field names and checks whether a method array holds a method of
 * that name.
 */
package com.calmeto.smartpos;

import java.lang.reflect.Method;

/**
 * Bean accessor names for the reflective copy in TradeController.encryptRequest.
 */
public class RefUtils {

    public static String parGetName(String fieldName) {
        return "get" + capitalise(fieldName);
    }

    public static String parSetName(String fieldName) {
        return "set" + capitalise(fieldName);
    }

    public static boolean checkGetMet(Method[] methods, String name) {
        return hasMethod(methods, name);
    }

    public static boolean checkSetMet(Method[] methods, String name) {
        return hasMethod(methods, name);
    }

    private static String capitalise(String name) {
        // "amount" becomes "getAmount" or "setAmount"; an empty name throws
        // StringIndexOutOfBoundsException.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    private static boolean hasMethod(Method[] methods, String name) {
        // Only the name is matched, so any overload counts, whatever its parameters.
        for (Method method : methods) {
            if (method.getName().equals(name)) return true;
        }
        return false;
    }
}
