/*
 * Gives a ViewPager one page for each drawable resource id. Each page is an ImageView inflated
 * from the guide page layout, added to the container when needed and removed when the pager lets
 * it go. The page view is also the key object, so isViewFromObject compares by identity.
 */
package fox.app.startup.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fox.app.R;

class GuideAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private int[] mResIds;

    public GuideAdapter(Context context, int[] resIds) {
        mLayoutInflater = LayoutInflater.from(context);
        mResIds = resIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_guide_page, container, false);
        ImageView imgView = (ImageView) view;
        imgView.setImageResource(mResIds[position]);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // A null id array gives an empty pager instead of failing.
        return mResIds == null ? 0 :mResIds.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
       container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping the existing views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
