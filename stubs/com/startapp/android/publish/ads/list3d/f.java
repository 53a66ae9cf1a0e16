// Stand-in for StartApp's list manager (obfuscated name): one list handler per list id.
package com.startapp.android.publish.ads.list3d;

import java.util.HashMap;
import java.util.Map;

public class f {
    private static final f INSTANCE = new f();
    private final Map<String, e> handlers = new HashMap<>();

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    /** The list handler for the id, the same one each time. */
    public synchronized e a(String listId) {
        e handler = handlers.get(listId);
        if (handler == null) {
            handler = new e();
            handlers.put(listId, handler);
        }
        return handler;
    }
}
