/*
 * Tests that the events of GameRun.start reach the stub server as one batch. Each event must carry
 * the platform, the app id and a client id. The start's events must include the init, simulator
 * and device-extension actions. The start runs under a German default locale with a granted coarse
 * location and a known network fix. A second batch checks that a url containing "=" and "&"
 * arrives unchanged.
 */
package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingUtilTest {

    private static final String REPORT = "/api/v1/sdk/report";

    /**
     * The start stores its events; the timer sends them as one batch (its deletion: EventBatchTest).
     * On a device with a comma decimal locale and a known location, the device event carries it; a
     * value with "=" (a page url) arrives as it was.
     */
    @Test
    public void eventsOfTheStartAreReportedInABatch() {
        Context context = RuntimeEnvironment.getApplication();
        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma. It is restored right after the start, because
        // only the device event made during the start needs it.
        Locale.setDefault(Locale.GERMANY);
        // The permission and the last known fix together let the device event include a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(116.40739);
        fix.setLatitude(39.90420);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        try {
            GameRun.start();
        } finally {
            Locale.setDefault(locale);
        }
        GameRun.waitFor("event report", () -> !GameRun.SERVER.requests(REPORT).isEmpty());
        JsonArray batch = GameRun.SERVER.requests(REPORT).get(0).getAsJsonArray("batch");
        List<String> actions = new ArrayList<>();
        for (JsonElement e : batch) {
            JsonObject event = e.getAsJsonObject();
            assertEquals("app", event.getAsJsonObject("center").get("platform").getAsString());
            assertEquals("1001", event.getAsJsonObject("data").get("app_id").getAsString());
            assertTrue(event.getAsJsonObject("device").has("clientid"));
            actions.add(event.getAsJsonObject("custom_field").get("action").getAsString());
            if ("agentsdk_android_ext".equals(actions.get(actions.size() - 1))) {
                // The expected 116.41 is the set longitude 116.40739 rounded to two places. The
                // delta of 0 needs an exact match, even though the locale writes decimals with a
                // comma.
                assertEquals(116.41, event.getAsJsonObject("custom_field").getAsJsonObject("location").get("lng").getAsDouble(), 0);
            }
        }
        // On failure, the message shows every action that was received.
        assertTrue(actions.toString(), actions.contains("agentsdk_game_init") && actions.contains("agentsdk_simulator")
                && actions.contains("agentsdk_android_ext"));

        EventTrackingUtil util = EventTrackingUtil.getInstance(context);
        // The url holds "=" and "&", which must not be split or escaped on the way to the server.
        util.saveEvent(EventTrackingUtil.popLayerClick(1, 7, 2, 1, "notice", "https://h5.test/page?id=7&from=game"));
        util.scheduleReportData();
        GameRun.waitFor("second report", () -> GameRun.SERVER.requests(REPORT).size() == 2);
        List<String> urls = new ArrayList<>();
        for (JsonElement e : GameRun.SERVER.requests(REPORT).get(1).getAsJsonArray("batch")) {
            JsonObject custom = e.getAsJsonObject().getAsJsonObject("custom_field");
            if (custom.has("url")) {
                urls.add(custom.get("url").getAsString());
            }
        }
        // Only the pop-layer event has a url field, so the list holds exactly that one value.
        assertEquals(List.of("https://h5.test/page?id=7&from=game"), urls);
    }
}
