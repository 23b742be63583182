/*
 * Instruction screen showing a title, body text, an image and three buttons, each wired by a
 * caller-supplied ButtonBinder. The texts, image resource and binders survive re-creation through
 * the saved-instance Bundle, but the optional ActionHandler does not. When a handler is set, it is
 * pushed to MainActivity while the view exists, runs on home presses and on confirm, and is
 * cleared from the activity when the view is destroyed. goBack clears the activity's handler
 * whether or not one is set here.
 */
package com.obberex.diplomat.instructions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class ThreeButtonInstructionFragment extends BaseFragment
{
    /**
     * Index 0 binds the right button, 1 the middle and 2 the left; at least three non-null binders
     * must be present before onCreateView runs.
     */
    private ButtonBinder[] buttonBinders = new ButtonBinder[3];
    
    private int graphicResId;
    private String titleText;
    private String contentText;
    /**
     * Not written to the saved state, so a re-created fragment holds null here until setListener
     * is called.
     */
    private ActionHandler listener = null;
    
    protected TextView titleView;
    protected TextView contentView;
    protected ImageView graphicView;
    protected Button rightButton;
    protected Button middleButton;
    protected Button leftButton;

    public ThreeButtonInstructionFragment(final String titleText, final String contentText, final int graphicResId, final ButtonBinder[] buttonBinders, final ActionHandler _listener)
    {
        // Stores the caller's array itself, replacing the default three-slot array.
        this.buttonBinders = buttonBinders;
        this.graphicResId = graphicResId;
        this.titleText = titleText;
        this.contentText = contentText;
        listener = _listener;
    }
    
    public ThreeButtonInstructionFragment(final String titleText, final String contentText, final int graphicResId, final ButtonBinder[] buttonBinders)
    {
        this(titleText, contentText, graphicResId, buttonBinders, null);
    }
    
    /**
     * Used when the screen is re-created; onCreate restores the texts, graphic and buttons.
     */
    public ThreeButtonInstructionFragment()
    {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a re-created fragment gets a Bundle; a fresh one keeps its constructor values. The
        // binders come back through getSerializable and are cast back to ButtonBinder[].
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
        // Inflated with a null parent, so layout params from container are not applied to the root
        // view.
        final View v = inflater.inflate(R.layout.fragment_threebuttoninstruction, null, false);        
        titleView = (TextView)v.findViewById(R.id.label_threebuttoninstruction_title);
        contentView = (TextView)v.findViewById(R.id.label_threebuttoninstruction_content);
        graphicView = (ImageView)v.findViewById(R.id.image_threebuttoninstruction_graphic);
        rightButton = (Button)v.findViewById(R.id.button_threebuttoninstruction_right);
        middleButton = (Button)v.findViewById(R.id.button_threebuttoninstruction_middle);
        leftButton = (Button)v.findViewById(R.id.button_threebuttoninstruction_left);

        // The show and bind calls must come after the findViewById lookups, because each writes to
        // a view field set above.
        showTitle();
        showContent();
        showGraphic();
        bindButtons();
        
        // Pushed on every view creation; onDestroyView clears it again.
        if (listener != null)
            ((MainActivity)getActivity()).pushBackStackEntry(listener);
        
        return v;
    }
    
    /**
     * Runs the handler, ignoring its boolean result, then always leaves the screen through goBack,
     * with or without a handler.
     */
    public void confirm()
    {
        if (listener != null)
            listener.handle();
        
        goBack();
    }
    
    /**
     * Does nothing once detached, when getActivity is null; otherwise clears the activity's
     * handler first, then triggers a back press.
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
    
    @Override
    public void onDestroyView()
    {
        // Mirrors the push in onCreateView; getActivity is cast and dereferenced, so the fragment
        // must still be attached here.
        if (listener != null)
            ((MainActivity)getActivity()).clearActionHandler();
        
        super.onDestroyView();
    }
    
    /**
     * Home goes to the handler when one is set and counts as handled; any other item, and home
     * without a handler, falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean handled;
        
        switch (item.getItemId()) 
        {
            case android.R.id.home:
                if (listener != null)
                {
                    listener.handle();
                    handled = true;
                }
                else
                    handled = super.onOptionsItemSelected(item);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        
        return handled;
    }
    
    /**
     * Each binder attaches to one button: right, middle, then left.
     */
    private void bindButtons()
    {
        buttonBinders[0].bind(rightButton);
        buttonBinders[1].bind(middleButton);
        buttonBinders[2].bind(leftButton);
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
     * Replaces the handler and, if attached, pushes it to the activity at once, even when l is
     * null. Unlike the two-button screen, this does not leave the screen.
     */
    protected void setListener(final ActionHandler l)
    {
        listener = l;
        if ((MainActivity)getActivity() != null)
            ((MainActivity)getActivity()).pushBackStackEntry(listener);
    }
    
    
}
