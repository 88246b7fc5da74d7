package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingUtilTest {

    private static final String REPORT = "/api/v1/sdk/report";

    /** The start stores its events; the timer sends them as one batch (its deletion: EventBatchTest). */
    @Test
    public void eventsOfTheStartAreReportedInABatch() {
        GameRun.start();
        GameRun.waitFor("event report", () -> !GameRun.SERVER.requests(REPORT).isEmpty());
        JsonArray batch = GameRun.SERVER.requests(REPORT).get(0).getAsJsonArray("batch");
        List<String> actions = new ArrayList<>();
        for (JsonElement e : batch) {
            JsonObject event = e.getAsJsonObject();
            assertEquals("app", event.getAsJsonObject("center").get("platform").getAsString());
            assertEquals("1001", event.getAsJsonObject("data").get("app_id").getAsString());
            assertTrue(event.getAsJsonObject("device").has("clientid"));
            actions.add(event.getAsJsonObject("custom_field").get("action").getAsString());
        }
        assertTrue(actions.toString(), actions.contains("agentsdk_game_init") && actions.contains("agentsdk_simulator"));
    }
}
