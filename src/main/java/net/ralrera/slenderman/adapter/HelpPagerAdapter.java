/*
 * Feeds a pager three help images. It picks the landscape set only when the orientation passed in
 * equals ORIENTATION_LANDSCAPE, and the portrait set for any other value. Each page is a fresh
 * ImageView that is added to the container when created and removed when destroyed.
 */
package net.ralrera.slenderman.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodor.games.slenderman.R;

/**
 * Help pages, one image each, drawn for the orientation given at creation.
 */
public class HelpPagerAdapter extends PagerAdapter {

	private static final int[] PAGES_PORTRAIT = { R.drawable.help_portrait_1, R.drawable.help_portrait_2, R.drawable.help_portrait_3 };
	private static final int[] PAGES_LANDSCAPE = { R.drawable.help_landscape_1, R.drawable.help_landscape_2, R.drawable.help_landscape_3 };

	private Context context;
	private int[] pages;

	public HelpPagerAdapter(Context context, int orientation) {
		this.context = context;
		this.pages = orientation == Configuration.ORIENTATION_LANDSCAPE ? PAGES_LANDSCAPE : PAGES_PORTRAIT;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setImageResource(pages[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		container.removeView((View) page);
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		// This works because instantiateItem returns the view itself as the page's key.
		return view == page;
	}
}
