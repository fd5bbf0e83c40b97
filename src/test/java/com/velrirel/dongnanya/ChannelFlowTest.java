package com.velrirel.dongnanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.velrirel.VelriRelData;
import com.velrirel.callback.VelriRelInitCallback;
import com.velrirel.callback.VelriRelLogoutCallback;
import com.velrirel.gameapi.TopSDKAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Throwable {
        Servers.REGIONAL.toString();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopSDKAPI.getInstance().init(activity, Servers.topUrl(), new VelriRelInitCallback() {
            @Override
            public void onInitResult(int ret, String desc) {
                results.add("init " + ret + " " + desc);
            }

            @Override
            public void onCheckVersion(int ret, int type, String desc) {
                results.add("version " + ret + " " + type);
            }
        }, new VelriRelLogoutCallback() {
            @Override
            public void onLogoutResult(int ret, String desc) {
                results.add("logout " + ret + " " + desc);
            }
        });
    }

    @Test
    public void loginSignsInThroughTheRegionalDialogAndGetsTheTopUser() throws Exception {
        Servers.await(() -> results.contains("version 0 1202"));
        assertTrue(results.contains("init 1000 1"));
        TopSDKAPI.getInstance().login((ret, desc) -> results.add("login " + ret + " " + desc));
        Servers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        int guest = activity.getResources().getIdentifier("guest_btn", "id", activity.getPackageName());
        dialog.findViewById(guest).performClick();
        Servers.await(() -> results.stream().anyMatch(r -> r.startsWith("login ")));
        String login = results.stream().filter(r -> r.startsWith("login ")).findFirst().get();
        assertTrue(login, login.startsWith("login 0 "));
        JSONObject user = new JSONObject(login.substring("login 0 ".length()));
        assertEquals(user.getString("topUserName"), VelriRelData.getInstance().getTopUserName());
    }
}
