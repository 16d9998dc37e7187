/*
 * Swaps fragments into the R.id.frame and R.id.header containers of a given FragmentManager and
 * names each back-stack entry with the fragment's class name. Before adding, it searches the back
 * stack for an entry with the same class name, ignoring case, and pops back to it, so revisiting a
 * screen trims the entries above it. switchTo, switchFragment and showFragment all lead to
 * switchFrame.
 */
package app.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midtowncomics.R;

public class FrameSwitcher
{
    private FragmentManager fragmentManager = null;

    public FrameSwitcher(FragmentManager fm)
    {
        fragmentManager = fm;

        System.out.println("Example Shop: =============FrameSwitcher --> getBackStackEntryCount:"+fragmentManager.getBackStackEntryCount());
    }

    public FrameSwitcher(FragmentActivity activity)
    {
        this(activity.getSupportFragmentManager());
    }

    public void switchTo(Fragment frag, String tag) { switchFrame(frag, tag); }

    public void switchFragment(Fragment frag, String tag) { switchFrame(frag, tag); }

    public void showFragment(Fragment frag, String tag) { switchFrame(frag, tag); }

    /**
     * Example: with stack [A, B, C] and a new B, index 1 matches. Popping keeps B and drops C,
     * then the replace adds B again, giving [A, B, B]. popBackStack is queued, not run at once, so
     * the loop still sees the old count and the pop runs before the later commit.
     */
    public void switchFrame(Fragment frag, String tag)
    {
        System.out.println("Example Shop: =============FrameSwitcher --> switchFrame:"+fragmentManager.getBackStackEntryCount());

        if( fragmentManager.getBackStackEntryCount() > 0)
        {
            // pop back to an earlier entry of the same fragment class, keeping that entry
            for(int i=0;i<fragmentManager.getBackStackEntryCount();i++)
            {
                if ( fragmentManager.getBackStackEntryAt(i).getName().toLowerCase().equals(frag.getClass().getName().toLowerCase()) )
                {
                    FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt( i  );

                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    fragmentManager.popBackStack(backEntry.getId(), 0);

                    transaction.commit();
                }
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.frame, frag, tag);
        // This class name is what later searches match against, so an entry added elsewhere under
        // another name is never found.
        transaction.addToBackStack(frag.getClass().getName());
        transaction.commit();

        System.out.println("Example Shop: =============FrameSwitcher --> switchFrameAfter:"+fragmentManager.getBackStackEntryCount());
    }

    /**
     * Runs the same search as switchFrame, but flag 1 (POP_BACK_STACK_INCLUSIVE) also removes the
     * matched entry: [A, B, C] with a new B becomes [A, B] once the replace into R.id.header is
     * added.
     */
    public void switchHeader(Fragment frag, String tag)
    {
        // pop back to an earlier entry of the same fragment class, including that entry
        for(int i=0;i<fragmentManager.getBackStackEntryCount();i++)
        {
            if( fragmentManager.getBackStackEntryCount() > 0)
            {
                if ( fragmentManager.getBackStackEntryAt(i).getName().toLowerCase().equals(frag.getClass().getName().toLowerCase()))
                {
                    FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt( i  );

                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    fragmentManager.popBackStack(backEntry.getId(), 1);

                    transaction.commit();
                }
            }
        }

        System.out.println("Example Shop: =============FrameSwitcher --> switchHeader:"+fragmentManager.getBackStackEntryCount());

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.header, frag, tag);
        transaction.addToBackStack(frag.getClass().getName());
        transaction.commit();

    }

}
