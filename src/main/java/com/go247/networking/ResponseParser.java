package com.go247.networking;

import android.content.Context;

import com.go247.model.AddCardDetailsAuthorizationResponseModel;
import com.go247.model.DashboardModel;
import com.go247.model.DeleteCardResponseModel;
import com.go247.model.MessageModel;
import com.go247.model.PaystackInitializeTransactionResponseModel;
import com.go247.model.PendingPaymentResponseModel;
import com.go247.model.PreBookingResponseModel;
import com.go247.model.RSAResponseModel;
import com.go247.model.TourDetailModel;
import com.go247.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns the server's JSON replies into models; a reply that does not fit gives null.
 */
public class ResponseParser {
    private final Gson gson = new Gson();
    public ResponseParser(Context context) {
    }

    private <T> T parse(String response, Class<T> type) {
        try {
            return gson.fromJson(response, type);
        } catch (RuntimeException e) {
            Logger.debug("Unreadable reply for " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public DashboardModel getDriverDashboardModel(String response) {
        return parse(response, DashboardModel.class);
    }

    public PreBookingResponseModel getPreBookingResponseModel(String response) {
        return parse(response, PreBookingResponseModel.class);
    }

    public MessageModel getSuccessModel(String response) {
        return parse(response, MessageModel.class);
    }

    public DeleteCardResponseModel getDeleteCardResponseModel(String response) {
        return parse(response, DeleteCardResponseModel.class);
    }

    public PaystackInitializeTransactionResponseModel getInitializeTransactionResponseModel(String response) {
        return parse(response, PaystackInitializeTransactionResponseModel.class);
    }

    public AddCardDetailsAuthorizationResponseModel getVerifyTransactionResponseModel(String response) {
        return parse(response, AddCardDetailsAuthorizationResponseModel.class);
    }

    public PendingPaymentResponseModel getPendingPaymentResponseModel(String response) {
        return parse(response, PendingPaymentResponseModel.class);
    }

    public RSAResponseModel getRSAResponseModel(String response) {
        return parse(response, RSAResponseModel.class);
    }

    /**
     * The job in a current-job reply, or null when the driver has none.
     */
    public TourDetailModel getCurrentJobModel(String response) {
        JsonObject reply = parse(response, JsonObject.class);
        JsonElement job = reply == null ? null : reply.get("currentJob");
        return job == null || job.isJsonNull() ? null : gson.fromJson(job, TourDetailModel.class);
    }

    public ArrayList<TourDetailModel> getJobHistory(String response) {
        JsonObject reply = parse(response, JsonObject.class);
        JsonElement jobs = reply == null ? null : reply.get("jobHistory");
        ArrayList<TourDetailModel> jobList = new ArrayList<>();
        if (jobs != null && jobs.isJsonArray()) {
            jobList.addAll(Arrays.asList(gson.fromJson(jobs, TourDetailModel[].class)));
        }
        return jobList;
    }

    public int getBadgeCount(String response) {
        JsonObject reply = parse(response, JsonObject.class);
        JsonElement count = reply == null ? null : reply.get("badgeCount");
        return count == null ? 0 : count.getAsInt();
    }
}
