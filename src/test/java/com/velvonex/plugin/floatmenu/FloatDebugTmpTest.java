package com.velvonex.plugin.floatmenu;

import com.galrevex.shjjh.GameRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FloatDebugTmpTest {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        GameRun run = GameRun.start();
        String[] t = run.login();
        System.out.println("DBG login " + t[0] + " " + t[1]);
        android.database.Cursor c = com.velvonex.base.db.DBManager.getInstance(run.main).getReadableDatabase().rawQuery("select uid, user_type, update_time, access_token from user", null);
        while (c.moveToNext()) System.out.println("DBG row " + c.getString(0) + " type=" + c.getString(1) + " t=" + c.getString(2) + " tok=" + c.getString(3));
        System.out.println("DBG latest " + com.velvonex.base.db.UserDao.getInstance(run.main).getLatestLoginUser(0));
        run.callGame("uploadRoleData", FloatMenuTest.ROLE);
        Thread.sleep(1000);
        GameRun.idle();
        System.out.println("DBG float reqs " + GameRun.SERVER.requests("/app/float"));
    }
}
