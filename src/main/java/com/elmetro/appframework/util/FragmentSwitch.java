/*
 * Swaps fragments in a container through the FragmentManager given to the constructor, records
 * each swap on the back stack and unwinds it one entry at a time.
 */
package com.elmetro.appframework.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentSwitch
{

	protected FragmentManager fragmentManager;

	public FragmentSwitch(FragmentManager fm)
	{
		this.fragmentManager = fm;
	}

	public void pushContentFragment(Fragment newContent, int fragContaner)
	{
		this._pushFragmentController(newContent, fragContaner);
	}

	private void _pushFragmentController(Fragment fragment, int fragContainer)
	{
		FragmentTransaction ft = this.fragmentManager.beginTransaction();
		ft.replace(fragContainer, fragment);

		// Each push adds one back-stack entry, which popupTopFragmentController later undoes.
		ft.addToBackStack(null);

		ft.commit();
	}

	public void popupTopFragmentController(Activity activity)
	{
		FragmentManager fm = this.fragmentManager;

		// With one entry left, the activity is finished rather than popped back to the container's
		// first state.
		if (fm.getBackStackEntryCount() == 1)
		{
			activity.finish();
		}
		else
		{
			boolean isOK = fm.popBackStackImmediate();
			if (!isOK)
			{

				// popBackStackImmediate returns false when nothing was popped, for example when
				// the back stack is empty.
				activity.onBackPressed();
			}
		}
	}

}
