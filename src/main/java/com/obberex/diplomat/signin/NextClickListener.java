package com.obberex.diplomat.signin;

import android.view.View;

class NextClickListener implements View.OnClickListener
{
    final TutorialFragment fragment;
    NextClickListener(TutorialFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v)
    {
        // Go to the next item
        if (fragment.currentPosition != fragment.lastPosition)
        {
            // move to the next item
            if (fragment.pager != null)
            {
                // pager is null before onCreateView. The smooth scroll then fires onPageSelected,
                // which updates currentPosition.
                fragment.pager.setCurrentItem(fragment.currentPosition + 1, true);
            }
        }
        else
        {
            // Finish is hit, so leave as if the user pressed Back
            fragment.getActivity().onBackPressed();
        }
    }
}
