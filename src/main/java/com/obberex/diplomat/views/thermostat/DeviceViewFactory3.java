/*
 * Builds list and detail views for lights and level-controlled devices, picking a controller by
 * connection scope and a view by device category and state. createListView and createDetailView
 * each get a controller from createController, cast it to LightCallbacks, and choose LightView
 * when the state reports a hue, DimmableSwitchView for other lights and MultilevelSwitchView for
 * every other category. Each view reads a DeviceStateReader built in its constructor, finds its
 * widgets in bindContent and redraws from that state in refresh. User changes reach the controller
 * only when a slider is released.
 */
package com.obberex.diplomat.views.thermostat;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.legrand.intuity.R;
import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.b.control.BaseDevice;
import com.obberex.diplomat.b.a.callbacks.LightCallbacks;
import com.obberex.diplomat.commands.DimmableLight;
import com.obberex.diplomat.b.a.devices.LightController;
import com.obberex.diplomat.category.ConnectionScope;
import com.obberex.diplomat.category.DeviceCategory2;
import com.obberex.diplomat.models.Device;
import com.obberex.diplomat.models.DeviceStateReader;
import com.obberex.diplomat.models.ObberexJsonObject;
import com.obberex.diplomat.security.DiplomatLog;
import com.obberex.diplomat.views.GuardedDeviceView;

/**
 * Reports every device as able to show an enabled detail view and as not simple, whatever the
 * device is.
 */
public class DeviceViewFactory3 extends DeviceViewFactory2 {

	public DeviceViewFactory3(FragmentActivity context) {
		super(context);
	}

	@Override
	public BaseDevice createController(ObberexJsonObject entity,	ConnectionScope scope) {
		// LOCAL scope gets a LightController; any other scope, null included, gets a
		// DimmableLight.
		return (scope == ConnectionScope.LOCAL) ? new LightController(entity, scope) : new DimmableLight(entity, scope);
	}

	@Override
	public GuardedDeviceView createListView(Device entity, ConnectionScope scope) {
		GuardedDeviceView result = null;
		// The cast needs both controller kinds to implement LightCallbacks, or a
		// ClassCastException is thrown here.
		LightCallbacks controller = (LightCallbacks)createController(entity, scope);
		DeviceCategory2 category = getCategory(entity);
		// Only Light is singled out; Outlet, Fan and every other category fall to the default
		// branch.
		switch(category) {
			case Light:
				// Lights that report a hue get the colour view; other lights get the dimming icon
				// view.
				if (hasBrightness(entity)) {
					result = new LightView(entity, new String[]{"name", "deviceStateDoc", "value"}, R.layout.device_listitem_seekbar_value, controller);
				} else {
					// The final false marks a list row, so applyDeviceType picks the list-row icon
					// set.
					result = new DimmableSwitchView(entity, new String[]{"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_listitem_multilevelswitch, controller, false);
				}
				break;
			default:
				result = new MultilevelSwitchView(entity, new String[]{"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_listitem_multilevelswitch, controller, false);
		}
		return result;
	}

	@Override
	public GuardedDeviceView createDetailView(Device entity, ConnectionScope scope, boolean featured) {
		GuardedDeviceView result = null;
		LightCallbacks controller = (LightCallbacks)createController(entity, scope);
		DeviceCategory2 category = getCategory(entity);
		switch(category) {
			case Light:
				if (hasBrightness(entity)) {
					result = new LightView(entity, new String[]{"name", "deviceStateDoc", "value"}, R.layout.device_detail_light_hue, controller);
				} else {
					// Here true selects the detail icon set, with the same view class as the list.
					result = new DimmableSwitchView(entity, new String[]{"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_detail_multilivelswitch, controller, true);
				}
				break;
			default:
				result = new MultilevelSwitchView(entity, new String[]{"name", "categoryID", "value", "deviceStateDoc"}, R.layout.device_detail_multilivelswitch, controller, true);
		}
		return result;
	}

	private boolean hasBrightness(Device entity) {
		// True only when the state reader reports a non-null hue. A new reader is built on each
		// call.
		return (new DeviceStateReader(entity)).getHue() != null;
	}

	@Override
	public boolean canShowDetail(Device entity) {
		return true;
	}

	@Override
	public boolean isDetailEnabled(Device entity) {
		return true;
	}

	@Override
	public boolean isSimpleDevice(Device entity) {
		return false;
	}

	/**
	 * A single seekbar bound to the power level. Each progress change updates the value text and
	 * the optional level listener, and the level is sent to the controller only when the touch
	 * ends.
	 */
	class LevelSeekBarView extends GuardedDeviceView {

		protected DeviceStateReader state;
		private SeekBar seekBar;
		protected TextView valueText;
		/**
		 * Called on every progress change, including the programmatic ones made by refreshValue.
		 */
		LevelListener levelListener;

		public LevelSeekBarView(ObberexJsonObject jso, String[] fields, int viewId, LightCallbacks controller) {
			super(jso, fields, viewId);
			this.controller = controller;
			// The cast requires the JSON object to be a Device.
			this.state = new DeviceStateReader((Device)jso);
		}
		private LightCallbacks controller;
		private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// fromUser is ignored, so this also runs when refresh moves the slider.
				if (valueText != null) {
					valueText.setText(String.valueOf(progress));
				}
				if (levelListener != null) {
					levelListener.onLevelChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				// Sending only on release keeps a drag from issuing one command for each step.
				sendLevel(seekbar.getProgress());
			}
			
		};
		
		protected void setLevelListener(LevelListener listener) {
			this.levelListener = listener;
		}
		
		@Override
		public void bindContent() {
			this.valueText = (TextView)getItemView().findViewById(R.id.value);
			// List and detail layouts use different ids for the value text; the detail id is the
			// fallback.
			if (valueText == null) this.valueText = (TextView)getItemView().findViewById(R.id.value_detail);
			this.seekBar = (SeekBar) getItemView().findViewById(R.id.seekbar);
			// The listener is attached before refresh so that the initial setProgress can
			// already drive the level listener.
			seekBar.setOnSeekBarChangeListener(seekListener);
			refresh();
		}

		@Override
		public void refresh() {
			if (this.state != null) {
				refreshValue();
			}
		}
		
		private void refreshValue() {
			// One reading feeds both widgets: a level of 60 puts the thumb at 60 and shows "60".
			Integer value = this.state.getPowerLevel();
			if (this.seekBar != null) {
				// setProgress fires seekListener, which rewrites the text and notifies
				// levelListener before the explicit update below.
				this.seekBar.setProgress(value.intValue());
			}
			if (this.valueText != null) {
				this.valueText.setText(String.valueOf(value));
			}
		}

		final void sendLevel(Integer level) {
			// The level is forwarded unchanged, with no scaling between slider and controller.
			controller.setLightLevel(level.intValue(), null);
		}

	}

	/**
	 * Callback for slider level changes; MultilevelSwitchView uses it to swap its icon while the
	 * slider moves.
	 */
	interface LevelListener {
		void onLevelChanged(Integer level);
	}
		
	/**
	 * Adds an on/off icon that follows the level: level zero or an "off" power state shows the off
	 * icon, and any other level shows the on icon.
	 */
	class MultilevelSwitchView extends LevelSeekBarView {

		protected int onIconResId;
		protected int offIconResId;
		/**
		 * Drag updates pass a null power state, so during a drag only level zero shows the off
		 * icon.
		 */
		private LevelListener levelListener2 = new LevelListener() {
			@Override
			public void onLevelChanged(Integer level) {
				setLevelImage(level, null);
			}
		};
		protected ImageView icon;
		/**
		 * Tells showLevel whether this is the first switch to on or a later level change.
		 */
		protected boolean iconOn = false;
		protected boolean isDetail;

		public MultilevelSwitchView(ObberexJsonObject jso, String[] fields, int viewId, LightCallbacks controller, boolean isDetail) {
			super(jso, fields, viewId, controller);
			// Set in the constructor, before bindContent, so the listener is already in place when
			// the first refresh moves the slider.
			this.setLevelListener(levelListener2); 
			this.isDetail = isDetail;
			// Icons are chosen here and chosen again from the current data on each refresh.
			DeviceCategory2 category = DeviceCategory2.fromId(((Device) jso).getCategoryID());
			applyDeviceType(category);
		}
		
		protected void applyDeviceType(DeviceCategory2 category) {
			// Categories other than Outlet, Light and Fan leave both icon ids at their default of
			// 0.
			switch(category) {
				case Outlet:
					onIconResId = this.isDetail ? R.drawable.icn05outlet_01_ph : R.drawable.icn03outlet_01_ph;
					offIconResId = this.isDetail ? R.drawable.icn05outlet_00_ph : R.drawable.icn03outlet_00_ph;
					break;
				case Light:
					onIconResId = this.isDetail ? R.drawable.icn05lighton_01_ph : R.drawable.icn03lighton_01_ph;
					offIconResId = this.isDetail ? R.drawable.icn05lightoff_01_ph : R.drawable.icn03lightoff_01_ph;
					break;
				case Fan:
					onIconResId = this.isDetail ? R.drawable.icn05fan_01_ph : R.drawable.icn03fan_01_ph;
					offIconResId = this.isDetail ? R.drawable.icn05fan_00_ph : R.drawable.icn03fan_00_ph;
					break;
			}
		}
		
		@Override
		public void bindContent() {
			// List rows use one icon id and the detail layout another; the second lookup covers
			// the detail case.
			this.icon = (ImageView) getItemView().findViewById(R.id.image_listitem_device_icon);
			if (icon == null) {
				this.icon = (ImageView) getItemView().findViewById(R.id.image_multilevelswitch);
			}
			icon.setImageResource(this.offIconResId);
			iconOn = false;
			// super.bindContent dispatches to this class's refresh, which uses icon. So icon
			// must be found and given its off image first.
			super.bindContent();
		}
		
		@Override
		public void refresh() {
			super.refresh();
			// The category is read again from getData, so icon choice follows the latest data.
			DeviceCategory2 category = DeviceCategory2.fromId(((Device) getData()).getCategoryID());
			applyDeviceType(category);
			// With state, the icon follows both level and power state; without it, the stored
			// iconOn flag decides.
			if (state != null) {
				setLevelImage(state.getPowerLevel(), state.getPowerState());
			} else {
				icon.setImageResource(iconOn ? onIconResId : offIconResId);
			}
		}
		
		private void setLevelImage(int level, String powerState) {
			if (icon != null) {
				// Either test alone turns the icon off: level 0 with power "on" shows off, and so
				// does level 50 with power "off".
				if (level == 0 || (powerState != null && powerState.equals("off"))) {
					DiplomatLog.logDebug("Diplo/MSVF/UIVFL", "updating image for off level");
					icon.setImageResource(offIconResId);
					iconOn = false;
				} else {
					showLevel(level);
				}
			}
		}
		
		/**
		 * On the first switch to on only the flag is set; on later calls alpha is reset to 1,
		 * undoing any earlier dimming.
		 */
		protected void showLevel(int level) {
			DiplomatLog.logDebug("Diplo/MSVF/UIVFIL", "updating image for level: " + Integer.toString(level));
			icon.setImageResource(onIconResId);
			if (!iconOn) {
				iconOn = true;
			} else {
				icon.setAlpha(1f);
			}
		}
		
     }
	
	/**
	 * Dims the on icon in proportion to the level, on top of the on/off behaviour it inherits.
	 */
	private class DimmableSwitchView extends MultilevelSwitchView {

		public DimmableSwitchView(ObberexJsonObject jso, String[] fields, int viewId, LightCallbacks controller, boolean isDetail) {
			super(jso, fields, viewId, controller, isDetail);
		}

		@Override
		protected void showLevel(int level) {
			super.showLevel(level);
			if (!iconOn) {
				icon.setImageResource(onIconResId);
			}
			// This runs after super.showLevel, so it overrides any alpha reset there: level 40
			// gives alpha 0.4 and level 100 full opacity.
			float alpha = level / 100f;
			icon.setAlpha(alpha);
		}
		
		
	}

	/**
	 * Colour light view with hue, saturation and brightness sliders, plus background, foreground
	 * and icon images tinted from slider positions and state. Each slider sends its value to the
	 * controller on release; a hue release also repaints the colour preview.
	 */
	class LightView extends GuardedDeviceView {

		
		TextView valueText;
		SeekBar hueSeekBar;
		private SeekBar saturationSeekBar;
		private ImageView lightBackground;
		private ImageView lightForeground;
		private GradientDrawable gradient;
		private ImageView lightIcon;
		private DeviceStateReader state;
		private SeekBar brightnessSeekBar;

		/**
		 * Creates a light view with the specified {@link com.obberex.diplomat.models.Device Device} and
		 * {@link com.obberex.diplomat.b.a.callbacks.LightCallbacks LightCallbacks}.
		 * @param entity Specified device.
		 * @param controller Specified LightCallbacks.
		 */
		public LightView(Device entity, String[] fields, int listItemView, LightCallbacks controller) {
			super(entity, fields, listItemView);
			state = new DeviceStateReader(entity);
			this.controller = controller;
		}

		LightCallbacks controller;
		
		/**
		 * Initializes views and adds listeners for seekbars.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void bindContent()
		{
			this.lightBackground = (ImageView)itemView.findViewById(R.id.lightbackground);
			this.lightForeground = (ImageView)itemView.findViewById(R.id.lightforeground);
			this.valueText = (TextView)itemView.findViewById(R.id.value);
			this.lightIcon = (ImageView) itemView.findViewById(R.id.image_listitem_device_icon);
			
			this.hueSeekBar = (SeekBar) itemView.findViewById(R.id.hueseekbar);

			if (hueSeekBar != null)
			{
				hueSeekBar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener()
						{
							@Override
							public void onProgressChanged(SeekBar seekbar, int progress,
									boolean arg2)
							{
								//do nothing
							}
							@Override
							public void onStartTrackingTouch(SeekBar arg0)
							{
								//do nothing
							}
							@Override
							public void onStopTrackingTouch(SeekBar seekbar)
							{
								DiplomatLog.logDebug("Diplo/LVF/HLDV/I/OSBCL/OSTT", "mHueSeekBar.getProgress(): " + hueSeekBar.getProgress());

								// The preview is repainted from the slider before the hue is sent.
								updateColors();
								// The raw progress is sent as the hue, with no conversion.
								controller.setLightHue(seekbar.getProgress(), null);
							}
						});

				PaintDrawable hueDrawable = new PaintDrawable();
				// Eight radii, an x and y pair for each of the four corners, round the hue track.
				float[] res = new float[]{15f, 15f, 15f, 15f, 15f, 15f, 15f, 15f};
				hueDrawable.setShape(new RoundRectShape(res, null,
						res));
				hueDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {

					@Override
					public Shader resize(int width, int height) {

						// The shader is rebuilt for each new size and runs diagonally from the
						// top-left to the bottom-right corner. Its first and last stops are the
						// same colour, so the track shows a full hue cycle.
						LinearGradient linGrad = new LinearGradient(0, 0, width, height,
								new int[] {
								0xFFFF0000, 0xFFFFFF00,	0xFF00FF00, 0xFF00FFFF,	0xFF0000FF,	0xFFFF00FF, 0xFFFF0000	},
								null, Shader.TileMode.REPEAT);
						return linGrad;

					}
				});

				hueSeekBar.setProgressDrawable(hueDrawable);
			}

			this.saturationSeekBar = (SeekBar) itemView.findViewById(R.id.saturationseekbar);
			if(saturationSeekBar != null)
			{
				saturationSeekBar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener()
						{
							@Override
							public void onProgressChanged(SeekBar seekbar, int progress,
									boolean arg2)
							{
								//do nothing
							}

							@Override
							public void onStartTrackingTouch(SeekBar arg0)
							{
								//do nothing
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekbar)
							{
								// Progress becomes a fraction before sending: 75 is sent as 0.75.
								float fProgress = seekbar.getProgress();
								float sat = fProgress / 100f;
								controller.setLightSaturation(sat, null);
							}
						});
			}

			this.brightnessSeekBar = (SeekBar) itemView.findViewById(R.id.seekbar);

			if (brightnessSeekBar != null) {
				brightnessSeekBar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onProgressChanged(SeekBar seekbar, int progress,
									boolean arg2) {
								// Only the text follows the drag; the level is sent on release.
								if (valueText !=null) {
									valueText.setText(Integer.toString(seekbar.getProgress()));
								}
							}

							@Override
							public void onStartTrackingTouch(SeekBar arg0) {
								//do nothing
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekbar) {
								if (valueText !=null) {
									valueText.setText(Integer.toString(seekbar.getProgress()));
								}
								controller.setLightLevel(seekbar.getProgress(), null);
							}
						});
			}

			//Hide the thumb of the saturation background seek bar
			SeekBar temp = (SeekBar)itemView.findViewById(R.id.saturationseekbar_background);
			if (temp!=null) {
				// The thumb comes from application resources, and mutate keeps the zero alpha from
				// reaching other users of that drawable.
				Resources res = DiplomatApplication.getInstance().getResources();

				Drawable thumb = res.getDrawable(R.drawable.shape_slider_thumb);

				if (thumb!=null)
					thumb.mutate().setAlpha(0);

				temp.setThumb(thumb);
			}


			if (this.saturationSeekBar != null) {
				// The saturation track's progress drawable must be a GradientDrawable, which
				// updateColors recolours.
				this.gradient = (GradientDrawable) saturationSeekBar.getProgressDrawable();
			}
			// Sliders are set from state first, so the colour and icon updates read the restored
			// positions.
			updateControls();
			updateColors();
			updateLightIcon();
		}

		@Override
		public void refresh()
		{
			DiplomatLog.logDebug("Diplo/LVF/HLDV/OUI", "onUpdatedImpl called.");
			// updateControls itself calls updateColors, so refresh needs no separate call.
			updateControls();
			updateLightIcon();
		}

		private void updateLightIcon() {
			if (lightIcon != null) {
				if (this.state != null && this.state.getPowerLevel() == 0) {
					lightIcon.setImageDrawable(this.itemView.getResources().getDrawable(R.drawable.icn03lightoff_01_ph));
				} else {
					lightIcon.setImageDrawable(this.itemView.getResources().getDrawable(R.drawable.icn03lighton_00_ph));
					// Alpha follows the level: a level of 80 gives 0.8.
					lightIcon.setAlpha(this.state.getPowerLevel() / 100.0f);
					int color = getHsvColor();
					// -1 is the int value of opaque white, so a computed white leaves the icon
					// untinted.
					if (color != -1) {
						lightIcon.setColorFilter(color);
					}
				}
			}
		}

		private void updateControls() {
			if (this.state != null) {
				// Hue and saturation sliders are enabled only when the power state is exactly "on"
				// and a hue is reported; the brightness slider is enabled whenever a level is
				// present.
				boolean on = (this.state.getPowerState() != null && this.state.getPowerState().equals("on"));
				boolean enable = on && this.state.getHue() != null;

				if (hueSeekBar != null && this.state.getHue() != null) {
					this.hueSeekBar.setProgress(this.state.getHue());
					this.hueSeekBar.setEnabled(enable);
				}
				if (saturationSeekBar != null && this.state.getSaturation() != null) {
					// Saturation is stored as a fraction and shown out of 100: 0.5 becomes 50, and
					// the int cast truncates, so 0.456 becomes 45.
					saturationSeekBar.setProgress((int)(this.state.getSaturation() * 100));
					saturationSeekBar.setEnabled(enable);
				}
				if (this.brightnessSeekBar != null && this.state.getPowerLevel() != null) {
					brightnessSeekBar.setProgress(state.getPowerLevel());
					brightnessSeekBar.setEnabled(true);
				}
				if (valueText != null) {
					Integer value = this.state.getPowerLevel();

					valueText.setText(value.toString());
				}
				updateColors();
			} else {
				// Without state every slider is zeroed and disabled, and the text reads 0.
				if (this.hueSeekBar != null) {
					this.hueSeekBar.setProgress(0);
					this.hueSeekBar.setEnabled(false);
				}
				if (saturationSeekBar != null) {
					saturationSeekBar.setProgress(0);
					saturationSeekBar.setEnabled(false);
				}
				if (this.brightnessSeekBar != null) {
					brightnessSeekBar.setProgress(0);
					brightnessSeekBar.setEnabled(false);
				}
				if (valueText != null) {
					valueText.setText("0");
				}
				updateColors();
			}
		}

		final void updateColors()
		{
			// Below API level 16 nothing is recoloured.
			if (Build.VERSION.SDK_INT >= 16)
			{
				if (this.gradient != null)
				{
					// mutate gives this drawable its own state before its colours change.
					GradientDrawable newGradient = (GradientDrawable) gradient.mutate();
					// The saturation track runs from white to the fully saturated current hue.
					int[] colors = { 0xFFFFFFFF/*Color.WHITE*/, getHueColor() };
					newGradient.setColors(colors);

					if (this.saturationSeekBar != null)
					{
						this.saturationSeekBar.setProgressDrawable(gradient);
					}
				}



				if (this.lightBackground != null)
				{
					lightBackground.setBackgroundColor(getHueSaturationColor());
				}

				if (this.lightForeground != null && brightnessSeekBar != null)
				{
					// At brightness 0 the foreground is greyed and fully opaque and the background
					// forced to white. Otherwise the foreground alpha tracks brightness, so 25
					// gives 0.25, and it is tinted with the pure hue.
					if (brightnessSeekBar.getProgress() == 0)
					{
						lightForeground.setColorFilter(Color.parseColor("#C3C3C3"));
						lightBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
						lightForeground.setAlpha(1f);
					} else
					{
						lightForeground.setAlpha(brightnessSeekBar.getProgress() / 100f);
						lightForeground.setColorFilter(getHueColor());
					}
				}
			}
		}

		private int getHsvColor() {
			float[] hsv = new float[3];

			// Saturation defaults to 1 when unreported, and the power level is used as the HSV
			// value component.
			hsv[0] = this.state.getHue();
			hsv[1] = this.state.getSaturation() != null ? this.state.getSaturation().floatValue() : 1f;
			hsv[2] = this.state.getPowerLevel();

			return Color.HSVToColor(hsv);
		}

		/**
		 * Returns the HSV value from the corresponding seekbars(Hue and Saturation) as an Android Color.
		 * @return the HSV value from the corresponding seekbars as an Android Color.
		 */
		private int getHueSaturationColor()
		{
			// Black is returned when either slider is missing.
			int color = Color.BLACK;
			if (hueSeekBar != null && saturationSeekBar != null)
			{
				float[] hsv = new float[3];

				// Value is fixed at 1, so only hue and saturation show: hue 120 with saturation 50
				// gives HSV (120, 0.5, 1).
				hsv[0] = hueSeekBar.getProgress();
				hsv[1] = saturationSeekBar.getProgress()/100f;
				hsv[2] = 1f;

				color = Color.HSVToColor(hsv);
			}
			DiplomatLog.logDebug("Diplo/LVF/HLDV/GICFHSB", "Hue seek bar picked: " + "red: " + Color.red(color) + "green: " + Color.green(color) + "blue: " +  Color.blue(color));

			return color;
		}

		/**
		 * Returns the HSV value from the corresponding seekbar(Hue value only) as an Android Color.
		 * @return the HSV value from the corresponding seekbar(Hue value only) as an Android Color.
		 */
		private int getHueColor()
		{
			// Returns black without a hue slider; otherwise uses full saturation and value, so
			// progress 240 gives HSV (240, 1, 1).
			int color = Color.BLACK;
			if (hueSeekBar != null)
			{
				float[] hsv = new float[3];

				hsv[0] = hueSeekBar.getProgress();
				hsv[1] = 1f;
				hsv[2] = 1f;

				color = Color.HSVToColor(hsv);
			}
			DiplomatLog.logDebug("Diplo/LVF/HLDV/GICFHSB", "Hue seek bar picked: " + "red: " + Color.red(color) + "green: " + Color.green(color) + "blue: " +  Color.blue(color));

			return color;
		}

	}

}
