/*
 * Sends one POST to URL with the caller's map as form fields. It passes the reply body to a
 * ResponseHandler, or the error's localized message on failure. The constructor does all the work,
 * so creating an instance is the call itself.
 */
package com.zalmeza.maulikvora;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class ApiController {

    // The "mediahost.url" system property points the app at another host, such as a local one.
    public static final String URL = System.getProperty("mediahost.url", "http://www.media-host.example/v1/GetFile");


    /**
     * Each construction sends a fresh request, and the handler's methods run later, when Volley
     * delivers the outcome.
     */
    public ApiController(Context context, final HashMap<String, String> param, final ResponseHandler responseHandler) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        responseHandler.onSuccess(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        responseHandler.onFailure(error.getLocalizedMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                super.getParams();

                // The caller's map becomes the POST body as is, so its keys, such as "category",
                // are the form fields sent.
                return param;
            }
        };

        // A new queue is built for every request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);

    }
}
