/*
 * String constants naming camera pan, tilt, zoom and focus commands, including home, per-axis
 * stops and auto-focus, so callers can refer to each command text by a named field.
 */
package com.calnelin.client.http;

public class PtzCommand {
	public final static String HOME = "Home";
	public final static String PAN_LEFT = "PanLeft";
	public final static String PAN_RIGHT = "PanRight";
	public final static String ZOOM_TELE = "ZoomTele";
	public final static String ZOOM_WIDE = "ZoomWide";
	public final static String TILT_UP = "TiltUp";
	public final static String TILT_DOWN = "TiltDown";
	/**
	 * Diagonal moves combine a tilt direction and a pan direction in a single command.
	 */
	public final static String UP_RIGHT = "UpRight";
	public final static String UP_LEFT = "UpLeft";
	public final static String DOWN_RIGHT = "DownRight";
	public final static String DOWN_LEFT = "DownLeft";
	/**
	 * Each axis has its own stop value, and TILT_PAN_STOP covers pan and tilt together.
	 */
	public final static String ZOOM_STOP = "ZoomStop";
	public final static String TILT_STOP = "TiltStop";
	public final static String PAN_STOP = "PanStop";
	public final static String TILT_PAN_STOP = "TiltPanStop";
	public final static String FOCUS_NEAR = "FocusNear";
	public final static String FOCUS_FAR = "FocusFar";
	public final static String FOCUS_STOP = "FocusStop";
	public final static String AUTO_FOCUS = "AutoFocus";
}
