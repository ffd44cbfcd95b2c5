/*
 * Sorts a failed request into one of four callback outcomes. HTTP errors are answered with the
 * server's message read from the error body. Gson, org.json and text parse exceptions become parse
 * errors, an unknown host becomes a network error, and anything else is unknown.
 */
package com.welnonix.lib_base.retrofit.error;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.UnknownHostException;
import java.text.ParseException;

import okhttp3.ResponseBody;

import org.json.JSONException;

public class ErrorHandler {

    public interface ErrorCallback {
        void onUnknownError();

        void onServerMessage(final String message);

        void onParseError();

        void onNetworkError();
    }

    /**
     * Checks HttpException first, then the three parse exception types, then UnknownHostException,
     * and falls back to onUnknownError.
     */
    public static void handle(Throwable error, ErrorCallback callback) {
        if (error instanceof HttpException) {
            HttpException exception = (HttpException) error;
            exception.code();
            handleHttp(exception, callback);
        } else if (error instanceof JsonParseException || error instanceof JSONException || error instanceof ParseException) {

            callback.onParseError();

        } else if (error instanceof UnknownHostException) {
            callback.onNetworkError();
        } else {
            callback.onUnknownError();
        }
    }

    /**
     * Expects the error body to be a JSON object with a "message" string. For example,
     * {"message":"Bad token"} calls onServerMessage("Bad token"). A missing body, JSON that is not
     * an object, or a missing key throws, and the catch turns that into onParseError.
     */
    private static void handleHttp(HttpException exception, ErrorCallback callback) {
        ResponseBody responseBody = exception.response().errorBody();
        try {
            assert responseBody != null;
            String json = responseBody.string();
            JsonElement jsonElement = new JsonParser().parse(json);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement message = jsonObject.get("message");
            System.out.println(message);
            callback.onServerMessage(message.getAsString());
        } catch (Throwable t) {
            callback.onParseError();
        }
    }
}
