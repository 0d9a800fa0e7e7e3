/*
 * Hands out view ids for widgets made in code, counting up from 1 and wrapping back to 1 after
 * 0x00FFFFFF.
 */
package com.norbetor.android.widget;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为代码创建的控件生成不与 aapt 资源 id 冲突的 view id
 */
class ViewIdGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    static int generateViewId() {
        for (; ; ) {
            int result = nextId.get();
            int next = result + 1;
            // aapt ids start at 0x7f000000; keep below 0x00FFFFFF
            if (next > 0x00FFFFFF) {
                next = 1;
            }
            // If another thread moved the counter since the read, the swap fails and the loop
            // reads again, so each id in a cycle goes to only one caller.
            if (nextId.compareAndSet(result, next)) {
                return result;
            }
        }
    }
}
