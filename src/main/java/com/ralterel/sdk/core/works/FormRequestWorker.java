/*
 * Carries a form post through WorkManager. Builder flattens the url, the Volley method and the
 * params into the work's input Data, each param under a "param_" prefix. doWork rebuilds them into
 * a MetaFormRequest, queues it with RequestManager and blocks on its future. The answer becomes
 * the "response" output, and any exception from the request or the wait is logged and turned into
 * a failed result.
 */
package com.ralterel.sdk.core.works;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;

import app.network.CookieManager;
import app.network.Logger;
import app.network.MetaFormRequest;
import app.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the Ralterel server in the background; the work's output "response" is the
 * server's answer.
 */
public class FormRequestWorker extends Worker {

    public FormRequestWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Data input = getInputData();
        MetaFormRequest.FormRequestBuilder builder = new MetaFormRequest.FormRequestBuilder();
        builder.url = input.getString("url");
        // GET is the fallback when the input carries no requestType.
        builder.method = input.getInt("requestType", Request.Method.GET);
        for (Map.Entry<String, Object> entry : input.getKeyValueMap().entrySet()) {
            if (entry.getKey().startsWith("param_")) {
                // substring(6) strips the six-character "param_" prefix, so "param_latitude"
                // becomes "latitude"; keys such as "url" and "requestType" are skipped. The cast
                // holds because build only puts strings under these keys.
                builder.params.put(entry.getKey().substring(6), (String) entry.getValue());
            }
        }
        builder.cookieManager = new CookieManager(getApplicationContext());

        // synchronous: this worker's thread waits for the answer or the error
        MetaFormRequest request = builder.build();
        RequestManager.getInstance(getApplicationContext()).addToQueue(request);
        try {
            // A failure of the request surfaces as an exception from get() and lands in the catch
            // below.
            return Result.success(new Data.Builder().putString("response", request.future.get()).build());
        } catch (Exception e) {
            Logger.error("FormRequestWorker", "request failed: " + e);
            return Result.failure();
        }
    }

    public static class Builder {
        public Context context;
        public String url;
        // a Volley method, e.g. Request.Method.POST
        public int requestType = Request.Method.GET;
        /**
         * Final, so setParams adds to this map: two calls merge their maps, and the later value
         * wins for a shared key.
         */
        public final HashMap<String, String> params = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public void setParams(Map<String, String> params) {
            this.params.putAll(params);
        }

        public OneTimeWorkRequest build() {
            Data.Builder data = new Data.Builder()
                    .putString("url", url)
                    .putInt("requestType", requestType);
            for (String key : params.keySet()) {
                data.putString("param_" + key, params.get(key));
            }
            return new OneTimeWorkRequest.Builder(FormRequestWorker.class).setInputData(data.build()).build();
        }
    }
}
