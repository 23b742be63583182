/*
 * Opens the camera's MJPEG feed with an HTTP GET off the UI thread and passes the response body to
 * the view. Back on the UI thread it marks the controller active and sets the handler's fetching
 * flag. It then wraps the stream in an MjpegFrameReader and gives it to CameraView.setStream,
 * which replaces any running frame thread.
 */
package com.obberex.diplomat.camera;

import android.os.AsyncTask;
import android.util.Base64;

import com.obberex.diplomat.security.DiplomatLog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This task obtains an MJPG feed and sends the input stream to be parsed to the
 * view for latter processing.
 */
class StreamFetchTask extends AsyncTask<Void, Void, InputStream>{

	private final CameraHandler handler;

	StreamFetchTask(CameraHandler handler)
	{
		this.handler = handler;
	}

	@Override
	protected InputStream doInBackground(Void... params){
		InputStream stream = null;
		// Any exception, including one from a null URL, is caught below, and the task then returns
		// a null stream.
		try
		{
			HttpClient cameraClient = new DefaultHttpClient();
			HttpGet cameraGet = new HttpGet();
			cameraGet.setURI(handler.controller.getUrl().toURI());
			// Basic auth is added only when both credentials are non-null. For admin and 1234 the
			// header is Basic YWRtaW46MTIzNA==.
			if (handler.controller.getUsername() != null && handler.controller.getPassword() != null)
			{
				String authString = "Basic " + Base64.encodeToString((handler.controller.getUsername() + ":"+ handler.controller.getPassword()).getBytes(), Base64.NO_WRAP);
				DiplomatLog.logDebug("Diplo/Ca", "using basic auth for user: " + handler.controller.getUsername());
				cameraGet.setHeader("Authorization", authString);
			}
			HttpResponse cameraStream = cameraClient.execute(cameraGet);

			HttpEntity streamData = cameraStream.getEntity();
			stream = streamData.getContent();

		}
		catch (Exception e)
		{
			DiplomatLog.logDebug("Diplo/Ca", "No response from Camera: " + handler.controller.getUrlString());
			stream = null;
			e.printStackTrace();
		}
		return stream;
	}

	@Override
	protected void onPostExecute(InputStream streamObj)
	{
		deliverStream(streamObj);
	}

	protected void deliverStream(InputStream streamObj)
	{
		handler.controller.setActive(true);
		handler.fetching = true;
		MjpegFrameReader streamReader = new MjpegFrameReader(streamObj);
		handler.controller.getView().setStream(streamReader);
	}
}
