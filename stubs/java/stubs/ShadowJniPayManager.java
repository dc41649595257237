/*
 * Both native callbacks run no native code here: each only prints its arguments as one line and
 * appends that line to sCalls.
 */
package stubs;

import com.ly.core.nativ.JniPayManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native library: prints each callback as a line and keeps it. */
@Implements(JniPayManager.class)
public class ShadowJniPayManager {

    public static final List<String> sCalls = new ArrayList<String>();

    @Implementation
    protected static void nativeOnPayFinish(int id, int result, int errorCode, String errorMsg,
                                            String orderNum, String extraParams) {
        record("nativeOnPayFinish(" + id + ", " + result + ", " + errorCode + ", " + errorMsg + ", "
                + orderNum + ", " + extraParams + ")");
    }

    @Implementation
    protected static void nativeOnCheckWaitHandleOrderFinish(String orderListJson) {
        record("nativeOnCheckWaitHandleOrderFinish(" + orderListJson + ")");
    }

    private static void record(String call) {
        System.out.println(call);
        sCalls.add(call);
    }
}
