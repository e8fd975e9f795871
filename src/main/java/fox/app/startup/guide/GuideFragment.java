/*
 * Shows the swipeable introduction pages. Image resource ids are read from a resource array,
 * passed to GuideAdapter and bound to a ViewPager that has a circle indicator. A page listener
 * shows the next button only on the last page and shows the skip text on every other page. Skip at
 * any time, or next on the last page, removes this fragment from its manager and so ends the
 * guide.
 */
package fox.app.startup.guide;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velraria.nativeui.indicator.CirclePageIndicator;

import fox.app.R;

/**
 * 引领页
 */
public class GuideFragment extends Fragment implements View.OnClickListener {
    private View mRootView;
    private Button mBtnNext;
    private TextView mTvSkip;
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private GuideAdapter mGuideAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_guide, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        initViewPager();
        // Has to run after initViewPager, because the indicator is attached to mViewPager, which
        // is null until then.
        initCirclePageIndicator();
        mTvSkip = mRootView.findViewById(R.id.tvSkip);
        mTvSkip.setOnClickListener(this);
        mBtnNext = mRootView.findViewById(R.id.btnNext);
        mBtnNext.setOnClickListener(this);
    }

    private void initViewPager() {
        //读取guide_pick中的图片资源
        TypedArray typedArray = getResources().obtainTypedArray(R.array.guide_pick);
        int[] resIds = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            // An entry that is not a resource comes back as the default -1, and that value is
            // passed to the adapter as it is.
            resIds[i] = typedArray.getResourceId(i, -1);
        }
        // The ids are copied into a plain array first, so the TypedArray can be recycled right
        // away.
        typedArray.recycle();
        mViewPager = mRootView.findViewById(R.id.guideViewPager);
        mGuideAdapter = new GuideAdapter(getContext(), resIds);
        mViewPager.setAdapter(mGuideAdapter);
        // Keeps up to four pages on each side of the current one alive, so with five or fewer
        // images every page stays inflated while swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four pages, selecting index 3 shows the button and hides skip, and any
                // earlier index does the reverse. INVISIBLE keeps the button's space in the
                // layout, while GONE frees the space skip used.
                if (position == mGuideAdapter.getCount() - 1) {
                    //最后一页
                    mBtnNext.setVisibility(View.VISIBLE);
                    mTvSkip.setVisibility(View.GONE);
                } else {
                    mBtnNext.setVisibility(View.INVISIBLE);
                    mTvSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initCirclePageIndicator() {
        mIndicator = mRootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Marks page 0 as current on the indicator at start.
        mIndicator.onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSkip) {
            finishWithTransition();
        } else if (v == mBtnNext) {
            // The button ends the guide only from the last page; on any other page the click is
            // ignored.
            if (mViewPager.getCurrentItem() == mGuideAdapter.getCount() - 1) {
                finishWithTransition();
            }
        }
    }

    private void finishWithTransition() {
        // Removes this fragment with the manager that added it; commit applies the change
        // asynchronously, not right away.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
