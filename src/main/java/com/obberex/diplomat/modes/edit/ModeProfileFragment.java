/*
 * Shows a mode's summary: its trigger count, how many devices it adjusts and how many activities
 * it enables, each count highlighted in blue. onCreate shows a progress dialog and sets the title.
 * onCreateView inflates the summary layout after the base class starts the details load. When
 * ModeLoadCallback or a pushed update calls populateList, the summary is filled, the dialog is
 * hidden and click listeners are attached to the three summary rows.
 */
package com.obberex.diplomat.modes.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.legrand.intuity.R;

public class ModeProfileFragment extends BaseModeEditFragment
{
   public static final String TAG = "FRG_ModePrF";

   private View triggerView;

   /**
    * @param modeId The ID of the mode to show.
    * @return A new instance of this Fragment.
    */
   public static ModeProfileFragment newInstance (int modeId)
   {
      ModeProfileFragment f = new ModeProfileFragment();

      // Pass the mode ID as an argument
      Bundle args = new Bundle();
      args.putInt("modeID", modeId);
      f.setArguments(args);

      return f;
   }

   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Relies on super.onCreate having already resolved mode from the arguments; the dialog stays
      // up until updateSummary hides it.
      getApp().getUiFlowController().showProgressDialog("On its way\u2026", "Getting ready to edit " + mode.getName() + " mode",
                true, false);
      setTitle(getApp().getSession().getCurrentController().getModeManager().getMode(modeId).getName());
   }

   @Override
   public View onCreateView (LayoutInflater inflater,
             @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState)
   {
      // The base call starts the details request and registers for update events; the null view it
      // returns is ignored.
      super.onCreateView(inflater, container, savedInstanceState);

      triggerView = inflater.inflate(
                R.layout.fragment_home_mode_trigger_tutorial, container, false);

      return (triggerView);
   }

   /**
    * Updates the summary of the mode's triggers.
    */
   private void updateSummary ()
   {
      // Skipped when the fragment is not added, which also leaves the progress dialog showing.
      if (isAdded())
      {
         TextView tv;

         // Manual and x triggers
         tv = (TextView) triggerView.findViewById(
                   R.id.label_listitem_mode_trigger_placeholder);
         // For example, 2 triggers gives "Manually and 2 more triggers".
         Spannable span = new SpannableString("Manually and " + mode.getNumTriggers()
                   + " more trigger" + pluralSuffix(mode.getNumTriggers()));

         // "Manually and " is 13 characters, so the highlight runs from the count's start at index
         // 13 to the next space, e.g. only "2" in "Manually and 2 more".
         int index = span.toString().indexOf(' ', 13);
         span.setSpan(new ForegroundColorSpan(getApp().getResources().getColor(R.color.text_color_blue)), 13, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tv.setText(span);

         // Device adjustment summary
         tv = (TextView) triggerView.findViewById(R.id.devices_adjust_text);
         // The highlight runs from the start to the first space: 3 gives "3 devices adjust" with
         // "3" blue, and 1 gives "1 device adjusts".
         int number = mode.getSceneMembers().size();

         if (number == 1)
         {
            span = new SpannableString(number + " device" + pluralSuffix(number) + " adjusts");

            index = span.toString().indexOf(' ');
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
         }
         else
         {
            span = new SpannableString(number + " device" + pluralSuffix(number) + " adjust");

            index = span.toString().indexOf(' ');
            span.setSpan(new ForegroundColorSpan(getApp().getResources().getColor(R.color.text_color_blue)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
         }

         // Enabled activities summary
         tv = (TextView) triggerView.findViewById(R.id.activities_are_enabled_text);
         String s;
         // Same pattern for activities: 1 gives "1 Activity is enabled", and any other count,
         // including 0, gives "N Activities are enabled".
         number = mode.getActivities().totalCount();
         if (number == 1)
         {
            s = "Activity";
         }
         else
         {
            s = "Activities";
         }

         if (s.equals("Activities"))
         {
            span = new SpannableString(number + " " + s + " are enabled");

            // Highlight the count, up to the first space
            index = span.toString().indexOf(' ');
            span.setSpan(new ForegroundColorSpan(getApp().getResources().getColor(R.color.text_color_blue)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
         }
         else
         {
            span = new SpannableString(number + " " + s + " is enabled");

            index = span.toString().indexOf(' ');
            span.setSpan(new ForegroundColorSpan(getApp().getResources().getColor(R.color.text_color_blue)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
         }

         // Hides the dialog shown in onCreate once all three summaries are filled.
         getApp().getUiFlowController().hideProgressDialog();
      }
   }

   /**
    * Returns "s" for every count except 1, so 0 is treated as plural.
    */
   private String pluralSuffix (int num)
   {
      String s;
      if (num == 1)
      {
         s = "";
      }
      else
      {
         s = "s";
      }

      return (s);
   }

   @Override
   protected void populateList ()
   {
      // Needs triggerView from onCreateView to exist before the load or update callbacks reach
      // here.
      updateSummary();

      // Each of the three summary rows gets its own click listener below.
      View manual = triggerView.findViewById(R.id.manual_triggers);
      View adjust = triggerView.findViewById(R.id.device_adjust_trigger);
      View enabled = triggerView.findViewById(R.id.activities_enabled_trigger);

      // Set up click handling for each summary item
      manual.setOnClickListener(new OpenModeTimeListener(this));
      adjust.setOnClickListener(new OpenDeviceModeListener(this));
      enabled.setOnClickListener(new OpenEntryModeListener(this));
   }

   @Override
   public String getScreenName ()
   {
      return getString(R.string.analytics_screen_modes_profile);
   }
}
