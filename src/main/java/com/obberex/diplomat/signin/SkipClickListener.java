/*
 * Makes the tutorial's Skip button leave the tutorial through the activity's Back handling, the
 * same exit the Finish button uses.
 */
package com.obberex.diplomat.signin;

import android.view.View;

class SkipClickListener implements View.OnClickListener
{
    final TutorialFragment fragment;
    SkipClickListener(TutorialFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v)
    {
        fragment.getActivity().onBackPressed();
    }
}
