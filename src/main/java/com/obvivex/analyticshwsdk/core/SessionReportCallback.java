/*
 * Receives the outcome of a session upload started by AnalyticsManager.reportPendingSessions. Both
 * paths clear manager.reporting; if either skipped that, no later upload could start. Failure only
 * clears the pending state. Success writes each uploaded session's fields back to the database
 * and, when reporting is enabled, clears and flushes the pending state again.
 */
package com.obvivex.analyticshwsdk.core;

import android.util.Log;

import com.obvivex.analyticshwsdk.action.ActionObserver;
import com.obvivex.analyticshwsdk.action.BaseAction;
import com.obvivex.analyticshwsdk.data.Database;
import com.obvivex.analyticshwsdk.data.MsgPackEncoder;
import com.obvivex.analyticshwsdk.data.SessionRecord;

import java.util.List;

class SessionReportCallback extends ActionObserver {
    final List sessions;
    final AnalyticsManager manager;

    SessionReportCallback(AnalyticsManager manager, BaseAction action, List items) {
        super(action);
        this.manager = manager;
        this.sessions = items;
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        Log.i("AnalyticsHWSdk", "report sessions failure, cancel remote task");
        Database.clearPending();
        manager.reporting = false;
    }

    @Override
    public void onSuccess(Object result) {
        Log.i("AnalyticsHWSdk", "report sessions success");
        // Items whose data is not a SessionRecord are skipped.
        for (Object item : sessions) {
            MsgPackEncoder.SessionItem si = (MsgPackEncoder.SessionItem) item;
            if (si.data instanceof SessionRecord) {
                SessionRecord sr = (SessionRecord) si.data;
                // The sequence is written back only for sessions other than the one still open, or
                // for every session when none is open.
                if (manager.currentSession == null || !manager.currentSession.sessionId.equals(sr.sessionId)) {
                    Database.updateSessionField(0,
                            String.valueOf(sr.sequence));
                }
                Database.updateSessionField(1, sr.extraOne);
                Database.updateSessionField(2, sr.extraTwo);
            }
        }
        manager.reporting = false;
        if (manager.reportEnabled) {
            Database.clearPending();
            Database.flushPending();
        }
    }
}
