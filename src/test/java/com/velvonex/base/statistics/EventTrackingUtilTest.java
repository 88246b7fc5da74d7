package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvonex.base.db.EventDao;
import com.velvonex.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingUtilTest {

    private static final String REPORT = "/api/v1/sdk/report";

    @BeforeClass
    public static void server() {
        // Before the application's start loads RequestUrl.
        StubServer.get();
    }

    /** The start stores its events; the timer sends them as one batch; the accepted batch is deleted. */
    @Test
    public void eventsOfTheStartAreReportedInABatchAndDeleted() {
        long t0 = System.currentTimeMillis();
        GameRun.start();
        System.out.println("TIMING start " + (System.currentTimeMillis() - t0));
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
        System.out.println("TIMING report " + (System.currentTimeMillis() - t0));
        GameRun.waitFor("sent rows deleted", () -> {System.out.println("T " + (System.currentTimeMillis() - t0) + " sent " + sent + " " + rowIds() + " " + GameRun.SERVER.requests(REPORT).size()); return true;});
        GameRun.waitFor("sent rows deleted", () -> rowIds().stream().allMatch(id -> id > sent));
        System.out.println("TIMING end " + (System.currentTimeMillis() - t0));
    }

    /** A refused batch stays and goes again; an accepted one is deleted up to its last row only. */
    @Test
    public void refusedBatchIsKeptAndAcceptedBatchDeletesOnlyItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        EventTrackingUtil util = EventTrackingUtil.getInstance(context);
        util.saveEvent(EventTrackingUtil.uploadActiveEvent("first"));
        util.saveEvent(EventTrackingUtil.uploadActiveEvent("second"));

        server.override(REPORT, body -> "{\"ret\":0}");
        util.scheduleReportData();
        GameRun.waitFor("refused report", () -> server.requests(REPORT).size() == 1);
        idleFor(500);
        assertEquals(List.of(1, 2), rowIds());

        // An event stored while the next batch is on its way is not part of it and stays.
        server.override(REPORT, body -> {
            util.saveEvent(EventTrackingUtil.uploadActiveEvent("third"));
            return "{\"ret\":1}";
        });
        util.scheduleReportData();
        GameRun.waitFor("accepted report", () -> server.requests(REPORT).size() == 2 && rowIds().size() == 1);
        assertEquals(2, server.requests(REPORT).get(1).getAsJsonArray("batch").size());
        assertEquals(List.of(3), rowIds());
    }

    private static List<Integer> rowIds() {
        List<Integer> ids = new ArrayList<>();
        for (EventBean bean : EventDao.getInstance(RuntimeEnvironment.getApplication()).queryEventData()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            GameRun.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
