/* Stand-in for CC:Tweaked's LuaFunction (CC:Tweaked is not served): marks a method a computer may call. */
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    String[] value() default {};
    boolean mainThread() default false;
}
