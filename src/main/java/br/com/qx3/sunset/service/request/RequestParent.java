/*
 * Base for authenticated requests: it sends a POST when form fields are given or a GET otherwise,
 * attaching the stored user token, then turns the reply into one of four subclass callbacks. A
 * progress dialog exists only when a loading message is supplied; it is shown before the request,
 * closed after any outcome, and cancelling it cancels the task. Replies are read as JSON with
 * ErrorMessage, Status and Result fields, where Status 0 means success.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public abstract class RequestParent extends AsyncTask<String, Void, RequestMessage> {

    /**
     * HTTP 401; it is checked before any parsing, so the body of such a reply is never read.
     */
    public static final int CODE_UNAUTHORIZED = 401;

    private ControllerUser controllerUser;
    private List<NameValuePair> nameValuePairs;
    private ProgressDialog dialogLoading;
    protected Activity activity;
    private String messageLoading;

    public RequestParent(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs) {
        this.messageLoading = messageLoading;
        this.activity = activity;
        this.nameValuePairs = nameValuePairs;
        // The token is read from this controller when the request runs, not when the task is
        // built.
        controllerUser = new ControllerUser(activity);

        if (!TextUtils.isEmpty(messageLoading)) {
            createLoading();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        openLoading();
    }

    @Override
    protected RequestMessage doInBackground(String... params) {
        String url = params[0];

        RequestMessage requestMessage;

        // A null list selects GET; an empty but non-null list still sends a POST.
        if (nameValuePairs != null) {
            requestMessage = RequestUtils.postData(url, controllerUser.getToken(), nameValuePairs);
        } else {
            requestMessage = RequestUtils.getData(url, controllerUser.getToken());
        }

        return requestMessage;
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        // This calls AsyncTask's own onCancelled hook, which subclasses may override.
        if (isCancelled()) {
            onCancelled();
        } else {
            /**
             * Caso o requestMessage esteja nulo é porque não foi possivel conectar.
             */
            if (requestMessage == null) {
                noConnection();
            } else if (requestMessage.statusCode == CODE_UNAUTHORIZED) {
                unauthorized();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(requestMessage.result);
                    // A missing ErrorMessage, Status or Result key throws and ends in
                    // onError(null); a JSON null ErrorMessage arrives as the text "null".
                    String errorMessage = jsonObject.getString("ErrorMessage");
                    int status = jsonObject.getInt("Status");
                    String result = jsonObject.getString("Result");

                    // Any non-zero Status is an error even when Result is present; for example,
                    // Status 1 passes the server's ErrorMessage to onError.
                    if (status != 0) {
                        onError(errorMessage);
                    } else {
                        postResult(result);
                    }

                } catch (Exception e) {
                    // A null message means no server text is available, as when the body is not
                    // JSON.
                    onError(null);
                }
            }
        }
        closeLoading();
    }

    private void createLoading() {
        dialogLoading = new ProgressDialog(activity);
        dialogLoading.setMessage(messageLoading);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestParent.this.cancel(true);
            }
        });
    }

    private void openLoading() {
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    private void closeLoading() {
        if (dialogLoading != null) {
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
                dialogLoading.cancel();
            }
        }
    }

    protected abstract void postResult(String result);

    protected abstract void noConnection();

    protected abstract void unauthorized();

    protected abstract void onError(String errorMessage);
}
