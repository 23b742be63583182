/*
 * Two-button counterpart of the three-button instruction screen: it shows a title, body text and
 * an image, and wires caller-supplied ButtonBinders to the right and left buttons. Texts, image
 * and binders are kept across re-creation in the saved-instance Bundle; the listener field is not.
 * The listener is pushed to MainActivity when the view is created and cleared when it is
 * destroyed, but setListener with a non-null handler leaves the screen at once through goBack.
 */
package com.obberex.diplomat.instructions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.activities.MainActivity;
import com.obberex.diplomat.callbacks2.ActionHandler;
import com.obberex.diplomat.models.ButtonBinder;
import com.obberex.diplomat.screens.BaseFragment;

/**
 * Two-button instruction screen. Home presses come through navigateUp, and an optional
 * ActionHandler is installed on the activity while the view exists.
 */
public class TwoButtonInstructionFragment extends BaseFragment
{
    public static String TAG = "FRG_TBIF";
    
    /**
     * Index 0 binds the right button, 1 the left; two non-null entries must be present before
     * onCreateView runs.
     */
    private ButtonBinder[] buttonBinders = new ButtonBinder[2];
    
    private int graphicResId;
    private String titleText;
    private String contentText;
    /**
     * Public, so other code can assign it directly; a value assigned after onCreateView is never
     * pushed to the activity, while navigateUp and onDestroyView read whatever the field holds
     * when they run.
     */
    public ActionHandler listener = null;
    
    protected TextView titleView;
    protected TextView contentView;
    protected ImageView graphicView;
    protected Button rightButton;
    protected Button leftButton;

    public TwoButtonInstructionFragment(final String titleText, final String contentText, final int graphicResId, final ButtonBinder[] buttonBinders, final ActionHandler _listener)
    {
        this.buttonBinders = buttonBinders;
        this.graphicResId = graphicResId;
        this.titleText = titleText;
        this.contentText = contentText;
        listener = _listener;
    }
    
    public TwoButtonInstructionFragment(final String titleText, final String contentText, final int graphicResId, final ButtonBinder[] buttonBinders)
    {
        this(titleText, contentText, graphicResId, buttonBinders, null);
    }
    
    /**
     * Used when the screen is re-created; onCreate restores the texts, graphic and buttons.
     */
    public TwoButtonInstructionFragment()
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a re-created fragment has state to restore, and the listener field stays null in
        // that case.
        if (savedInstanceState != null)
        {
            titleText = savedInstanceState.getString("titleText");
            contentText = savedInstanceState.getString("contentText");
            graphicResId = savedInstanceState.getInt("graphicResId");
            buttonBinders = (ButtonBinder[]) savedInstanceState.getSerializable("buttonBinders");
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("titleText", titleText);
        outState.putString("contentText", contentText);
        outState.putInt("graphicResId", graphicResId);
        outState.putSerializable("buttonBinders", buttonBinders);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Null parent: layout params from container are not applied to the root view.
        final View v = inflater.inflate(R.layout.fragment_twobuttoninstruction, null, false);        
        titleView = (TextView)v.findViewById(R.id.label_twobuttoninstruction_title);
        contentView = (TextView)v.findViewById(R.id.label_twobuttoninstruction_content);
        graphicView = (ImageView)v.findViewById(R.id.image_twobuttoninstruction_graphic);
        rightButton = (Button)v.findViewById(R.id.button_twobuttoninstruction_right);
        leftButton = (Button)v.findViewById(R.id.button_twobuttoninstruction_left);

        showTitle();
        showContent();
        showGraphic();
        bindButtons();
        
        // Pushed on every view creation and undone in onDestroyView.
        if (listener != null)
            ((MainActivity)getActivity()).pushBackStackEntry(listener);
        
        return v;
    }
    
    @Override
    public void onDestroyView()
    {
        // getActivity is cast and dereferenced, so the fragment must still be attached when its
        // view is destroyed.
        if (listener != null)
            ((MainActivity)getActivity()).clearActionHandler();
        
        super.onDestroyView();
    }
    
    @Override
    protected boolean navigateUp()
    {
        // With a handler, up navigation runs it and reports handled whatever its boolean result;
        // without one, the base class decides.
        boolean handled = false;
        
        if (listener != null)
        {
            listener.handle();
            handled = true;
        }
        else
            handled = super.navigateUp();
        
        return handled;
    }
    
    private void bindButtons()
    {
        // Right button first, then left.
        buttonBinders[0].bind(rightButton);
        buttonBinders[1].bind(leftButton);
    }
    
    protected void showTitle()
    {
        titleView.setText(titleText);
    }
    
    protected void showContent()
    {
        contentView.setText(contentText);
    }
    
    protected void showGraphic()
    {
        graphicView.setImageResource(graphicResId);
    }
    
    /**
     * Stores l; a non-null handler then triggers goBack at once, which clears the activity's
     * handler and presses back, so the new handler is never pushed here. A null l only clears the
     * field.
     */
    protected void setListener(final ActionHandler l)
    {
        listener = l;
        if (l != null)
            goBack();
    }
    
    /**
     * No-op when detached; otherwise clears the activity's handler before calling onBackPressed.
     */
    public void goBack()
    {
        final MainActivity activity = (MainActivity)getActivity();
        if (activity != null)
        {
            activity.clearActionHandler();
            activity.onBackPressed();
        }
    }
}
