/*
 * Subtype of Runnable that adds no members; implementers supply only run().
 */
package app.sdk.core;

public interface Task2 extends Runnable {

}
