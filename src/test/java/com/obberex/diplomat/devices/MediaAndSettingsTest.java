/*
 * Drives the signed-in app through the Devices helpers, working against the hub object that Host
 * exposes. Each test adds devices as JSON, signs in, and works a control on a list row, detail
 * screen, dialog or settings row. It then uses waitFor to poll the hub's copy of the device until
 * the change has arrived; some tests also apply a hub-side update and poll the screen for it. The
 * private helpers read the hub's state or configuration parameters, walk view trees for a list or
 * a text field, and scan the hub's received requests for DeviceSetState configuration parameters.
 * One test instead builds speaker list rows straight from Device objects and checks their summary
 * labels.
 */
package com.obberex.diplomat.devices;

import static com.obberex.diplomat.devices.Devices.hubDevice;
import static com.obberex.diplomat.devices.Devices.openDevice;
import static com.obberex.diplomat.devices.Devices.signInWith;
import static com.obberex.diplomat.devices.Devices.slide;
import static com.obberex.diplomat.devices.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.Host;
import com.obberex.diplomat.devicesetup.DeviceConfigFragment;
import com.obberex.diplomat.screens.DeviceDetailFragment2;
import com.urbanairship.push.BaseIntentReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Audio receivers, Bose speakers, voice control, fitness trackers and the device settings rows,
 * worked as the app shows them; the hub stand-in applies what is sent and pushes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndSettingsTest {

    /**
     * Looks the device up on the hub on every call, so each poll inside a waitFor lambda sees the
     * latest change the hub has applied.
     */
    private static JSONObject state(String name) throws Exception {
        return hubDevice(name).getJSONObject("deviceStateDoc").getJSONObject("state");
    }

    /** The configuration parameter with this id as the hub holds it. */
    private static JSONObject parameter(String name, int id) throws Exception {
        // Scans the hub's configuration array in order and returns the first entry with a matching
        // id. optInt reads a missing id as 0, so an id of 0 would match such entries.
        JSONArray parameters = hubDevice(name).getJSONObject("deviceStateDoc").getJSONArray("configuration");
        for (int i = 0; i < parameters.length(); i++) {
            if (parameters.getJSONObject(i).optInt("id") == id) {
                return parameters.getJSONObject(i);
            }
        }
        // An absent id fails the test here instead of returning null to the caller.
        throw new AssertionError("no parameter " + id);
    }

    @Test
    public void audioRowSetsVolumeUnmutesPowersAndPlaysAndFollowsTheHub() throws Exception {
        // Volume starts at 20 of 80 with mute on, and play state starts at pause. This sets up the
        // unmute before the step and the checked play/pause box below.
        Host host = signInWith("{\"name\":\"Receiver\",\"deviceType\":34,\"categoryID\":16,\"roomID\":1,\"deviceStateDoc\":{\"state\":{"
                + "\"volume\":{\"volume\":{\"value\":20},\"maxVolume\":{\"value\":80},\"mute\":true},\"powerState\":\"off\","
                + "\"playState\":{\"value\":\"pause\"},\"source\":{\"value\":\"TV\",\"available\":[\"TV\",\"Radio\"]}}}}");
        host.openTile("Audio-Video");
        View row = Devices.row(host, "Receiver");
        // The row has no detail: tapping it leaves the list in front.
        row.performClick();
        host.run(200);
        // Finding the list view still in front shows that no detail screen replaced it.
        assertTrue(host.top().getView().findViewById(R.id.tiledetail_listview) != null);

        SeekBar volume = (SeekBar) row.findViewById(R.id.seekbar);
        // The seek bar starts at the hub's volume value, 20.
        assertEquals(20, volume.getProgress());
        // A step up while muted unmutes first, then sends the stepped volume once the presses stop.
        row.findViewById(R.id.vol_plus).performClick();
        waitFor(host, () -> !state("Receiver").getJSONObject("volume").getBoolean("mute"));
        // One press takes the volume from 20 to 22, so a single press is expected to step by 2.
        waitFor(host, () -> state("Receiver").getJSONObject("volume").getJSONObject("volume").getInt("value") == 22);

        slide(volume, 50);
        // slide fires start, change and stop tracking, so the value goes out on release; 50 is
        // under the maximum of 80.
        waitFor(host, () -> state("Receiver").getJSONObject("volume").getJSONObject("volume").getInt("value") == 50);

        ((RadioButton) row.findViewById(R.id.on)).performClick();
        waitFor(host, () -> "on".equals(state("Receiver").optString("powerState")));

        CheckBox playPause = (CheckBox) row.findViewById(R.id.checkbox_listitem_device_playpause);
        // The box is checked while the hub says pause, and one click is expected to send play.
        assertTrue(playPause.isChecked());
        playPause.performClick();
        waitFor(host, () -> "play".equals(state("Receiver").getJSONObject("playState").optString("value")));

        // The hub changes volume and power on its side, and the row must follow. Devices.row
        // builds a fresh view from the adapter on each poll, so the check sees the item's current
        // data rather than the old view.
        Host.hub().updateDevice(hubDevice("Receiver").getInt("id"),
                new JSONObject("{\"deviceStateDoc\":{\"state\":{\"volume\":{\"volume\":{\"value\":35}},\"powerState\":\"off\"}}}"));
        waitFor(host, () -> {
            View shown = Devices.row(host, "Receiver");
            return ((SeekBar) shown.findViewById(R.id.seekbar)).getProgress() == 35
                    && ((RadioButton) shown.findViewById(R.id.off)).isChecked();
        });
    }

    /** The audio detail opens only from a push for the device: max volume, source and favourite. */
    @Test
    public void audioDetailFromAPushSetsMaxVolumeSourceAndFavourite() throws Exception {
        // Source starts at TV and favourite at Jazz, each with two options, which the dialogs
        // below pick from by index.
        Host host = signInWith("{\"name\":\"Amplifier\",\"deviceType\":34,\"categoryID\":16,\"roomID\":1,\"deviceStateDoc\":{\"state\":{"
                + "\"volume\":{\"volume\":{\"value\":20},\"maxVolume\":{\"value\":80},\"mute\":false},\"powerState\":\"on\","
                + "\"source\":{\"value\":\"TV\",\"available\":[\"TV\",\"Radio\"]},"
                + "\"favorite\":{\"value\":\"Jazz\",\"available\":[\"Jazz\",\"News\"]}}}}");
        // The push path ends with the device's hub id, and the test expects push to report 1.
        assertEquals(1, host.push(BaseIntentReceiver.ACTION_PUSH_RECEIVED, "Amplifier turned on",
                "hub/hub-1/device/" + hubDevice("Amplifier").getInt("id")));
        host.run(100);
        // The positive button of the push alert opens the detail. The wait requires both the
        // fragment type and the set-max button, so the audio layout is in place before its buttons
        // are looked up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> host.top() instanceof DeviceDetailFragment2
                && host.view(R.id.button_detail_audiovideo_setmax) != null);
        Button source = host.view(R.id.button_detail_audiovideo_source);
        Button favourite = host.view(R.id.button_detail_audiovideo_favorites);
        assertEquals("TV", source.getText().toString());
        assertEquals("Jazz", favourite.getText().toString());

        host.view(R.id.button_detail_audiovideo_setmax).performClick();
        AlertDialog max = ShadowAlertDialog.getLatestAlertDialog();
        // The second child of the dialog's content view is taken as its seek bar; 60 is below the
        // old maximum of 80.
        slide((SeekBar) ((android.view.ViewGroup) shadowOf(max).getView()).getChildAt(1), 60);
        max.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> state("Amplifier").getJSONObject("volume").getJSONObject("maxVolume").getInt("value") == 60);

        source.performClick();
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of [TV, Radio] is Radio, and the choice is sent only when the positive button is
        // pressed.
        shadowOf(sources).clickOnItem(1);
        sources.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> "Radio".equals(state("Amplifier").getJSONObject("source").optString("value"))
                && "Radio".equals(source.getText().toString()));

        // A current source outside the list: Select sends the preselected first option.
        Host.hub().updateDevice(hubDevice("Amplifier").getInt("id"), new JSONObject(
                "{\"deviceStateDoc\":{\"state\":{\"source\":{\"value\":\"Aux\",\"available\":[\"TV\",\"Radio\"]}}}}"));
        // The button must first show Aux, a value that is not in the available list, before the
        // dialog is opened.
        waitFor(host, () -> "Aux".equals(source.getText().toString()));
        source.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> "TV".equals(state("Amplifier").getJSONObject("source").optString("value"))
                && "TV".equals(source.getText().toString()));

        favourite.performClick();
        AlertDialog favourites = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of [Jazz, News] is News.
        shadowOf(favourites).clickOnItem(1);
        favourites.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> "News".equals(state("Amplifier").getJSONObject("favorite").optString("value"))
                && "News".equals(favourite.getText().toString()));
    }

    @Test
    public void boseSpeakerPowersSetsVolumeRunsTransportCommandsAndPlaysAPreset() throws Exception {
        // Power starts false and the run state is stopped. There are three tracks with the title
        // at One, and presets 1 and 2 have different sources.
        Host host = signInWith("{\"name\":\"SoundTouch\",\"deviceType\":37,\"categoryID\":16,\"roomID\":1,\"deviceStateDoc\":{\"state\":{\"bose\":{"
                + "\"powerState\":false,\"volume\":10,\"selectedPreset\":\"1\",\"runState\":\"STOP_STATE\","
                + "\"availableCommands\":[\"PREV_TRACK\",\"PLAY\",\"NEXT_TRACK\"],\"tracks\":[\"One\",\"Two\",\"Three\"],"
                + "\"currentContent\":{\"source\":\"INTERNET_RADIO\",\"title\":\"One\",\"subtitle\":\"\",\"detail\":\"\"},"
                + "\"presets\":[{\"presetNumber\":1,\"name\":\"Jazz FM\",\"source\":\"INTERNET_RADIO\"},"
                + "{\"presetNumber\":2,\"name\":\"My Library\",\"source\":\"STORED_MUSIC\"}]}}}}");
        View detail = openDevice(host, "Audio-Video", "SoundTouch");
        TextView title = (TextView) detail.findViewById(R.id.label_device_detail_bose_nowplaying_title);
        TextView subtitle = (TextView) detail.findViewById(R.id.label_device_detail_bose_nowplaying_subtitle);
        // While the speaker is off, the subtitle shows the off text instead of the content.
        assertEquals("Speaker is off", subtitle.getText().toString());

        ((RadioButton) detail.findViewById(R.id.on)).performClick();
        waitFor(host, () -> state("SoundTouch").getJSONObject("bose").getBoolean("powerState"));
        // After power on, the title shows currentContent's title, One.
        waitFor(host, () -> "One".equals(title.getText().toString()));

        slide((SeekBar) detail.findViewById(R.id.seekbar), 40);
        waitFor(host, () -> state("SoundTouch").getJSONObject("bose").getInt("volume") == 40);

        ImageButton middle = (ImageButton) detail.findViewById(R.id.button_device_detail_bose_nowplaying_playstate);
        // The middle button's tag names the command it will send: PLAY while stopped, then PAUSE
        // once the hub reports PLAY_STATE.
        assertEquals("PLAY", middle.getTag());
        middle.performClick();
        waitFor(host, () -> "PLAY_STATE".equals(state("SoundTouch").getJSONObject("bose").optString("runState")));
        waitFor(host, () -> "PAUSE".equals(middle.getTag()));
        detail.findViewById(R.id.button_device_detail_bose_nowplaying_next).performClick();
        // Next and previous move through the tracks list: One to Two, then back to One.
        waitFor(host, () -> "Two".equals(title.getText().toString()));
        detail.findViewById(R.id.button_device_detail_bose_nowplaying_prev).performClick();
        waitFor(host, () -> "One".equals(title.getText().toString()));

        ListView presets = (ListView) detail.findViewById(R.id.list_device_detail_bose_presets_list);
        ListAdapter adapter = presets.getAdapter();
        View second = adapter.getView(1, null, presets);
        // The item click gets the built view, position 1 and its id, which is the second preset,
        // number 2.
        presets.performItemClick(second, 1, adapter.getItemId(1));
        waitFor(host, () -> "2".equals(state("SoundTouch").getJSONObject("bose").optString("selectedPreset")));
        // The preset's name becomes the title, and its source STORED_MUSIC is expected to show as
        // Music Library.
        waitFor(host, () -> "My Library".equals(title.getText().toString())
                && "Music Library".equals(((TextView) detail.findViewById(R.id.label_device_detail_bose_nowplaying_presetsource)).getText().toString()));
    }

    @Test
    public void voiceControlListsItsPhrases() throws Exception {
        Host host = signInWith("{\"name\":\"ivee\",\"deviceType\":38,\"categoryID\":23,\"roomID\":1,\"value\":0}");
        View detail = openDevice(host, "Voice Control", "ivee");
        detail.findViewById(R.id.btn_voice_commandList).performClick();
        host.run(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // phraseList walks the decor view depth-first and takes the first ListView it finds.
        ListView list = phraseList(dialog.getWindow().getDecorView());
        StringBuilder phrases = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            phrases.append(list.getAdapter().getItem(i)).append('\n');
        }
        // The phrases are joined with newlines and passed as the failure message, so a miss shows
        // what was listed.
        assertTrue(phrases.toString(), phrases.indexOf("Good morning") >= 0 && phrases.indexOf("Close the shades") >= 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fitnessTrackerShowsNotAuthorizedUntilTheHubAuthorizesIt() throws Exception {
        // Band starts unauthorized and Watch authorized; only Band's banner is checked.
        Host host = signInWith("{\"name\":\"Band\",\"deviceType\":39,\"categoryID\":24,\"roomID\":1,\"deviceStateDoc\":{\"state\":{\"authorized\":false}}}",
                "{\"name\":\"Watch\",\"deviceType\":39,\"categoryID\":24,\"roomID\":1,\"deviceStateDoc\":{\"state\":{\"authorized\":true}}}");
        host.openTile("Fitness");
        assertEquals(View.VISIBLE, Devices.row(host, "Band").findViewById(R.id.container_listitem_fitness_noauthorization).getVisibility());
        Devices.row(host, "Band").performClick();
        host.run(300);
        View banner = host.top().getView().findViewById(R.id.container_detail_fitness_noauthorization);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner leads to the help page on re-authorizing, under the pod's site.
        banner.performClick();
        // untilOutside waits, with a limit of 2000, for an intent leaving the app. If it is null,
        // the assertion fails and prints it.
        Intent page = host.untilOutside(2000);
        assertTrue(String.valueOf(page), page != null && page.getDataString().contains("/u/docs/help/jawbone-deauth"));

        // Authorizing on the hub must hide the banner on the open detail. Going home and reopening
        // the tile then shows that the list row's flag follows the hub too.
        Host.hub().updateDevice(hubDevice("Band").getInt("id"), new JSONObject("{\"deviceStateDoc\":{\"state\":{\"authorized\":true}}}"));
        waitFor(host, () -> banner.getVisibility() == View.GONE);
        Devices.home(host);
        host.openTile("Fitness");
        assertEquals(View.GONE, Devices.row(host, "Band").findViewById(R.id.container_listitem_fitness_noauthorization).getVisibility());
    }

    @Test
    public void settingsRowsSendTheirConfiguration() throws Exception {
        // Six parameters ordered 1 to 6, one of each type: text, checkbox, button, a scale from 2
        // to 9, status and a required four-digit pin.
        Host host = signInWith("{\"name\":\"Siren\",\"deviceType\":7,\"categoryID\":1,\"roomID\":1,\"value\":0,\"deviceStateDoc\":{\"configuration\":["
                + "{\"id\":1,\"order\":1,\"type\":\"text\",\"label\":\"Greeting\",\"value\":\"Hello\"},"
                + "{\"id\":2,\"order\":2,\"type\":\"checkbox\",\"label\":\"Chime\",\"value\":\"false\"},"
                + "{\"id\":3,\"order\":3,\"type\":\"button\",\"label\":\"Test\",\"value\":\"Sound\",\"event\":[\"press\"]},"
                + "{\"id\":4,\"order\":4,\"type\":\"scale\",\"label\":\"Loudness\",\"min\":2,\"max\":9,\"value\":\"5\"},"
                + "{\"id\":5,\"order\":5,\"type\":\"status\",\"label\":\"Firmware\",\"value\":\"1.2\"},"
                + "{\"id\":6,\"order\":6,\"type\":\"pin\",\"label\":\"Code\",\"min\":4,\"max\":4,\"required\":true,\"value\":\"1111\"}]}}");
        host.openTile("Device Assistant");
        host.click(R.id.button_deviceassistant_renamedevice);
        ListView devices = host.view(R.id.list_devicelist_devices);
        // Every item whose texts contain Siren is clicked, not just the first one.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View item = devices.getAdapter().getView(i, null, devices);
            if (Host.texts(item).contains("Siren")) {
                item.performClick();
            }
        }
        host.run(300);
        View config = host.shown(DeviceConfigFragment.class).getView();
        String shown = Host.texts(config);
        assertTrue(shown, shown.contains("Firmware") && shown.contains("1.2") && shown.contains("Greeting"));
        assertEquals("Category", ((TextView) config.findViewById(R.id.device_profile_category_title)).getText().toString());

        // Each parameter row is tagged with its Integer id, so tag 1 finds the Greeting row's
        // field. The done action is what sends the new text.
        EditText text = (EditText) config.findViewWithTag(Integer.valueOf(1)).findViewById(R.id.device_config_listitem_attribute_value);
        text.setText("Welcome");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(host, () -> "Welcome".equals(parameter("Siren", 1).optString("value")));

        CheckBox chime = (CheckBox) config.findViewById(R.id.device_config_checkbox);
        // The click happens between setPressed true and false, as a touch would, so the checkbox
        // is in the pressed state while it changes.
        chime.setPressed(true);
        chime.performClick();
        chime.setPressed(false);
        waitFor(host, () -> "true".equals(parameter("Siren", 2).optString("value")));

        ((Button) config.findViewById(R.id.device_config_button)).performClick();
        // Waits until some DeviceSetState has arrived and one of them carried parameter 3 with an
        // event; that event must be press.
        waitFor(host, () -> Devices.received("DeviceSetState") > 0 && sentEvent(3) != null);
        assertEquals("press", sentEvent(3));

        slide((SeekBar) config.findViewById(R.id.seekbar), 5);
        // Progress 5 on a scale with a minimum of 2 is sent as 7, because the bar counts from the
        // minimum: progress 0 to 7 covers 2 to 9.
        waitFor(host, () -> "7".equals(parameter("Siren", 4).optString("value")));

        // The pin field is found by walking the config view for the EditText that shows 1111.
        EditText pin = editing(config, "1111");
        pin.setText("4321");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(host, () -> "4321".equals(parameter("Siren", 6).optString("value")));
        // The hub's echoes of the drag send nothing: it stays at the dragged value, sent once.
        assertEquals("7", parameter("Siren", 4).optString("value"));
        assertEquals(1, sent(4).size());
    }

    @Test
    public void boseRowSummaryShowsOffThenAStoppingCommandThenTheRunStateThenPresetAndVolume() throws Exception {
        // A set-up activity lets the factory inflate rows without signing in.
        android.support.v4.app.FragmentActivity activity = org.robolectric.Robolectric
                .buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // Each case holds a speaker state fragment and the expected summary. Off beats a pending
        // command, a STOP command shows over a paused state, and PLAY with PAUSE_STATE shows the
        // run state. A playing state shows the preset number and volume, preset 0 shows Current,
        // and a non-numeric preset shows its own label.
        String[][] cases = {
            {"\"powerState\":false,\"command\":\"PAUSE\",\"selectedPreset\":\"2\"", "Off"},
            {"\"command\":\"STOP\",\"runState\":\"PAUSE_STATE\",\"selectedPreset\":\"2\"", "Stop"},
            {"\"powerState\":true,\"command\":\"PLAY\",\"runState\":\"PAUSE_STATE\",\"selectedPreset\":\"2\"", "Pause"},
            {"\"runState\":\"PLAY_STATE\",\"selectedPreset\":\"2\",\"volume\":12", "Preset 2|Volume 12"},
            {"\"selectedPreset\":\"0\"", "Current|Volume 0"},
            {"\"selectedPreset\":\"AIRPLAY\",\"volume\":5", "AirPlay|Volume 5"},
        };
        for (String[] c : cases) {
            com.obberex.diplomat.models.Device speaker = new com.obberex.diplomat.models.Device();
            // deviceType is the speaker type's ordinal, so the factory reads the state under that
            // type's key.
            speaker.mergeFrom(new JSONObject("{\"id\":1,\"name\":\"S\",\"deviceType\":" + com.obberex.diplomat.category.DeviceType.DeviceBose.ordinal()
                    + ",\"categoryID\":16,\"deviceStateDoc\":{\"state\":{\"bose\":{" + c[0] + "}}}}"));
            com.obberex.diplomat.views.GuardedDeviceView row = new com.obberex.diplomat.views.thermostat.BoseViewFactory(activity)
                    .createListView(speaker, com.obberex.diplomat.category.ConnectionScope.REMOTE);
            row.inflate(android.view.LayoutInflater.from(activity), null);
            String preset = ((TextView) row.getItemView().findViewById(R.id.label_device_listitem_bose_activities_preset)).getText().toString();
            String volume = ((TextView) row.getItemView().findViewById(R.id.label_device_listitem_bose_activities_volume)).getText().toString();
            // A '|' in the expected text means the preset and volume labels are joined with it;
            // otherwise only the preset label is compared. The case's fragment is the failure
            // message.
            assertEquals(c[0], c[1], c[1].contains("|") ? preset + "|" + volume : preset);
        }
    }

    /** The list under view. */
    private static ListView phraseList(View view) {
        // Depth-first search that returns the view itself if it is a ListView, otherwise the first
        // match among its children in order, or null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The ViewGroup check sits in the loop condition, so a leaf view skips the loop and the
        // method returns null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = phraseList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text field under view that shows text. */
    private static EditText editing(View view, String text) {
        // Same depth-first walk, matching an EditText by the exact text it currently shows;
        // returns null when nothing matches.
        if (view instanceof EditText && text.equals(((EditText) view).getText().toString())) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editing(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The configuration parameters with this id that DeviceSetState requests carried, in order. */
    private static java.util.List<JSONObject> sent(int id) throws Exception {
        java.util.List<JSONObject> sent = new java.util.ArrayList<JSONObject>();
        for (JSONObject request : Host.hub().getReceived()) {
            // Only DeviceSetState requests count, and only the deviceStateDoc of their first body
            // element is read.
            JSONObject document = "DeviceSetState".equals(request.optString("msg"))
                    ? request.getJSONArray("body").getJSONObject(0).optJSONObject("deviceStateDoc") : null;
            JSONArray parameters = document != null ? document.optJSONArray("configuration") : null;
            // A request without a document or a configuration array adds nothing, and matches keep
            // the order the hub received them in.
            for (int i = 0; parameters != null && i < parameters.length(); i++) {
                if (parameters.getJSONObject(i).optInt("id") == id) {
                    sent.add(parameters.getJSONObject(i));
                }
            }
        }
        return sent;
    }

    /** The event of the last DeviceSetState that carried configuration parameter id. */
    private static String sentEvent(int id) throws Exception {
        // Later matches overwrite earlier ones, so the last parameter with an event wins. Only the
        // first entry of its event array is returned, and null means no event was sent.
        String event = null;
        for (JSONObject parameter : sent(id)) {
            if (parameter.has("event")) {
                event = parameter.getJSONArray("event").optString(0);
            }
        }
        return event;
    }
}
