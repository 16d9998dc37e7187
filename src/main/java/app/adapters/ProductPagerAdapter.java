package app.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Adapter for ViewPager for swipe between product fragments
 * Extends FragmentStatePagerAdapter for when keeps only the current and adjacent fragments in memory
 */

public class ProductPagerAdapter extends FragmentStatePagerAdapter
{
	/**
	 * Supplied up front. getItem hands out these same instances, so the count is the list size.
	 */
	private List<Fragment> fragments;

	public ProductPagerAdapter(FragmentManager fm, List<Fragment> fragments)
	{
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount()
	{
		return this.fragments.size();
	}

	@Override
	public Parcelable saveState()
	{
		Bundle bundle = (Bundle)super.saveState();
		System.out.println("ContentValues:::::::::: ProductPagerAdapter --> saveState:");
		// Drops the per-fragment states the superclass stored under "states", so restored pages
		// start without their saved state. The bundle can be null.
		if (bundle != null)
			bundle.putParcelableArray("states", null);
		return bundle;
	}

	@Override
	public Fragment getItem(int position)
	{
		return this.fragments.get(position);
	}
}
