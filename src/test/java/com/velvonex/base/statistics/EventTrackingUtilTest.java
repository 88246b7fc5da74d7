package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvonex.base.db.EventDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingUtilTest {

    private static final String REPORT = "/api/v1/sdk/report";

    /** The start stores its events; the timer sends them as one batch; the accepted batch is deleted. */
    @Test
    public void eventsOfTheStartAreReportedInABatchAndDeleted() {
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
        // Rows 1..n went out; the server's ret 1 deletes exactly those, later rows wait for the next tick.
        int sent = batch.size();
        GameRun.waitFor("sent rows deleted", () -> rowIds().stream().allMatch(id -> id > sent));
    }

    private static List<Integer> rowIds() {
        List<Integer> ids = new ArrayList<>();
        for (EventBean bean : EventDao.getInstance(RuntimeEnvironment.getApplication()).queryEventData()) {
            ids.add(bean.getId());
        }
        return ids;
    }
}
