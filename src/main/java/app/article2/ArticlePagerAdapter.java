/*
 * Supplies one ArticleAnnotationsFragment per URL to a ViewPager and keeps a map from position to
 * fragment so callers can ask which article a page shows. instantiateItem reuses a fragment
 * already held by the FragmentManager under a switcher tag, else creates one, and records it in
 * the map in both cases. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager rebuild its pages.
 */
package app.article2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.host.ArticleInfo;
import app.telemetry.CrashReporter;

import java.util.HashMap;

public class ArticlePagerAdapter extends FragmentPagerAdapter {

	private final HashMap<Integer, ArticleAnnotationsFragment> fragments = new HashMap<Integer, ArticleAnnotationsFragment>();
	private FragmentManager fragmentManager;
	private final String[] urls;

	public ArticlePagerAdapter(FragmentManager fm, String[] articlePositionsWithFragment) {

		super(fm);
		this.fragmentManager = fm;
		this.urls = articlePositionsWithFragment;
	}

	/**
	 * A null or empty URL is reported but a fragment is still created; that fragment then shows
	 * its own load error.
	 */
	private Fragment createFragment(int position) {

		String url = urls[position];
		if (url == null || url.isEmpty()) {
			new CrashReporter().reportError(new ArticleParams(url, position));
		}
		ArticleAnnotationsFragment fragment = ArticleAnnotationsFragment.newInstance(url);
		fragments.put(position, fragment);
		return fragment;
	}

	/**
	 * With the default item id equal to the position, position 3 gives the tag android:switcher:3.
	 */
	private static String makeTag(long position) {

		return "android:switcher:" + position;
	}

	/**
	 * Returns null when no fragment has been created or found for that position yet.
	 */
	public ArticleInfo getArticleAt(int position) {

		ArticleAnnotationsFragment fragment = fragments.get(position);
		return (fragment == null) ? null : fragment.getArticle();
	}

	@Override
	public int getCount() {

		return urls.length;
	}

	@Override
	public Fragment getItem(int position) {

		if (fragments.containsKey(position)) {
			ArticleAnnotationsFragment fragment = fragments.get(position);
			if (fragment != null) {
				return fragment;
			}
		}
		return createFragment(position);
	}

	@Override
	public int getItemPosition(Object object) {

		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// A new transaction is opened and committed for each item.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		long itemId = getItemId(position);

		String tag = makeTag(itemId);

		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			// The cast expects every fragment stored under these tags to be an
			// ArticleAnnotationsFragment.
			fragments.put(position, (ArticleAnnotationsFragment) fragment);
			// Reattaching commits immediately, while adding is committed asynchronously; both
			// ignore state loss.
			ft.attach(fragment).commitNowAllowingStateLoss();
		} else {
			fragment = getItem(position);
			ft.add(container.getId(), fragment, makeTag(itemId)).commitAllowingStateLoss();
		}

		return fragment;
	}
}
