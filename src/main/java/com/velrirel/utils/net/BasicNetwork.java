/*
 * Sends a request through the HurlStack until it gets a 2xx answer; a status outside 2xx and an
 * IOException both become a RequestError that the policy counts the same way.
 */
package com.velrirel.utils.net;

import java.io.IOException;

/**
 * Runs a request through the stack, repeating failed attempts as its retry policy allows.
 */
public class BasicNetwork {
    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        while (true) {
            RequestError error;
            try {
                NetworkResponse response = stack.performRequest(request, policy.getCurrentTimeout());
                if (response.statusCode >= 200 && response.statusCode < 300) {
                    return response;
                }
                error = new RequestError("HTTP " + response.statusCode);
            } catch (IOException e) {
                error = new RequestError(e);
            }
            // The policy belongs to the request, so its raised time-out and its count persist:
            // with the defaults, attempts take 2500 ms and then 5000 ms before the error is
            // thrown.
            policy.retry(error);
        }
    }
}
