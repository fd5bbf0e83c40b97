package com.velrirel.utils;

import java.lang.reflect.Method;

public class ReflectHelper {

    /**
     * Calls the first public static method of that name whose parameters accept the arguments
     * (an Activity for a Context, an Integer for an int). Returns null when the call fails.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    return method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            com.velrirel.utils.log.VelriRelLog.getInstance().e(e, "invokeStaticMethod " + className + "." + methodName);
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        return type;
    }
}
