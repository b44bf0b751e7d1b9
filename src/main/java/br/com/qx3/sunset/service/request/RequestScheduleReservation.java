/*
 * Posts a schedule reservation for the current user and refreshes the locally saved copy of that
 * schedule from the reply before reporting to a ResultScheduleReservation. It follows the same
 * flow as RequestParent, but always as a POST with the user token. It parses Result as a schedule
 * object, saves it, and on a failed Status chooses between an overbooking callback and a plain
 * error. Cancelling the loading dialog both cancels the task and finishes the activity.
 */
package br.com.qx3.sunset.service.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.scheduling.ControllerSchedule;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.RequestMessage;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;
import br.com.qx3.sunset.service.result.ResultScheduleReservation;
import br.com.qx3.sunset.utils.RequestUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RequestScheduleReservation extends AsyncTask<String, Void, RequestMessage> {

    private ControllerUser controllerUser;
    private List<NameValuePair> nameValuePairs;
    private ProgressDialog dialogLoading;
    protected Activity activity;
    private String messageLoading;
    private Schedule schedule;
    private ResultScheduleReservation resultScheduleReservation;
    /**
     * When true, a full schedule is reported through onError rather than overbooking, because the
     * overbooking test requires it to be false.
     */
    private boolean requestAddQueue;

    public RequestScheduleReservation(Activity activity, String messageLoading, List<NameValuePair> nameValuePairs, ResultScheduleReservation resultScheduleReservation, Schedule schedule, boolean requestAddQueue) {
        this.resultScheduleReservation = resultScheduleReservation;
        this.schedule = schedule;
        this.activity = activity;
        this.messageLoading = messageLoading;
        controllerUser = new ControllerUser(activity);
        this.nameValuePairs = nameValuePairs;
        this.requestAddQueue = requestAddQueue;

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
        // nameValuePairs is sent as given; unlike RequestParent, this task has no GET path.
        return RequestUtils.postData(url, controllerUser.getToken(), nameValuePairs);
    }

    @Override
    protected void onPostExecute(RequestMessage requestMessage) {
        super.onPostExecute(requestMessage);

        if (isCancelled()) {
            onCancelled();
        } else {
            /**
             * Caso o requestMessage esteja nulo é porque não foi possivel conectar.
             */
            if (requestMessage == null) {
                noConnection();
            } else if (requestMessage.statusCode == RequestParent.CODE_UNAUTHORIZED) {
                unauthorized();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(requestMessage.result);
                    String errorMessage = jsonObject.getString("ErrorMessage");
                    int status = jsonObject.getInt("Status");
                    String result = jsonObject.getString("Result");

                    ControllerSchedule controllerSchedule = new ControllerSchedule(activity);
                    // Result must itself hold a JSON object; a JSON null Result becomes the text
                    // "null" and throws here, ending in onError(null).
                    JSONObject jSchedule = new JSONObject(result);
                    Schedule schdl = controllerSchedule.parseSchedule(schedule.scheduleOptionId, schedule.parentTitle, jSchedule);

                    if (schdl != null) {
                        // The schedule is saved before Status is checked, so the local copy
                        // follows the reply even when the reservation failed.
                        controllerSchedule.saveSchedule(schdl);

                        if (status != 0) {
                            // Example: with scheduleLimit 10, userCount 10, the user absent from
                            // scheduleUsers and requestAddQueue false, overbooking is reported. At
                            // userCount 9, or if the user is already listed, the server's error
                            // message goes to onError instead.
                            if (schdl.userCount >= schdl.scheduleLimit && !hasUser(schdl.scheduleUsers) && !requestAddQueue) {
                                /**
                                 * Caso o usuario atual NÃO esteja na lista de participantes
                                 * E a contagem de participantes for MAIOR ou IGUAL ao limite de reservas da aula
                                 */
                                resultScheduleReservation.overbooking(schdl);
                            } else {
                                onError(errorMessage);
                            }
                        } else {
                            // Status 0 with a parsed schedule is the only path to finishSave.
                            resultScheduleReservation.finishSave(15);
                        }
                    } else {
                        // A schedule that parses to null is treated as an error whatever the
                        // Status.
                        onError(errorMessage);
                    }

                } catch (Exception e) {
                    onError(null);
                }
            }
        }
        closeLoading();
    }

    /**
     * Matches with equals on the stored user ID, and a null list counts as not found; a null
     * stored ID throws, which the caller's catch turns into onError(null).
     */
    private boolean hasUser(List<ScheduleUser> scheduleUsers) {
        if (scheduleUsers != null) {
            for (ScheduleUser scheduleUser : scheduleUsers) {
                if (controllerUser.getUserId().equals(scheduleUser.userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each callback wrapper posts through the activity's runOnUiThread, so the result object is
     * called on the UI thread.
     */
    private void noConnection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleReservation.noConnection();
            }
        });
    }

    private void unauthorized() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleReservation.unauthorized();
            }
        });
    }

    private void onError(final String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultScheduleReservation.onError(errorMessage);
            }
        });
    }

    private void createLoading() {
        dialogLoading = new ProgressDialog(activity);
        dialogLoading.setMessage(messageLoading);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                RequestScheduleReservation.this.cancel(true);
                // The user who backs out of the dialog also leaves the current screen, not just
                // the request.
                RequestScheduleReservation.this.activity.finish();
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
            // Dismissing only when showing keeps a dialog that was never opened or already closed
            // untouched.
            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
        }
    }
}
