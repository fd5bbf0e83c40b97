/*
 * Base for results that carry a public CmdStatus, read back through getState.
 */
package app.sdk.core;

public abstract class BaseStatus {

    public CmdStatus state;//状态

    public CmdStatus getState(){
        return state;
    }
}
