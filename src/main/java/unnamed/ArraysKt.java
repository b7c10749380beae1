/*
 * Returns a List view of an array via ArraysJvmUtils.asList, passing the argument and the result
 * through lp0 calls.
 */
package unnamed;

import java.util.List;

public class ArraysKt extends ArrayHelpersBase {
    public static final <T> List<T> asList(T[] $this$asList) {
        lp0.b($this$asList, "$this$asList");
        List<T> asList = ArraysJvmUtils.asList($this$asList);
        lp0.a(asList, "ArraysUtilJVM.asList(this)");
        return asList;
    }
}
