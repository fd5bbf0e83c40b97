/* Stand-in for the cocos2d-x engine (not rebuilt), with only what NativeAgent and AppActivity call. */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Lua side is the game: each string sent to a Lua function is logged and kept in {@link #received}. */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> received = new CopyOnWriteArrayList<String>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", luaFunctionId + " <- " + value);
        received.add(value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return 0;
    }
}
