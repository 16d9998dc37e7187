/*
 * Abstract fragment base giving subclasses two int positions, starting at 0 and 1.
 */
package app.home;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    // Shared class property
    int startPosition = 0;
    int endPosition = 1;
}
