/*
 * Tests how EventTrackingUtil sends stored events to the report path of the StubServer. A reply of
 * ret 0 keeps the batch, and ret 1 deletes only the rows the batch held. rowIds reads the stored
 * ids through EventDao. clear uses reflection to null the static caches, so the tracker and
 * MetaInfo read the manifest again. idleFor runs the main looper for a fixed time, so a deletion
 * that should not happen would have had time to happen.
 */
package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.galrevex.shjjh.GameRun;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBatchTest {

    private static final String REPORT = "/api/v1/sdk/report";

    /** A refused batch stays and goes again; an accepted one is deleted up to its last row only. */
    @Test
    public void refusedBatchIsKeptAndAcceptedBatchDeletesOnlyItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        EventTrackingUtil util = EventTrackingUtil.getInstance(context);
        // The two events become rows 1 and 2, as the first check of rowIds expects.
        util.saveEvent(EventTrackingUtil.uploadActiveEvent("first"));
        util.saveEvent(EventTrackingUtil.uploadActiveEvent("second"));

        server.override(REPORT, body -> "{\"ret\":0}");
        util.scheduleReportData();
        GameRun.waitFor("refused report", () -> server.requests(REPORT).size() == 1);
        // Idling for 500 ms gives a wrongly scheduled deletion time to run, so the check of rows 1
        // and 2 below means something.
        idleFor(500);
        assertEquals(List.of(1, 2), rowIds());

        // An event stored while the next batch is on its way is not part of it and stays.
        server.override(REPORT, body -> {
            // Saving inside the handler stores row 3 while the second batch is still in flight.
            util.saveEvent(EventTrackingUtil.uploadActiveEvent("third"));
            return "{\"ret\":1}";
        });
        util.scheduleReportData();
        // The wait needs both the second request and the deletion to finish, because the deletion
        // follows the reply.
        GameRun.waitFor("accepted report", () -> server.requests(REPORT).size() == 2 && rowIds().size() == 1);
        // The resent batch holds only rows 1 and 2. Row 3 was stored after the batch was read.
        assertEquals(2, server.requests(REPORT).get(1).getAsJsonArray("batch").size());
        // The deletion stops at the batch's last row id, 2, so row 3 survives.
        assertEquals(List.of(3), rowIds());
    }

    /** A manifest without a channel id: the tracker starts all the same, on channel 0. */
    @Test
    public void trackerStartsWithoutAChannelId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The channel id is removed from the installed package's metadata, which is where the
        // tracker's start reads it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("VELVONEX_CHANNEL_ID");
        try {
            // Both static caches are cleared, so getInstance reads the changed metadata instead of
            // a cached channel or tracker.
            clear(MetaInfo.class, "channelId");
            clear(EventTrackingUtil.class, "eventTrackingUtil");
            EventTrackingUtil.getInstance(context);
            assertEquals(0, MetaInfo.getIntChannelId(context));
        } finally {
            // The other case starts the tracker on its own context and channel.
            clear(MetaInfo.class, "channelId");
            clear(EventTrackingUtil.class, "eventTrackingUtil");
        }
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the target sets a static field.
        f.set(null, null);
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
                // An interrupt is turned into a test failure rather than ignored.
                throw new AssertionError(e);
            }
        }
    }
}
