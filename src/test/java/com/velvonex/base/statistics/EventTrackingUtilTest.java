package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrevex.shjjh.GameRun;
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

    @BeforeClass
    public static void server() {
        // Before the application's start loads RequestUrl.
        StubServer.get();
    }

    /** The start stores its events, the timer sends them as one batch, the accepted batch is deleted. */
    @Test
    public void eventsOfTheStartAreReportedInABatchAndDeleted() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        GameRun.start();
        GameRun.waitFor("event report", () -> !GameRun.SERVER.requests("/api/v1/sdk/report").isEmpty());
        JsonObject body = GameRun.SERVER.requests("/api/v1/sdk/report").get(0);
        System.out.println("BATCH " + body);
        List<String> actions = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("batch")) {
            JsonObject event = e.getAsJsonObject();
            actions.add(event.getAsJsonObject("custom_field").get("action").getAsString());
        }
        System.out.println("ACTIONS " + actions);
        GameRun.waitFor("rows deleted", () -> EventDao.getInstance(RuntimeEnvironment.getApplication()).queryEventData().isEmpty());
    }
}
