/*
 * Background thread that runs one Request to completion. It executes the request through
 * BasicNetwork over HurlStack, has the request parse the raw response, then hands either the
 * result or the error back to the request. setRequest must be called before start; it returns the
 * thread so the two can be chained.
 */
package com.velrirel;

import android.os.Process;

import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.net.BasicNetwork;
import com.velrirel.utils.net.HurlStack;
import com.velrirel.utils.net.NetworkResponse;
import com.velrirel.utils.net.Request;
import com.velrirel.utils.net.RequestError;
import com.velrirel.utils.net.Response;

public class VelriRelNetworkThread extends Thread {
    private Request request;
    private BasicNetwork network;

    public VelriRelNetworkThread() {
        network = new BasicNetwork(new HurlStack());
    }

    public VelriRelNetworkThread setRequest(Request request) {
        this.request = request;
        return this;
    }

    @Override
    public void run() {
        // Background priority keeps the request from competing with UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            NetworkResponse responseBase = network.performRequest(request);
            Response response = request.parseNetworkResponse(responseBase);
            // An error produced by parsing is delivered through the same deliverError path as a
            // transport error.
            if (response.isSuccess()) {
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }
        } catch (RequestError requestError) {
            VelriRelLog.getInstance().e(requestError);
            request.deliverError(requestError);
        }
    }
}
