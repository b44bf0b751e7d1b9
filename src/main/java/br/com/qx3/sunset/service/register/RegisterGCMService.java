/*
 * Obtains a GCM registration ID for the device, reports it to the backend's register-device
 * endpoint, and saves it locally only after the backend confirms. Each intent the service handles
 * starts a new thread. That thread calls GoogleCloudMessaging.register with the sender ID from
 * resources, then posts the token, the device ID and a platform code along with the stored user
 * token. The ID is kept through ControllerRegisterGCM only when the JSON reply has an empty or
 * "null" ErrorMessage and Status 0.
 */
package br.com.qx3.sunset.service.register;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerRegisterGCM;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterGCMService extends IntentService {

	/**
	 * Set to the service itself on each intent, so the worker thread can reach resources and the
	 * controllers.
	 */
	private Context context;

	public RegisterGCMService() {
		super("RegisterGCMService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		context = this;
		registerInBackground();
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 */
	private void registerInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					// This is a blocking network call; an IOException here skips the backend step
					// entirely, so no ID is stored.
					String registrationId = gcm.register(context.getString(R.string.gcm_server_id));
					sendRegistrationIdToBackend(registrationId);
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends the registration ID to the server and stores it locally when the server accepts it.
	 */
	private void sendRegistrationIdToBackend(String registrationId) {
		String path = ApiUtils.getApiPath(context) + context.getString(R.string.api_register_device);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		ControllerUser controllerUser = new ControllerUser(context);
		ControllerRegisterGCM controllerRegisterGCM = new ControllerRegisterGCM(context);

		nameValuePairs.add(new BasicNameValuePair("NotificationToken", registrationId));
		nameValuePairs.add(new BasicNameValuePair("DeviceId", controllerRegisterGCM.getDeviceID()));
		nameValuePairs.add(new BasicNameValuePair("Platform", String.valueOf(2)));

		RequestMessage requestMessage = RequestUtils.registerDevice(path, controllerUser.getToken(), nameValuePairs);

		if (requestMessage != null) {
			if (!TextUtils.isEmpty(requestMessage.result)) {
				try {
					JSONObject jsonObject = new JSONObject(requestMessage.result);
					String errorMessage = jsonObject.getString("ErrorMessage");
					int status = jsonObject.getInt("Status");

					// getString turns a JSON null into the text "null", so that form also counts
					// as no error.
					if (TextUtils.isEmpty(errorMessage) || errorMessage.equals("null")) {
						if (status == 0) {
							controllerRegisterGCM.setRegistrationId(registrationId);
						}
					}
				} catch (Exception e) {}
			}
		}
	}
}
