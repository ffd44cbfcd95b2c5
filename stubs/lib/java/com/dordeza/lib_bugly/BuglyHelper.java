// Stand-in for the Bugly crash reporting behind the maker's lib_bugly (see BuglyManager): the test
// crash is a plain Java crash, which BuglyManager's handler records.
package com.dordeza.lib_bugly;

public class BuglyHelper {

    public static void testJavaCrash() {
        throw new RuntimeException("Bugly test java crash");
    }
}
