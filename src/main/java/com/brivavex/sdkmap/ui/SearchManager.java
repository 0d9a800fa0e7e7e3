/*
 * Searches for places by keyword. search shows a blocking progress dialog and sends an HTTP GET to
 * the configured server. handleResponse dismisses the dialog and hands results to the registered
 * callback. Results come from PlaceFinder: parsed from the server's JSON object when that yields
 * any, otherwise from its local search. Context, keyword, dialog and callback live in singleton
 * fields, so only one search should be in flight; a second call overwrites the values the first
 * request's handler reads.
 */
package com.brivavex.sdkmap.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivavex.sdkmap.model.MyModel;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchManager {
    private static SearchManager instance;

    private SearchManager() {
    }

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }

    private Context context;
    private ProgressDialog progressDialog;
    private String keyword;

    public void search(Context context, final String keyword) {
        this.context = context;
        this.keyword = keyword;
        PlaceFinder.getInstance().init(this.context);
        // Indeterminate and not cancelable, so the dialog stays up until handleResponse dismisses
        // it after either success or failure.
        progressDialog = ProgressDialog.show(context, "搜索目的地", "Please wait...", true, false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //request get route
        client.get(serverAddress(context) + "hospital/index.php/api/search/get_search_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleResponse(response);
            }

            // Any reply that is not a JSON object, and every failure below, is passed on as null
            // so that the local search is used.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                handleResponse(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleResponse(null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                handleResponse(null);
                // handleResponse runs before the library's own failure handling.
                super.onFailure(statusCode, headers, throwable, jsonObject);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handleResponse(null);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                handleResponse(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * The search server: the app's one setting, manifest meta-data server_address, ending in /.
     */
    private static String serverAddress(Context context) {
        String address = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            address = ai.metaData == null ? "" : ai.metaData.getString("server_address", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Adds a trailing slash when it is absent: a value of api becomes api/, and a missing
        // setting gives /.
        return address.endsWith("/") ? address : address + "/";
    }

    private SearchResultCallback callback;

    public void setCallback(SearchResultCallback callback) {
        this.callback = callback;
    }

    public void handleResponse(JSONObject response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Without a callback the dialog is still dismissed, but no search runs.
        if (getCallback() != null){
            if (response != null){
                List<MyModel> models = PlaceFinder.getInstance().parseResponse(response, keyword);
                // An empty or null parse result falls through to the local search rather than
                // reporting nothing.
                if (models != null && !models.isEmpty()){
                    getCallback().onResult(models);
                    return;
                }
            }
            getCallback().onResult(PlaceFinder.getInstance().searchLocal(context, keyword));
        }
    }

    public SearchResultCallback getCallback() {
        return callback;
    }

    public interface SearchResultCallback{
        void onResult(List<MyModel> modelList);
    }
}
