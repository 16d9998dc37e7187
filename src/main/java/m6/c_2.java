/*
 * Declares two callbacks for implementers: one taking an int code, one taking a Bundle.
 */
package m6;

import android.os.Bundle;

public interface c_2 {
    void i(int code);

    void l(Bundle bundle);
}
