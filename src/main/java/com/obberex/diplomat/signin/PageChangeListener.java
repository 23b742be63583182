/*
 * Keeps the tutorial's shared state in step with the pager: each newly selected page is stored as
 * the current position, then the indicator dots and the Skip/Next buttons are refreshed from it.
 */
package com.obberex.diplomat.signin;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final TutorialFragment fragment;
    PageChangeListener(TutorialFragment fragment) { this.fragment = fragment; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position)
    {
        // NextClickListener reads this field to choose the page to advance to.
        fragment.currentPosition = position;
        fragment.pageIndicator.updateIndicator(fragment.currentPosition);
        fragment.updateNavigationButtons(fragment.currentPosition);
    }
}
