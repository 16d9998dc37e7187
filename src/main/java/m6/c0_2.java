package m6;

import java.util.Map;
import java.util.Set;

public final class c0_2 {
    private r.a_2<b_2<?>, k6.b_2> a;
    private r.a_2<b_2<?>, String> b;
    private l7.j_2<Map<b_2<?>, String>> c;
    private int d;
    private boolean e;

    public final Set<b_2<?>> a() {
        return a.keySet();
    }

    /** Stores one client's result; when the last one arrives, completes the task with a failure or the collected strings. */
    public final void b(b_2<?> client, k6.b_2 result, String text) {
        a.put(client, result);
        b.put(client, text);
        // d counts the results still due, and a repeat call for the same client decrements it
        // again. A single result with V() false makes the completion a failure.
        d--;
        if (!result.V()) {
            e = true;
        }

        if (d == 0) {
            if (e) {
                c.b(new l6.c_2(a));
            } else {
                c.c(b);
            }
        }
    }
}
