/* Stand-in for CC:Tweaked's LuaException (CC:Tweaked is not served): an error a Lua call returns to the script. */
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) { super(message); }
}
