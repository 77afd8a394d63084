/* Stand-in for the maker's view library (com.youyi.yyviewsdklibrary): background work. */
package com.youyi.yyviewsdklibrary.Dialog.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sPool.execute(runnable);
    }
}
