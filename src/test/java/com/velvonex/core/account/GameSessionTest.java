package com.velvonex.core.account;

import static org.junit.Assert.assertEquals;

import com.galrevex.shjjh.GameRun;
import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A minor's game session: the login response, role reports, the play-time heartbeat and the logout. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    private final StubServer server = GameRun.SERVER;

    @Test
    public void loginResponseRoleReportsHeartbeatAndLogout() throws Exception {
        // a certified minor, whose heartbeat interval is one second
        server.override("/profile/detail", body -> "{\"code\":200,\"message\":\"ok\",\"data\":{\"user\":{\"username\":\"minor01\","
                + "\"phone\":\"\",\"age\":12,\"is_adult\":false,\"interval\":1,\"random\":\"r01\"},"
                + "\"certification\":{\"certification_status\":0,\"certification_pi\":\"pi01\"},\"vip\":{\"vip_level\":0,\"vip_score\":0,\"vip_next_score\":100}}}");
        GameRun run = GameRun.start();
        String[] uidToken = run.login();

        // login response: the user is saved whole and reported online
        GameRun.waitFor("the online report", () -> !server.requests("/log/event").isEmpty());
        User user = UserDao.getInstance(run.main).getLatestLoginUser(0);
        assertEquals(uidToken[0], user.getUserId());
        assertEquals(uidToken[1], user.getAccessToken());
        assertEquals(uidToken[0], server.gameLogin(user.getAuthorizeCode())[0]);
        assertEquals("minor01", user.getUserName());
        assertEquals(1, user.getUserType());
        assertEquals(1, server.requests("/log/event").get(0).get("action").getAsInt());

        // the play-time heartbeat goes out on its interval
        GameRun.waitFor("two heartbeats", () -> server.requests("/log/online").size() >= 2);
        JsonObject beat = server.requests("/log/online").get(0);
        assertEquals(uidToken[1], beat.get("access_token").getAsString());
        assertEquals(1, beat.get("interval").getAsInt());

        // role reports: create, enter, level up reach /log/role; the channel shows the float menu
        for (int type : new int[]{2, 3, 4}) {
            run.callGame("uploadRoleData", "{\"dataType\":" + type + ",\"serverId\":\"s1\",\"serverName\":\"一服\","
                    + "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":" + type + ",\"roleVip\":0,\"roleBalance\":\"0\","
                    + "\"guildName\":\"\",\"serverOpenTime\":\"1700000000\",\"combat\":\"100\"}");
        }
        GameRun.waitFor("three role reports", () -> server.requests("/log/role").size() == 3);
        List<JsonObject> roles = server.requests("/log/role");
        assertEquals(2, roles.get(0).get("action").getAsInt());
        assertEquals(1, roles.get(1).get("action").getAsInt());
        assertEquals(3, roles.get(2).get("action").getAsInt());
        assertEquals("r1", roles.get(2).get("role_id").getAsString());
        assertEquals(4, roles.get(2).get("role_level").getAsInt());
        GameRun.waitFor("the float menu", () -> !server.requests("/app/float").isEmpty());

        // logout, right after a beat so that none is on its way: offline report, the game is told, the heartbeat stops
        int sent = server.requests("/log/online").size();
        GameRun.waitFor("a fresh beat", () -> server.requests("/log/online").size() > sent);
        run.callGame("sdkLogout", "");
        assertEquals(1, run.sentToGame("onSdkLogout").size());
        GameRun.waitFor("the offline report", () -> server.requests("/log/event").size() == 2);
        assertEquals(0, server.requests("/log/event").get(1).get("action").getAsInt());
        int beats = server.requests("/log/online").size();
        long end = System.currentTimeMillis() + 2000;
        GameRun.waitFor("two intervals without a beat", () -> {
            assertEquals(beats, server.requests("/log/online").size());
            return System.currentTimeMillis() > end;
        });
    }
}
