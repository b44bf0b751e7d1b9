/*
 * Runs one HTTP request off the main thread with the user's token, optionally behind a cancelable
 * progress dialog, and sends the outcome to a controller callback together with a view callback. A
 * GET is made unless form pairs were given, in which case it is a POST. The response body is
 * parsed as a JSON envelope with Status, ErrorMessage and Result, and only status 0 counts as
 * success. The dialog is created in the constructor, shown in onPreExecute and closed when the
 * task finishes or is cancelled.
 */
package br.com.qx3.sunset.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RequestService extends AsyncTask<String, Void, RequestMessage> {

    /**
     * An HTTP status equal to this goes to unauthorized instead of having its body parsed.
     */
    public static final int CODE_UNAUTHORIZED = 401;
    private RequestViewResult requestViewResult;
    private RequestControllerResult requestControllerResult;
    private boolean openLoading;
    private String messageLoading;
    private Context context;
    private ProgressDialog dialogLoading;
    private ControllerUser controllerUser;
    /**
     * When null, doInBackground makes a GET; any non-null list, even an empty one, makes a POST.
     */
    private List<NameValuePair> nameValuePairs;

    /**
     * Sets up a GET request; the dialog is built here, before execution, so that onPreExecute only
     * has to show it.
     */
    public RequestService(Context context, RequestViewResult requestViewResult, RequestControllerResult requestControllerResult, boolean openLoading, String messageLoading) {
        this.requestViewResult = requestViewResult;
        this.requestControllerResult = requestControllerResult;
        this.openLoading = openLoading;
        this.messageLoading = messageLoading;
        this.context = context;
        controllerUser = new ControllerUser(context);
        if(openLoading){
            createLoading();
        }
    }

    public RequestService(Context context, RequestViewResult requestViewResult, RequestControllerResult requestControllerResult, boolean openLoading, String messageLoading, List<NameValuePair> nameValuePairs) {
        this.requestViewResult = requestViewResult;
        this.requestControllerResult = requestControllerResult;
        this.openLoading = openLoading;
        this.messageLoading = messageLoading;
        this.context = context;
        controllerUser = new ControllerUser(context);
        this.nameValuePairs = nameValuePairs;
        if(openLoading){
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
        // Only the first argument is read, as the URL, so execute must be given at least one.
        String url = params[0];
        RequestMessage requestMessage;
        if(nameValuePairs != null) {
            requestMessage = RequestUtils.postData(url, controllerUser.getToken(), nameValuePairs);
        } else {
            requestMessage = RequestUtils.getData(url, controllerUser.getToken());
        }
        return requestMessage;
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);
        if(isCancelled()) {
            requestControllerResult.onCancelled(requestViewResult);
        } else if (requestMessage == null) {
            requestControllerResult.noConnection(requestViewResult);
        } else if (requestMessage.statusCode == CODE_UNAUTHORIZED) {
            requestControllerResult.unauthorized(requestViewResult);
        } else {
            try {
                // Any parse failure, such as a body that is not JSON or a missing key, lands in
                // the catch and reports an error with a null message.
                JSONObject jsonObject = new JSONObject(requestMessage.result);
                String errorMessage = jsonObject.getString("ErrorMessage");
                int status = jsonObject.getInt("Status");
                String result = jsonObject.getString("Result");
                // For example, Status 0 posts the Result value as a string, while Status 1 reports
                // the ErrorMessage text as the error.
                if(status != 0){
                    requestControllerResult.onError(requestViewResult, errorMessage);
                } else {
                    requestControllerResult.postResult(requestViewResult, result);
                }
            } catch (Exception e) {
                requestControllerResult.onError(requestViewResult, null);
            }
        }
        // The dialog is closed after the callback runs, so it stays up while the result is
        // handled.
        closeLoading();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // This runs after cancel(true), for example when the dialog's cancel listener fires.
        closeLoading();
        requestControllerResult.onCancelled(requestViewResult);
    }

    //Loading
    private void createLoading(){
        // Touching outside does not dismiss the dialog, but a back press cancels it, and that
        // cancels the task with interruption.
        dialogLoading = new ProgressDialog(context);
        dialogLoading.setMessage(messageLoading);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                RequestService.this.cancel(true);
            }
        });
    }
    private void openLoading(){
        if(openLoading && dialogLoading != null){
            dialogLoading.show();
        }
    }
    private void closeLoading(){
        if(dialogLoading != null && dialogLoading.isShowing()){
            dialogLoading.dismiss();
            dialogLoading.cancel();
        }
    }

}
