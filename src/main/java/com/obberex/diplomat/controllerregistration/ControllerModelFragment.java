package com.obberex.diplomat.controllerregistration;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.ControllerRegistrationActivity;

/**
 * Enables the user to pick their brand of controller
 */
public class ControllerModelFragment extends Fragment {

    // Host activity
    static FragmentActivity hostActivity;
    /**
     * Static, so one listener is shared by every instance.
     */
    static View.OnClickListener placeholderListener = new ControllerSelectListener();

    /**
     * valueOf on these names throws for any string that is not a constant.
     */
    enum Brand {
        legrand,
        staples
    }

    /**
     * Filled in onCreateView. The grid's column count follows its length.
     */
    Drawable[] images;

    String[]   brandNames = {"Linksys", "D-Link"};
    String[]   brandStapleNames = {"StaplesLinksys", "StaplesDLink"};

    /**
     * Cached Views.
     */
    class ModelItemHolder {
        String name;
        ImageView imageView;
        TextView label;

        /**
         * name starts null until setName is called.
         */
        ModelItemHolder(ImageView imageView, TextView label){
            this.imageView = imageView;
            this.label = label;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getLabel() {
            return label;
        }

        public void setName(String value){
            name = value;
        }

        public String getName(){
            return name;
        }
    }

    /**
     * Adapter displays manufacturer icons and a tap target
     */
    private BaseAdapter gridAdapter = new ControllerGridAdapter(this);

    /**
     * Needed for system recreation. Use newInstance.
     */
    public ControllerModelFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ControllerModelFragment.
     */
    public static ControllerModelFragment newInstance() {
        ControllerModelFragment fragment = new ControllerModelFragment();

        return fragment;
    }

    /**
     * Keep the host activity
     * @param activity - FragmentActivity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Static, so it holds the last attached activity for the whole class. onDetach clears it.
        hostActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so code that runs after this while detached sees null.
        hostActivity = null;
        super.onDetach();
    }

    /**
     * Apply local branding
     */
    private void applyBrandStyle(){

        // Fixed to legrand, so only the legrand case runs.
        Brand brand = Brand.valueOf("legrand");

        // cast the host activity for this fragment so we can access its controls
        ControllerRegistrationActivity hostActivity = (ControllerRegistrationActivity) ControllerModelFragment.hostActivity;

        // Reads the static host set in onAttach, so this is valid only while attached.
        switch (brand) {

            case legrand:
                hostActivity.rightButton.setBackgroundResource(R.drawable.selector_button_action_active);
                hostActivity.rightButton.setTextColor(getResources().getColorStateList(R.color.button_text_light));
                break;

            case staples:
                hostActivity.rightButton.setBackgroundResource(R.drawable.selector_button_action_inverse);
                hostActivity.rightButton.setTextColor(getResources().getColorStateList(R.color.button_text_dark));
                break;
        }
    }

    /**
     * Assign a listener to the button based on the branding
     */
    private View.OnClickListener createBrandListener(){

        View.OnClickListener brandListener = null;
        // Fixed to legrand, so the listener is always a ModelSelectedListener. The staples case is
        // never taken.
        Brand brand = Brand.valueOf("legrand");

        switch(brand){

            case legrand:
                brandListener = new ModelSelectedListener(this);
                break;
            case staples:
                brandListener = new BuyNowClickListener(this);
                break;
        }

        return brandListener;
    }

    /**
     * Callback that draws the View. This will be called between onCreate(Bundle)
     * and onActivityCreated(Bundle).
     *
     * @param inflater - INTERNALLY SUPPLIED.  Service for creating and loading layouts from resources
     * @param container - parent for the layout
     * @param savedInstanceState - variables persisted from last use
     * @return - default view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // get activity for access to the controls we have to configure
        final ControllerRegistrationActivity activity = (ControllerRegistrationActivity) getActivity();

        // modify the host's controls
        activity.leftButton.setText(getString(R.string.controller_instruction_left_button_label));
        // Each screen sets its own listeners on the host's shared buttons, replacing the previous
        // screen's.
        activity.leftButton.setOnClickListener(new ModelBackClickListener(this, activity));
        activity.rightButton.setText(getString(R.string.controller_instruction_right_button_label));
        activity.rightButton.setOnClickListener(createBrandListener());

        // Runs after the listener is set. It only restyles the right button.
        applyBrandStyle();

        // hide the help button
        activity.helpButton.setVisibility(View.INVISIBLE);

        View root = inflater.inflate(R.layout.content_registercontroller_modelchooser, null, false);

        // Get the data of every available controller type
        TypedArray drawableArray = hostActivity.getResources().obtainTypedArray(R.array.controller_images);
        // Drawables are copied out, so images does not depend on the TypedArray afterwards.
        images = new Drawable[drawableArray.length()];

        // gather the drawables
        for(int i = 0; i < drawableArray.length(); i++){
            images[i] = drawableArray.getDrawable(i);
        }
        drawableArray.recycle();

        // get the gridview so the UI can be populated
        GridView gridView = (GridView) root.findViewById(R.id.image_controller_grid);
        // One column per image puts every controller in a single row.
        gridView.setNumColumns(images.length);

        // hook up the adapter that is now in complete control of the grid
        gridView.setAdapter(gridAdapter);

        // return the view to the host
        return root;
    }

}
