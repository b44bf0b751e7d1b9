/*
 * Posts a user's social-network profile to a given URL off the UI thread and reports the outcome
 * to a LoginServiceResult, with a progress dialog shown while it runs. The constructor builds the
 * dialog and onPreExecute shows it. doInBackground sends the request without an auth token, and
 * onPostExecute maps the JSON reply to exactly one callback before closing the dialog. Cancelling
 * the dialog cancels the task, so the listener hears onCancelled instead.
 */
package br.com.qx3.sunset.service.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.service.login.LoginServiceResult;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterUserSocialNetworkService extends AsyncTask<String, Void, RequestMessage>{

    private ProgressDialog dialogLoading;
    private Context context;
    private UserSocialNetwork userSocialNetwork;
    private LoginServiceResult loginServiceResult;

    public RegisterUserSocialNetworkService(LoginServiceResult loginServiceResult, Context context, UserSocialNetwork userSocialNetwork) {
        this.loginServiceResult = loginServiceResult;
        this.context = context;
        this.userSocialNetwork = userSocialNetwork;
        createLoading(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        openLoading();
    }

    @Override
    protected RequestMessage doInBackground(String... parameters) {
        RequestMessage requestMessage = null;
        // The caller must pass the target URL as the first execute argument; the posted fields all
        // come from the UserSocialNetwork given to the constructor.
        String url = parameters[0];

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("SocialId", userSocialNetwork.userSocialId));
            nameValuePairs.add(new BasicNameValuePair("SocialEmail", userSocialNetwork.email));
            nameValuePairs.add(new BasicNameValuePair("SocialName", userSocialNetwork.getFullName()));
            nameValuePairs.add(new BasicNameValuePair("Type", String.valueOf(userSocialNetwork.socialType)));
            nameValuePairs.add(new BasicNameValuePair("ProfileUrl", userSocialNetwork.profileUrl));
            nameValuePairs.add(new BasicNameValuePair("PictureUrl", userSocialNetwork.pictureUrl));

            RequestMessage requestMessageResult = RequestUtils.postData(url, null, nameValuePairs);

            if (requestMessageResult != null) {
                requestMessage = requestMessageResult;
            }
        } catch (Exception e) {
            // Any failure leaves requestMessage null, which onPostExecute reports as noConnection.
            e.printStackTrace();
        }
        return requestMessage;
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        // Checked first, so a task cancelled while the request ran reports cancellation rather
        // than a result.
        if (isCancelled()){
            loginServiceResult.onCancelled();
        } else if (requestMessage != null) {
            if (!TextUtils.isEmpty(requestMessage.result)) {
                String errorMessage = null;
                boolean isRegisterSuccess = false;

                try {
                    JSONObject jsonObject = new JSONObject(requestMessage.result);

                    // The isNull guard keeps errorMessage null when the key is missing or holds
                    // JSON null; a parse failure also leaves errorMessage null and
                    // isRegisterSuccess false.
                    if (!jsonObject.isNull("ErrorMessage")) {
                        errorMessage = jsonObject.getString("ErrorMessage");
                    }

                    isRegisterSuccess = jsonObject.getBoolean("Result");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A non-empty message other than the text "null" always wins over the Result flag.
                if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equals("null")) {
                    loginServiceResult.authenticationFailed(errorMessage);
                } else {
                    // With no error message, a false, missing or unreadable Result is reported as
                    // noConnection; only Result true yields success, passing back the same profile
                    // object.
                    if (!isRegisterSuccess) {
                        loginServiceResult.noConnection();
                    } else {
                        loginServiceResult.successRegisterUserSocialNetwork(userSocialNetwork);
                    }
                }
            } else {
                loginServiceResult.noConnection();
            }
        } else {
            loginServiceResult.noConnection();
        }

        // Runs after each branch above, including the cancelled one.
        closeLoading();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this instead of onPostExecute after cancel, so this is where the dialog
        // closes on cancellation.
        loginServiceResult.onCancelled();
        closeLoading();
    }

    private void createLoading(Context context) {
        dialogLoading = new ProgressDialog(context);
        dialogLoading.setMessage(context.getString(R.string.message_loading));
        // Touches outside the dialog are ignored; only a cancel such as the back key triggers the
        // listener below.
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) may interrupt the worker thread while the request is in progress.
                RegisterUserSocialNetworkService.this.cancel(true);
            }
        });
    }

    private void openLoading() {
        dialogLoading.show();
    }

    private void closeLoading() {
        if (dialogLoading != null) {
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
        }
    }
}
