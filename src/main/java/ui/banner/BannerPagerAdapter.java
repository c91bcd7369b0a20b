/*
 * Builds BannerWebView pages for the banner pager from a list of URL strings, implementing
 * InfinitePagerAdapter's real-item hooks over the list size.
 */
package ui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.InfinitePagerAdapter;

import java.util.ArrayList;

class BannerPagerAdapter extends InfinitePagerAdapter {

    private Context context;
    private ArrayList banners;

    BannerPagerAdapter(Context context, ArrayList banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    protected int getRealCount() {
        return this.banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateRealItem returns the added view itself, so a page matches only its own view
        // object.
        return view == object;
    }

    @Override
    public Object instantiateRealItem(ViewGroup container, int position) {
        // Each list element is cast to String, and its position doubles as the cache slot id, so
        // each banner's cached URL is keyed by its index.
        final BannerWebView webView = new BannerWebView(context, (String) banners.get(position), position);
        container.addView(webView);
        return webView;
    }

    @Override
    public void destroyRealItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
