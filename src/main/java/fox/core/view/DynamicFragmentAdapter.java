/*
 * Pager adapter over a replaceable list of WebViewFragment pages. updateData swaps the list and
 * calls notifyDataSetChanged. getItemPosition then keeps pages still in the list at their new
 * index and drops the rest with POSITION_NONE. instantiateItem and destroyItem add or remove
 * fragments directly when the base class's fragment for a slot does not match the list. saveState
 * returns null, so no page state is restored.
 */
package fox.core.view;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {

	private List<WebViewFragment> mFragments = new ArrayList<WebViewFragment>();
	private FragmentManager mFragmentManager;

	public DynamicFragmentAdapter(FragmentManager fm, List<WebViewFragment> fragments) {
		super(fm);
		mFragmentManager = fm;
		if (fragments == null) {
			return;
		}

		mFragments.addAll(fragments);
	}

	public void updateData(List<WebViewFragment> fragments) {
		if (fragments == null) {
			return;
		}
		mFragments.clear();
		mFragments.addAll(fragments);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		Fragment oFragment = (Fragment)object;
		// A fragment that is not attached, or that is gone from the list, is reported as removed
		// so the pager destroys it.
		if (oFragment.isAdded()&&mFragments.contains(object)) {
			return mFragments.indexOf(object);
		} else {
			return POSITION_NONE;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment oFragment = (Fragment)super.instantiateItem(container, position);
		Fragment pagerFragment = mFragments.get(position);
		// The base class may return a fragment it cached for this slot that is no longer the
		// list's entry; in that case the list's fragment is added directly to the container.
		if (oFragment == pagerFragment) {
			return oFragment;
		}
		mFragmentManager.beginTransaction().add(container.getId(),
				pagerFragment).commitNowAllowingStateLoss();
		return pagerFragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		// Fragments no longer in the list are removed directly rather than through the base
		// class's state handling.
		if (mFragments.contains(fragment)) {
			super.destroyItem(container, position, fragment);
		} else {
			mFragmentManager.beginTransaction().remove(fragment)
					.commitNowAllowingStateLoss();
		}
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
