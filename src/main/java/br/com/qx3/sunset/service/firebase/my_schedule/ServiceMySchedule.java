/*
 * Sends schedule and cancel requests for a programming item to the REST API through Retrofit. Both
 * operations mark the item pending in ControllerMySchedule before the request. They clear the mark
 * only when the response JSON has "Result" set to true. Any other outcome leaves the item pending
 * and reports fail to the optional UpdateResult.
 */
package br.com.qx3.sunset.service.firebase.my_schedule;

import android.content.Context;

import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.utils.RetrofitUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceMySchedule {

    public static void schedule(Context context, String itemId, HashMap<String, String> params, final UpdateResult updateResult) {
        final ControllerMySchedule controllerMySchedule = new ControllerMySchedule(context);
        // The pending mark is set before the request is sent and stays set after any failure.
        controllerMySchedule.setPendingScheduled(itemId);

        Call<ResponseBody> call = RetrofitUtils.configRetrofitApi(context).scheduleProgramming(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error, an unreadable body and "Result" false all count as failure here.
                boolean result = requestSuccess(response);
                if (result) {
                    controllerMySchedule.removePendingScheduled(itemId);
                    if (updateResult != null) {
                        updateResult.success();
                    }
                } else {
                    if (updateResult != null) {
                        updateResult.fail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (updateResult != null) {
                    updateResult.fail();
                }
            }
        });
    }

    /**
     * Works the same way as schedule and uses the same pending marker, so a pending item may be
     * waiting on either operation.
     */
    public static void cancelSchedule(Context context, String itemId, HashMap<String, String> params, final UpdateResult updateResult) {
        final ControllerMySchedule controllerMySchedule = new ControllerMySchedule(context);
        controllerMySchedule.setPendingScheduled(itemId);

        Call<ResponseBody> call = RetrofitUtils.configRetrofitApi(context).cancelScheduleProgramming(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean result = requestSuccess(response);
                if (result) {
                    controllerMySchedule.removePendingScheduled(itemId);
                    if (updateResult != null) {
                        updateResult.success();
                    }
                } else {
                    if (updateResult != null) {
                        updateResult.fail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (updateResult != null) {
                    updateResult.fail();
                }
            }
        });
    }

    /**
     * Retrofit gives a null body for non-2xx responses, so those return false. A body of
     * {"Result":true} returns true. A missing key, non-JSON text or a value that is not a boolean
     * throws and is reported as false.
     */
    private static boolean requestSuccess(Response<ResponseBody> response) {
        try {
            if (response != null && response.body() != null) {
                String json = response.body().string();
                JSONObject object = new JSONObject(json);
                return object.getBoolean("Result");
            }
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Exactly one method is called per request, and none when the caller passes null.
     */
    public interface UpdateResult {
        void success();
        void fail();
    }

}
