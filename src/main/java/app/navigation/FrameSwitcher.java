package app.navigation;

import androidx.fragment.app.Fragment;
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

                    FragmentTransaction transaction = fragmentManager.n();

                    fragmentManager.W0(backEntry.getId(), 0);

                    transaction.i();
                }
            }
        }

        FragmentTransaction transaction = fragmentManager.n();

        transaction.r(R.id.frame, frag, tag);
        transaction.addToBackStack(frag.getClass().getName());
        transaction.i();

        System.out.println("Example Shop: =============FrameSwitcher --> switchFrameAfter:"+fragmentManager.getBackStackEntryCount());
    }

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

                    FragmentTransaction transaction = fragmentManager.n();

                    fragmentManager.W0(backEntry.getId(), 1);

                    transaction.i();
                }
            }
        }

        System.out.println("Example Shop: =============FrameSwitcher --> switchHeader:"+fragmentManager.getBackStackEntryCount());

        FragmentTransaction transaction = fragmentManager.n();

        transaction.r(R.id.header, frag, tag);
        transaction.addToBackStack(frag.getClass().getName());
        transaction.i();

    }

}
