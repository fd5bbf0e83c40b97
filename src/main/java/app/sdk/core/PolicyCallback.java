/*
 * Declares an empty callback interface that has no methods to implement.
 */
package app.sdk.core;

public interface PolicyCallback {
}
