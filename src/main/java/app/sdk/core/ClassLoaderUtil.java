/*
 * Loads a class by name with Class.forName, logging the name and returning null when it is not
 * found.
 */
package app.sdk.core;

public class ClassLoaderUtil {

    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.logLong(String.format("Class %s not found",className));
            return null;
        }
    }
}
