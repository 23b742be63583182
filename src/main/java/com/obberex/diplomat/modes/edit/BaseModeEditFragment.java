package com.obberex.diplomat.modes.edit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.callbacks.ModeRequests;
import com.obberex.diplomat.callbacks2.JsonArrayListener;
import com.obberex.diplomat.callbacks2.MultiListener;
import com.obberex.diplomat.models.Routine;
import com.obberex.diplomat.screens.BaseFragment;
import lib.zonoff.diplomat.accessories.EventKey;

/**
 * Superclass for the screens involved in Mode editing. Loads the mode
 * and keeps it updated through the callback handlers it instantiates.
 */
public abstract class BaseModeEditFragment extends BaseFragment
{
   /** Mode in focus */
   protected Routine mode;
   /** ID of the Mode being edited */
   protected int modeId;

   /**
    * Must match the key that the subclasses' newInstance writes.
    */
   protected static final String MODE_ID_KEY = "modeID";

   protected FragmentManager fragmentManager;

   /**
    * Merges loaded details into mode and calls populateList on success.
    */
   protected MultiListener dataCallback = new ModeLoadCallback(this);
   /**
    * Socket bus key for pushed mode updates. The listener merges them into mode.
    */
   private static final EventKey DATA_UPDATE_KEY = new EventKey("DataUpdate",
             "DataUpdate", "ModeDetailsType");

   private JsonArrayListener dataUpdateListener = new ModeDataUpdateListener(this);

   @Override
   public void onAttach (Activity activity)
   {
      super.onAttach(activity);

      // Set once on attach. Subclass listeners use it to push screens.
      fragmentManager = getActivity().getSupportFragmentManager();
   }

   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // With no saved state, falls back to the arguments from newInstance.
      if (savedInstanceState == null)
      {
         savedInstanceState = getArguments() != null ? getArguments() : null;
      }

      // A mode that is already set is kept rather than re-fetched.
      if (savedInstanceState != null && mode == null)
      {
         modeId = savedInstanceState.getInt("modeID");
         mode = getApp().getSession().getCurrentController().getModeManager().getMode(modeId);
      }
   }

   @Override
   public View onCreateView (LayoutInflater inflater,
             @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState)
   {
      // The request and the bus registration happen once per created view. onDestroyView
      // unregisters, so they stay paired.
      ModeRequests.loadModeDetails(modeId, dataCallback);

      DiplomatApplication.getInstance().getSocketManager().getEventRouter().register(DATA_UPDATE_KEY, dataUpdateListener);

      // Returns no view. Subclasses call this method and inflate their own layout.
      return (null);
   }

   @Override
   public void onSaveInstanceState (Bundle savedInstanceState)
   {
      savedInstanceState.putInt("modeID", modeId);
      super.onSaveInstanceState(savedInstanceState);
   }

   /**
    * Reloads the mode when the screen is shown again.
    */
   @Override
   public void onVisible ()
   {
      super.onVisible();

      // Fetch new data if the mode details are already loaded
      if (mode.getNumTriggers() != null)
      {
         ModeRequests.loadModeDetails(modeId, dataCallback);

         // Redraws now with the current data. The reload calls populateList again when it
         // completes.
         populateList();
      }
   }

   @Override
   public void onDestroyView ()
   {
      DiplomatApplication.getInstance().getSocketManager().getEventRouter().unregister(DATA_UPDATE_KEY, dataUpdateListener);
      super.onDestroyView();
   }

   /**
    * Called by the model loader to finish populating things that require
    * laid-out mode data.
    */
   protected abstract void populateList ();
}
