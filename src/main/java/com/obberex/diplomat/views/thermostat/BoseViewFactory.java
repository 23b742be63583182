/*
 * Builds the controller and three views for a speaker device: a one-row list summary, a tabbed
 * detail screen and a scene-member editor. createController picks the controller by connection
 * scope, and the detail and scene views receive it cast to BoseCallbacks. Each view finds its
 * widgets in bindContent and then reads the device state document under the "bose" key to fill
 * them, either in refresh or in a series of update steps. The detail view sets busy, and the scene
 * view sets updatingUi, around those writes, and the listeners receive the view itself. Two static
 * helpers turn source names into display text and transport commands into icon resources.
 */
package com.obberex.diplomat.views.thermostat;

import android.app.AlertDialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.legrand.intuity.R;
import com.obberex.diplomat.adapters.PresetListAdapter;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.BoseCallbacks;
import com.obberex.diplomat.b.a.devices.BoseController;
import com.obberex.diplomat.commands.SpeakerCommand;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.CheckBoxGroup;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;
import com.obberex.diplomat.views.ListItemBase;

import java.util.concurrent.atomic.AtomicBoolean;

import lib.zonoff.diplomat.accessories.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the controller and views for one speaker device, based on the device's JSON model and
 * the connection scope it is reached through.
 */
public class BoseViewFactory extends DeviceViewFactory2 {
  public BoseViewFactory(FragmentActivity Activity) {
    super(Activity);
  }



  /**
   * LOCAL gives a BoseController; every other scope value falls to the default branch and gives a
   * SpeakerCommand. A null Scope throws NullPointerException, because Java switches on an enum by
   * calling ordinal on it.
   */
  @Override
  public BaseDevice createController(ObberexJsonObject Model, ConnectionScope Scope) {
    switch( Scope){
      case LOCAL:
      return new BoseController(Model, Scope);

      default:
        return new SpeakerCommand(Model, Scope);
    }


  }

  @Override
  public ListItemBase createCompactView(Device Device, ConnectionScope Scope) {
    // The cast requires whichever controller createController returns for this scope to be a
    // BoseCallbacks, or it throws ClassCastException.
    BoseCallbacks controller = (BoseCallbacks)createController(Device, Scope);
    // The compact view is given only the "deviceStateDoc" name, while the list and detail views
    // also pass "name" and "categoryID".
    return new BoseSceneMemberView(Device, new String[] {"deviceStateDoc"}, controller);
  }

  @Override
  public boolean isSimpleDevice(Device device) {
    return false;
  }

  @Override
  public boolean isDetailEnabled(Device device) {
    return true;
  }

  @Override
  public boolean canShowDetail(Device device) {
    return true;
  }

  @Override
  public GuardedDeviceView createListView(Device Device, ConnectionScope Scope) {
    // The list row gets no controller, so it can only display state and cannot send commands.
    return new BoseListItemView(Device, new String[] {"name","categoryID", "deviceStateDoc"});
  }

  @Override
  public GuardedDeviceView createDetailView(Device Device, ConnectionScope Scope, boolean ReadOnly) {
    BoseCallbacks controller = (BoseCallbacks)createController(Device, Scope);
    return new BoseDetailView(Device, new String[] {"name", "categoryID", "deviceStateDoc"}, controller);
  }


  /**
   * Pages are not inflated here: both containers must already exist in the detail layout given as
   * rootView, and instantiateItem only looks them up.
   */
  public class BosePagerAdapter extends PagerAdapter {
    public BosePagerAdapter(View ForRootView) {
      rootView = ForRootView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Only positions 0 and 1 have titles. getCount keeps the pager to those two, and any other
      // position would get an empty title.
      String ret = "";

      switch (position) {
        case 0:
          ret = "Now Playing";
          break;
        case 1:
          ret = "Presets";
          break;
      }

      return ret;
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
      // viewId stays 0 for a position outside 0 and 1, and then the lookup below finds no view.
      int viewId = 0;

      switch(position) {
        case 0:
          viewId = R.id.container_device_detail_bose_nowplaying;
          break;

        case 1:
          viewId = R.id.container_device_detail_bose_playlist;
          break;
      }
      return rootView.findViewById( viewId);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Identity comparison works because instantiateItem returns the page view itself as the page
      // key.
      return view == (View)object;
    }

    private View rootView;
  }


  /**
   * Detail screen with two tabs, now-playing controls and a preset list. It is rebuilt from the
   * state document on every refresh.
   */
  public class BoseDetailView extends GuardedDeviceView
  {
    private static final int LAYOUT_ID = R.layout.device_detail_bose;

    ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private BosePagerAdapter pagerAdapter;

    private TextView nowPlayingDetailLabel;
    private TextView nowPlayingTitleLabel;
    private TextView nowPlayingSubtitleLabel;
    private TextView presetLabel;
    private TextView presetNameLabel;
    private TextView presetSourceLabel;
    private ImageButton prevButton;
    private ImageButton playStateButton;
    private ImageButton nextButton;
    TextView volumeLabel;
    private SeekBar volumeSeek;
    private RadioGroup onOffGroup;
    private PresetListAdapter presetAdapter;
    ListView presetList;
    /**
     * busy is true only while refresh writes state into the widgets. The listeners are handed
     * this view, so they can use it to tell those writes apart from user input.
     */
    AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Row index in the preset list that was checked by the last updatePresetList call, or -1 when
     * no row matched. It is used to tell whether the selection has moved since the previous
     * refresh.
     */
    private int selectedIndex = -1;

    /**
     * Controller passed in by the factory; it is kept on the view, which is what each listener
     * receives.
     */
    BoseCallbacks model;


    public BoseDetailView( ObberexJsonObject ForObject, String[] ForIvNames,
                           BoseCallbacks model){
      super(ForObject,ForIvNames,LAYOUT_ID,false);
      this.model = model;
    }

    @Override
    public void bindContent() {
      super.bindContent();
      // The adapter is set on the pager before the tab strip is attached, because the strip reads
      // its tab count and titles from the pager's adapter.
      pager = (ViewPager)getItemView().findViewById( R.id.device_detail_bose_pager);
      pagerAdapter = new BosePagerAdapter( getItemView());
      pager.setAdapter(pagerAdapter);

      tabStrip = (PagerSlidingTabStrip)getItemView().findViewById( R.id.device_detail_bose_pagertabs);
      // The 3 dp indicator height is converted to pixels using the activity's display density.
      tabStrip.setIndicatorHeight(AppUtils.dpToPx(3, BoseViewFactory.this.getActivity()));
      tabStrip.setShouldExpand(true);
      tabStrip.setViewPager(pager);
      tabStrip.setIndicatorColorResource(R.color.actionbar_bottom);

      nowPlayingDetailLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_detail);
      nowPlayingTitleLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_title);
      nowPlayingSubtitleLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_subtitle);
      presetLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_preset);
      // The null checks let the layout leave out any of these widgets; the preset list is the
      // exception and must be present, because it is used below without a check.
      if( presetLabel != null )
        presetLabel.setOnClickListener(new PageSwitchClickListener(this));

      presetNameLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_presetname);
      presetSourceLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_presetsource);

      prevButton = (ImageButton)getItemView().findViewById(R.id.button_device_detail_bose_nowplaying_prev);
      if( prevButton != null )
        prevButton.setOnClickListener(new PrevTrackClickListener(this));

      playStateButton = (ImageButton)getItemView().findViewById(R.id.button_device_detail_bose_nowplaying_playstate);
      if( playStateButton != null )
        playStateButton.setOnClickListener(new TagClickListener(this));

      nextButton = (ImageButton)getItemView().findViewById(R.id.button_device_detail_bose_nowplaying_next);
      if( nextButton != null )
        nextButton.setOnClickListener(new NextTrackClickListener(this));

      volumeLabel = (TextView)getItemView().findViewById(R.id.label_device_detail_bose_nowplaying_volume);
      volumeSeek = (SeekBar)getItemView().findViewById(R.id.seekbar);
      if( volumeSeek != null ) {
        volumeSeek.setOnSeekBarChangeListener( new VolumeSeekListener(this));
      }
      onOffGroup = (RadioGroup)getItemView().findViewById( R.id.group_on_off_radiogroup);
      if( onOffGroup != null ) {
        onOffGroup.setOnCheckedChangeListener( new PowerToggleListener(this));
      }
      // Single choice mode lets updatePresetList show exactly one preset row as checked.
      presetList = (ListView)getItemView().findViewById( R.id.list_device_detail_bose_presets_list);
      presetList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      presetList.setOnItemClickListener(new SourceItemClickListener(this));

      // refresh runs only after every listener is attached, and busy stays set while it fills the
      // widgets.
      refresh();
    }

    // The first argument is shown in the subtitle label, the second in the title label.
    private void showStatus(String topMessage, String bottomMessage )
    {
      // Status mode hides the detail line and all preset labels, leaving only the two centred
      // messages.
      if( nowPlayingDetailLabel != null )
        nowPlayingDetailLabel.setVisibility(View.GONE);

      // Two lines with no ellipsis let the status messages that contain "\n" show in full;
      // showNowPlaying switches back to one line with an end ellipsis.
      if( nowPlayingTitleLabel != null ) {
        nowPlayingTitleLabel.setText( bottomMessage);
        nowPlayingTitleLabel.setLines( 2);
        nowPlayingTitleLabel.setMaxLines(2);
        nowPlayingTitleLabel.setEllipsize(null);
        nowPlayingTitleLabel.setGravity( Gravity.CENTER_HORIZONTAL);

      }
      if( nowPlayingSubtitleLabel != null ) {
        nowPlayingSubtitleLabel.setText( topMessage);
        nowPlayingSubtitleLabel.setLines( 2);
        nowPlayingSubtitleLabel.setMaxLines(2);
        nowPlayingSubtitleLabel.setEllipsize(null);
        nowPlayingSubtitleLabel.setGravity( Gravity.CENTER_HORIZONTAL);
      }

      if( presetNameLabel != null )
        presetNameLabel.setVisibility(View.GONE);

      if( presetSourceLabel != null )
        presetSourceLabel.setVisibility(View.GONE);

      if( presetLabel != null )
        presetLabel.setVisibility(View.GONE);
    }

    /**
     * Each while(true) block runs once and is left with break, which gives each label its own
     * early exit without affecting the next one.
     */
    private void showNowPlaying(Device model)
    {
      while(true) {
        if (nowPlayingDetailLabel != null ) {
          nowPlayingDetailLabel.setVisibility(View.VISIBLE);

          // The state value is cast straight to String, so a non-string value there would throw
          // ClassCastException.
          String detail = (String) model.getDeviceStateDoc().getState("bose", "currentContent", "detail");
          // A missing detail leaves the label visible with its earlier text, while an empty detail
          // hides the label.
          if (detail == null)
            break;

          if (detail.isEmpty())
            nowPlayingDetailLabel.setVisibility(View.GONE);
          else
            nowPlayingDetailLabel.setText(detail);
        }
        break;
      }

      while(true) {

        if( nowPlayingTitleLabel != null ) {
          // These calls undo the centred two-line layout that showStatus may have applied on an
          // earlier refresh.
          nowPlayingTitleLabel.setGravity( Gravity.LEFT);
          nowPlayingTitleLabel.setLines(1);
          nowPlayingTitleLabel.setMaxLines(1);
          nowPlayingTitleLabel.setEllipsize(TextUtils.TruncateAt.END);

          String title = (String) model.getDeviceStateDoc().getState("bose", "currentContent", "title");
          if( title == null || title.isEmpty()) {
            nowPlayingTitleLabel.setText( "");
            break;
          }

          nowPlayingTitleLabel.setText(title);
        }
        break;
      }
      while(true) {

        if( nowPlayingSubtitleLabel != null ) {
          nowPlayingSubtitleLabel.setGravity( Gravity.LEFT);

          nowPlayingSubtitleLabel.setLines(1);
          nowPlayingSubtitleLabel.setMaxLines(1);
          nowPlayingSubtitleLabel.setEllipsize(TextUtils.TruncateAt.END);

          String subtitle = (String) model.getDeviceStateDoc().getState("bose", "currentContent", "subtitle");
          if( subtitle == null || subtitle.isEmpty()) {
            nowPlayingSubtitleLabel.setText( "");
            break;
          }

          nowPlayingSubtitleLabel.setText(subtitle);
        }
        break;
      }

      while(true) {
        if( presetSourceLabel != null ) {
          if( presetSourceLabel.getVisibility() == View.GONE)
            presetSourceLabel.setVisibility(View.VISIBLE);

          // A missing or empty source shows "Unknown"; any other value goes through getSourceName,
          // so "STORED_MUSIC" shows as "Music Library".
          String info = (String) model.getDeviceStateDoc().getState("bose", "currentContent", "source");
          if( info == null || info.isEmpty()) {
            info = "Unknown";
            presetSourceLabel.setText( info);
            break;
          }

          String sourceName = getSourceName(info);

          presetSourceLabel.setText( sourceName);
        }
        break;
      }

      String selectedPreset = (String) model.getDeviceStateDoc().getState("bose", "selectedPreset");

      if( presetLabel != null ) {
        if(  presetLabel.getVisibility() == View.GONE)
          presetLabel.setVisibility(View.VISIBLE);

        presetLabel.setText( String.format( "Preset %s", selectedPreset));
      }

    }

    /**
     * Example: with power on and source "AUX", the status reads "Now playing: Aux input" and
     * selectedPreset stays "UNKNOWN", so updatePresetList checks no row.
     */
    @Override
    public void refresh() {
      super.refresh();

      busy.set(true);


      Device device = (Device) getData();

      // The volume and power widgets are updated first, on every refresh, whatever the source
      // turns out to be.
      showVolume( device.getDeviceStateDoc().getStateInteger(new String[] {"bose", "volume"}));

      // applyPowerState gives false when the power state is missing, so an unknown state takes the
      // "Speaker is off" branch.
      boolean powerOn = applyPowerState((Boolean)device.getDeviceStateDoc().getState(new String[] { "bose", "powerState" }));

      // "UNKNOWN" is a sentinel that updatePresetList never matches, so no preset row is checked
      // unless a preset-based source is playing.
      String selectedPreset = "UNKNOWN";

      if( !powerOn ) {
        showStatus( "Speaker is off", "You can play music by choosing\none of the presets or turning it on.");
      }
      else {
        String source = (String) device.getDeviceStateDoc().getState(new String[]{"bose", "currentContent", "source"});
        // A missing source is turned into the "UNKNOWN" sentinel, so it takes the unknown-source
        // branch below.
        if (source == null)
          source = "UNKNOWN";

        if (source.equals("AIRPLAY")) {
          showStatus("Now playing: AirPlay", "You can play other music by choosing\none of the presets");
        } else if (source.equals("AUX")) {
          showStatus("Now playing: Aux input", "You can play other music by choosing\none of the presets");
        } else if (source.equals("UNKNOWN")) {
          showStatus("Unknown audio source", "You can choose the music you want to play\nby choosing one of the presets");
        }
        else if (source.equals("INVALID_SOURCE")) {
          showStatus("Invalid source", "You can choose the music you want to play\nby choosing one of the presets");
        }
        else {
          // The stored preset is read only for sources not handled above; for AirPlay, Aux and the
          // unknown or invalid sources the row selection stays cleared.
          selectedPreset = (String) device.getDeviceStateDoc().getState("bose", "selectedPreset");
          if (selectedPreset == null)
            selectedPreset = "UNKNOWN";
          showNowPlaying(device);
        }
      }

      // Without a presets array the list keeps whatever it showed before; the same holds for the
      // transport buttons when availableCommands is missing.
      JSONArray jsonArray = (JSONArray)device.getDeviceStateDoc().getState(new String[] {"bose", "presets"});

      if( jsonArray != null ) {
        updatePresetList(selectedPreset, jsonArray);
      }

      JSONArray availableCommands = (JSONArray)device.getDeviceStateDoc().getState(new String[] {"bose", "availableCommands"});

      if( availableCommands != null ) {
        updateTransportButtons(availableCommands);
      }

      busy.set(false);
    }

    /**
     * Returns true only when the state is known, the radio group exists and the state is on;
     * otherwise the group is left untouched and false is returned.
     */
    private boolean applyPowerState(Boolean powerState)
    {
      boolean ret = false;

      while(true) {
        if( powerState == null || onOffGroup == null)
          break;

        ret = powerState;

        onOffGroup.check(powerState ? R.id.on : R.id.off);
        break;
      }

      return( ret);
    }

    /**
     * A null volume leaves both the label and the seek bar as they were.
     */
    private void showVolume( Integer value)
    {
      if( value != null )
      {
        if( volumeLabel != null )
          volumeLabel.setText( value.toString());

        if( volumeSeek != null )
          volumeSeek.setProgress( value.intValue());
      }
    }

    /**
     * Looks for the row whose presetNumber matches selectedPreset as a string. For example,
     * selectedPreset "3" with rows numbered 1, 2 and 3 gives checkedItem 2.
     */
    private void updatePresetList(String selectedPreset, JSONArray jsonArray )
    {
      int checkedItem = -1;

      while(true) {
        // Empty and sentinel values skip the search, so checkedItem stays -1. A row with no
        // presetNumber reads as 0 through optInt.
        if( !selectedPreset.isEmpty() && !selectedPreset.equals("UNKNOWN") && !selectedPreset.equals("AUX") && !selectedPreset.equals("AIRPLAY")) {
          for( int i = 0; i < jsonArray.length(); i++ ) {
            String presetNumber = Integer.valueOf(jsonArray.optJSONObject(i).optInt("presetNumber")).toString();
            if (presetNumber.equals(selectedPreset)) {
              checkedItem = i;
              break;
            }
          }
        }

        // This compares against the previous refresh before selectedIndex is overwritten; the flag
        // goes with the posted click.
        boolean changed = (selectedIndex != checkedItem);

        selectedIndex = checkedItem;

        if( presetList != null) {
          // The adapter is created once; later refreshes load the new array into the same adapter
          // and notify the list, so the list keeps its adapter.
          if( presetAdapter == null ) {
            presetAdapter = new PresetListAdapter(BoseViewFactory.this.getActivity(), jsonArray);
            presetList.setAdapter(presetAdapter);
          } else {
            presetAdapter.loadPresets(jsonArray);
            presetAdapter.notifyDataSetChanged();
          }

          // Posting defers the click until after refresh has returned and set busy back to
          // false, because the runnable runs on a later pass of this thread's looper. This assumes
          // the calling thread has a Looper.
          new Handler().post( new PerformItemClickRunnable(this, changed, checkedItem));
        } else
          DiplomatLog.logDebug("Diplo/BVF/OUI", "preset list view was null");

        break;
      }

      // The name comes from the adapter row at the same index that matched in the array. When
      // nothing matched, the name label keeps its earlier text.
      if( checkedItem >= 0 ) {
        PresetListAdapter.Preset item = (PresetListAdapter.Preset) presetAdapter.getItem( checkedItem);
        String presetName = item.getName();

        if( presetNameLabel != null ) {
          if( presetNameLabel.getVisibility() == View.GONE)
            presetNameLabel.setVisibility(View.VISIBLE);
          presetNameLabel.setText(presetName);
        }
      }

    }

    /**
     * Every command other than PREV_TRACK and NEXT_TRACK goes to the middle button, so with
     * several of them, for example PLAY then PAUSE, the last one sets both its tag and its icon.
     */
    private void updateTransportButtons( JSONArray availableCommands) {
      boolean foundPrev = false;
      boolean foundMiddle = false;
      boolean foundNext = false;

      for( int i = 0; i < availableCommands.length(); i++ )
      {
        String command = availableCommands.optString(i);

        if( command.equals("PREV_TRACK" )) {
          if( prevButton != null ) {
            prevButton.setVisibility(View.VISIBLE);
            prevButton.setImageResource(getCommandIconRes( command));
          }

          foundPrev = true;
          DiplomatLog.logDebug("Diplo/BVF/UPCFC", "found prev");
        }

        else if( command.equals("NEXT_TRACK")) {
          if( nextButton != null ) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setImageResource(getCommandIconRes( command));
          }

          DiplomatLog.logDebug("Diplo/BVF/UPCFC", "found next");
          foundNext = true;
        }

        else {
          if( playStateButton != null ) {
            playStateButton.setVisibility(View.VISIBLE);
            playStateButton.setTag( command);

            playStateButton.setImageResource(getCommandIconRes( command));
          }

          DiplomatLog.logDebug("Diplo/BVF/UPCFC", "found middle");
          foundMiddle = true;
        }
      }

      // Buttons with no matching command become INVISIBLE rather than GONE, so the row keeps its
      // spacing. For example, ["PLAY", "NEXT_TRACK"] hides only the previous-track button.
      if( !foundPrev && prevButton != null ) {
        prevButton.setVisibility(View.INVISIBLE);
      }

      if( !foundMiddle && playStateButton != null ) {
        playStateButton.setVisibility(View.INVISIBLE);
      }

      if( !foundNext && nextButton != null ) {
        nextButton.setVisibility(View.INVISIBLE);
      }

    }


  }


  /**
   * One-row summary that shows the power, pause or stop state, or otherwise the preset and volume.
   */
  public class BoseListItemView extends GuardedDeviceView
  {
    private static final int LAYOUT_ID = R.layout.device_listitem_bose;


    public BoseListItemView( ObberexJsonObject ForObject, String[] ForIvNames){
      super(ForObject,ForIvNames,LAYOUT_ID,true);
    }

    @Override
    public void bindContent() {
      super.bindContent();

      presetLabel = (TextView)getItemView().findViewById(R.id.label_device_listitem_bose_activities_preset);
      volumeLabel = (TextView)getItemView().findViewById(R.id.label_device_listitem_bose_activities_volume);

      refresh();
    }

    @Override
    public void refresh() {
      // The checks run in order: off first, then the command, then the run state, then preset and
      // volume. gotSomeData stops each later check once an earlier one has written the labels.
      super.refresh();

      Device device = (Device)getData();

      boolean gotSomeData = false;

      // Only an explicit false counts as off; a missing power state is treated like on and falls
      // through to the later checks.
      Boolean b = (Boolean)device.getDeviceStateDoc().getState("bose", "powerState");
      if( b != null && !b ) {
        if( presetLabel != null )
          presetLabel.setText( "Off");
        if( volumeLabel != null )
          volumeLabel.setText("");
      }
      else {
        String command = (String) device.getDeviceStateDoc().getState(new String[]{"bose", "command"});

        if (command != null && !command.isEmpty()) {
          // Only PAUSE and STOP commands are shown here; PLAY and other commands fall through to
          // the run state and preset display.
          if (command.equals("PAUSE") || command.equals("STOP")) {
            String value = AppUtils.toTitleCase(command);
            if (presetLabel != null)
              presetLabel.setText(value);
            if (volumeLabel != null)
              volumeLabel.setText("");

            gotSomeData = true;
          }
        }


        if (!gotSomeData) {
          String runState = (String) device.getDeviceStateDoc().getState(new String[]{"bose", "runState"});
          if (runState != null) {
            if (runState.equals("PAUSE_STATE") || runState.equals("STOP_STATE")) {
              // "PAUSE_STATE" loses its "_STATE" suffix and becomes "PAUSE" before title-casing,
              // so it is formatted the same way as the PAUSE command.
              runState = runState.replace("_STATE","");

              String value = AppUtils.toTitleCase(runState);
              if (presetLabel != null)
                presetLabel.setText(value);
              if (volumeLabel != null)
                volumeLabel.setText("");

              gotSomeData = true;
            }
          }
        }

        if (!gotSomeData) {
          String info = (String) device.getDeviceStateDoc().getState(new String[]{"bose", "selectedPreset"});
          if (info == null)
            info = "UNKNOWN";

          // Sentinel values show a source name instead of a preset number, and "0" shows as
          // "Current". For example, "AIRPLAY" shows "AirPlay" and "5" shows "Preset 5".
          if( info.equals( "UNKNOWN") || info.equals( "AUX") || info.equals( "AIRPLAY") || info.equals( "INVALID_SOURCE") || info.equals( "0")) {
            String sourceName = info.equals( "0") ? "Current" : getSourceName( info);

            if (presetLabel != null)
              presetLabel.setText(sourceName);
          }
          else {
            if( presetLabel != null )
              presetLabel.setText(String.format("Preset %s", info));
          }

          // A missing volume shows "Volume 0".
          Integer volume = (Integer) device.getDeviceStateDoc().getStateInteger("bose", "volume");
          if( volume == null )
            volume = 0;

          String vol = String.format( "Volume %d", volume);

          if( volumeLabel != null )
            volumeLabel.setText( vol);
        }

      }
    }

    private TextView presetLabel;
    private TextView volumeLabel;
  }

  /**
   * Maps a source identifier to display text; sourceName must not be null, because equals is
   * called on it. Only INTERNET_RADIO keeps its capitals, as "INTERNET RADIO", while unlisted
   * names go through AppUtils.toTitleCase.
   */
  public static String getSourceName(String sourceName) {
    String ret = sourceName;

    if( sourceName.equals("LOCAL") || sourceName.equals( "STORED_MUSIC"))
      ret = "Music Library";
    else if( sourceName.equals("INVALID_SOURCE"))
      ret = "Invalid";
    else if( sourceName.equals("AIRPLAY"))
      ret = "AirPlay";
    else if( sourceName.equals("INTERNET_RADIO"))
      ret = sourceName.replace("_", " ");
    else if( sourceName.equals("IHEART"))
      ret = "iHeartRadio";
    else
      ret = AppUtils.toTitleCase(sourceName);

    return( ret);
  }

  /**
   * Any command not listed here, including an empty string, gets the unsupported icon.
   */
  public static int getCommandIconRes( String command) {
    int ret;

    if( command.equals( "PLAY")) {
      ret = R.drawable.btnaudio_bose_play_ph;
    }
    else if( command.equals( "PAUSE")) {
      ret = R.drawable.btnaudio_bose_pause_ph;
    }
    else if( command.equals( "STOP")) {
      ret = R.drawable.btnaudio_bose_stop_ph;
    }
    else if( command.equals( "NEXT_TRACK")) {
      ret = R.drawable.btnaudio_bose_nexttrack_ph;
    }
    else if( command.equals( "PREV_TRACK")) {
      ret = R.drawable.btnaudio_bose_prevtrack_ph;
    }
    else {
      ret = R.drawable.icn03unsupported_00_ph;
    }

    return( ret);
  }

  /**
   * Editor for what a speaker should do within a scene: play state, volume, power and preset. The
   * preset choice is written to sceneModel through setBosePreset.
   */
  public class BoseSceneMemberView extends GuardedDeviceView
  {
    private static final int LAYOUT_ID = R.layout.device_detail_bose_scenemember;

    private CheckBoxGroup checkBoxGroup;
    private CheckBox stopCheck;
    private CheckBox playCheck;
    private CheckBox pauseCheck;
    TextView volumeLabel;
    private SeekBar volumeSeek;
    private RadioGroup onOffGroup;
    private RelativeLayout powerButton;
    boolean updatingUi = false;

    private TextView presetIndexLabel;
    private TextView presetNameLabel;
    private TextView presetSourceLabel;
    private JSONArray presetsJson;
    /**
     * Holds a preset number, not a list position: -1 means none, and 0 means the "Current Preset"
     * entry added by loadPresets.
     */
    int selectedPresetIndex;
    BoseCallbacks sceneModel;

    public BoseSceneMemberView(ObberexJsonObject ForObject, String[] ForIvNames,
                               BoseCallbacks model){
      super(ForObject,ForIvNames,LAYOUT_ID,false);

      sceneModel = model;

      // The presets are copied once here. refresh does not reload them, so later preset
      // changes on the device do not show in this view.
      loadPresets();
    }

    /**
     * Copies the device presets into a new array and appends a "Current Preset" entry with
     * presetNumber 0. For example, presets 1 to 6 give seven entries, with number 0 last.
     */
    private void loadPresets() {
      Device device = (Device) getData();

      presetsJson = new JSONArray();

      JSONArray jsonArray = (JSONArray)device.getDeviceStateDoc().getState(new String[] {"bose", "presets"});

      for( int i = 0; jsonArray != null && i < jsonArray.length(); i++ ) {
        JSONObject presetJson = jsonArray.optJSONObject( i );
        presetsJson.put( presetJson);
      }

      try {
        JSONObject presetJson = new JSONObject("{\"name\": \"Current Preset\", \"source\": \"\", \"presetNumber\": 0 }");
        presetsJson.put( presetJson);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // A non-numeric preset such as "AUX" fails to parse and gives -1, the same as a missing one.
      String preset = (String) device.getDeviceStateDoc().getState("bose", "selectedPreset");
      if( preset != null ) {
        try {
          selectedPresetIndex = Integer.valueOf( preset);
        } catch (NumberFormatException e) {
          selectedPresetIndex = -1;
        }
      }
      else
        selectedPresetIndex = -1;
    }

    @Override
    public void bindContent() {
      super.bindContent();

      // Each check box found in the layout is added to the group, and the group's external
      // listener receives this view.
      checkBoxGroup = new CheckBoxGroup();

      stopCheck = (CheckBox)getItemView().findViewById(R.id.image_bose_scenemember_stop);
      if( stopCheck != null )
        checkBoxGroup.addBoxes( stopCheck);

      playCheck = (CheckBox)getItemView().findViewById(R.id.image_bose_scenemember_play);
      if( playCheck != null )
        checkBoxGroup.addBoxes( playCheck);

      pauseCheck =(CheckBox)getItemView().findViewById(R.id.image_bose_scenemember_pause);
      if( pauseCheck != null )
        checkBoxGroup.addBoxes( pauseCheck);

      checkBoxGroup.setExternalListener(new SceneCheckedListener(this));

      volumeLabel = (TextView)getItemView().findViewById(R.id.label_bose_scenemember_volume);
      volumeSeek = (SeekBar)getItemView().findViewById(R.id.seekbar);
      if( volumeSeek != null ) {
        volumeSeek.setOnSeekBarChangeListener( new SceneSeekListener(this));
      }
      powerButton = (RelativeLayout)getItemView().findViewById( R.id.button_bose);
      if( powerButton != null ) {
        powerButton.setOnClickListener(new SceneStopClickListener(this));
      }
      presetIndexLabel = (TextView)getItemView().findViewById( R.id.label_listitem_bose_preset_index);
      presetNameLabel = (TextView)getItemView().findViewById( R.id.label_listitem_bose_preset_name);
      presetSourceLabel = (TextView)getItemView().findViewById( R.id.label_listitem_bose_preset_source);

      onOffGroup = (RadioGroup)getItemView().findViewById( R.id.group_bose_scenemember_onoff);
      // Unlike the other widgets, the power radio group has no null check, so the layout must
      // contain it.
      onOffGroup.setOnCheckedChangeListener(new SceneRadioListener( this));

      // Replaces the selectedPresetIndex set in the constructor with one read from the current
      // state; it touches no widgets, so it runs before updatingUi is set.
      loadSelectedPreset();

      // updatingUi stays true while bindContent writes state into the widgets, so the scene
      // listeners can skip those changes.
      updatingUi = true;

      updatePowerState();

      updatePlayState();

      updateVolume();

      // updatePresetDisplay also calls setBosePreset, so binding the view writes the current
      // preset choice into the scene model.
      updatePresetDisplay();

      updateEnabledState();

      updatingUi = false;
    }

    /**
     * Checks the on or off radio button to match the speaker's power state.
     */
    private void updatePowerState()
    {
      Device device = (Device) getData();

      // A missing power state leaves both radio buttons as they are.
      Boolean powerState = (Boolean)device.getDeviceStateDoc().getState(new String[] {"bose", "powerState"});

      if( powerState != null && onOffGroup != null ) {
        onOffGroup.check(powerState ? R.id.groupitem_bose_scenemember_on : R.id.groupitem_bose_scenemember_off);
      }
    }

    private void loadSelectedPreset()
    {
      Device device = (Device) getData();

      String preset = (String) device.getDeviceStateDoc().getState("bose", "selectedPreset");

      if( preset == null || preset.equals( ""))
        selectedPresetIndex = -1;
      else if( preset.equals( "AUX") || preset.equals( "UNKNOWN") || preset.equals( "AIRPLAY") || preset.equals( "INVALID_SOURCE"))
        selectedPresetIndex = -1;
      else
        selectedPresetIndex = Integer.valueOf( preset);
    }

    /**
     * A non-empty command wins over the run state. For example, command "PAUSE" with run state
     * "PLAY_STATE" checks pause. Values not listed leave every box as it is.
     */
    private void updatePlayState()
    {
      Device device = (Device) getData();

      String command = (String) device.getDeviceStateDoc().getState(new String[] {"bose", "command"});
      String runState = (String) device.getDeviceStateDoc().getState(new String[] {"bose", "runState"});

      if( command != null && !command.isEmpty() ) {
        if( command.equals( "PLAY"))
          playCheck.setChecked( true);
        else if( command.equals( "PAUSE"))
          pauseCheck.setChecked( true);

        else if( command.equals( "STOP"))
          stopCheck.setChecked( true);
      }
      else if( runState != null && !runState.isEmpty() ) {
        if( runState.equals( "PLAY_STATE"))
          playCheck.setChecked( true);
        else if( runState.equals( "PAUSE_STATE"))
          pauseCheck.setChecked( true);
        else if( runState.equals( "STOP_STATE"))
          stopCheck.setChecked( true);
      }
    }


    private void updateVolume()
    {
      Device device = (Device) getData();

      // A missing volume is shown as 0, unlike the detail view, which leaves its widgets
      // unchanged.
      Integer volume = device.getDeviceStateDoc().getStateInteger(new String[]{"bose", "volume"});
      if( volume == null )
        volume = 0;

      if( volumeLabel != null )
        volumeLabel.setText( volume.toString() );

      if( volumeSeek != null )
        volumeSeek.setProgress( volume);
    }

    /**
     * For example, index 0 makes the number label INVISIBLE, so it keeps its space, and shows
     * "Current Preset". Its empty source hides the source label, and then setBosePreset("0", null)
     * is called.
     */
    final void updatePresetDisplay()
    {
      if( selectedPresetIndex != -1 ) {
        if( presetIndexLabel != null) {
          if( presetIndexLabel.getVisibility() != View.VISIBLE)
            presetIndexLabel.setVisibility(View.VISIBLE);

          if( selectedPresetIndex == 0)
            presetIndexLabel.setVisibility( View.INVISIBLE);
          else
            presetIndexLabel.setText( Integer.toString( selectedPresetIndex));
        }

        // Presets are matched by presetNumber, not by position; if none matches, the name and
        // source labels keep their earlier text.
        for (int i = 0; i < presetsJson.length(); i++) {
          JSONObject jsonObject = presetsJson.optJSONObject(i);
          if (jsonObject == null)
            continue;

          int rawNum = jsonObject.optInt("presetNumber");

          if( rawNum != selectedPresetIndex )
            continue;

          if( presetNameLabel != null ) {
            presetNameLabel.setGravity( Gravity.LEFT);
            presetNameLabel.setText( jsonObject.optString( "name"));
          }

          if( presetSourceLabel != null ) {
            presetSourceLabel.setGravity( Gravity.LEFT);

            String source = jsonObject.optString("source");
            if( source == null || source.isEmpty()) {
              presetSourceLabel.setVisibility( View.GONE);
            }
            else {
              presetSourceLabel.setVisibility( View.VISIBLE);
              presetSourceLabel.setText(source);
            }
          }

          break;
        }

        // update the model as the selected preset
        sceneModel.setBosePreset( Integer.toString( selectedPresetIndex), null);
      }
      else {
        // With no preset, a placeholder prompt is shown and an empty string is written to the
        // scene model.
        if( presetIndexLabel != null )
          presetIndexLabel.setVisibility( View.GONE);

        if( presetNameLabel != null ) {
          presetNameLabel.setGravity( Gravity.CENTER_HORIZONTAL);
          presetNameLabel.setText( "Choose your music");
        }

        if( presetSourceLabel != null ) {
          presetSourceLabel.setGravity( Gravity.CENTER_HORIZONTAL);

          presetSourceLabel.setText("for this activity");

        }

        // update the model as the selected preset
        sceneModel.setBosePreset( "", null);
      }
    }

    /**
     * Shows every entry of presetsJson, the "Current Preset" one included, in a dialog with a
     * single-choice list.
     */
    final void showPresetPicker() {
      AlertDialog.Builder builder = new AlertDialog.Builder(BoseViewFactory.this.getActivity());
      ListView list = new ListView(builder.getContext());

      PresetListAdapter adapter = new PresetListAdapter(builder.getContext(), presetsJson);

      list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      list.setAdapter(adapter);
      list.setDivider(null);
      // The default divider is removed, and the 2 dp divider height leaves an empty gap between
      // rows.
      list.setDividerHeight(AppUtils.dpToPx(2, BoseViewFactory.this.getActivity()));

      if( selectedPresetIndex != -1)
        list.setSelection(selectedPresetIndex);

      // The item listener and the Close button listener share this one-element array, so a value
      // written by one can be read by the other while the dialog is open.
      final int[] selectedIndex = new int []{selectedPresetIndex};

      list.setOnItemClickListener(new SceneItemClickListener(this, selectedIndex));

      builder.setTitle("Choose your music for this Activity").setView(list).setPositiveButton("Close", new SceneDialogClickListener(this, selectedIndex)).create().show();
    }

    /**
     * A missing power state counts as on. When off, the play controls, the volume and the power
     * button are made unclickable or disabled and drawn at half opacity.
     */
    private void updateEnabledState() {
      Device device = (Device) getData();

      Boolean powerState = (Boolean)device.getDeviceStateDoc().getState(new String[] {"bose", "powerState"});
      if( powerState == null )
        powerState = true;

      playCheck.setClickable( powerState);
      playCheck.setAlpha(powerState ? 1f : 0.5f);

      pauseCheck.setClickable( powerState);
      pauseCheck.setAlpha(powerState ? 1f : 0.5f);

      stopCheck.setClickable( powerState);
      stopCheck.setAlpha(powerState ? 1f : 0.5f);

      volumeLabel.setAlpha(powerState ? 1f : 0.5f);
      volumeSeek.setEnabled(powerState);
      volumeLabel.setAlpha(powerState ? 1f : 0.5f);
      powerButton.setEnabled(powerState);
      powerButton.setAlpha(powerState ? 1f : 0.5f);
    }

    @Override
    public void refresh() {
      super.refresh();

      // Only the enabled state is re-applied on refresh. Play state, volume and preset keep the
      // values bindContent set.
      updateEnabledState();
    }



  }
}
