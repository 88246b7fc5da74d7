package com.velvonex.plugin.login.ui;

import static org.robolectric.Shadows.shadowOf;

import com.galrevex.shjjh.GameRun;
import com.velvonex.plugin.api.AccountAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginProbeTmpTest {
    @Test
    public void a() { probe(); }
    @Test
    public void b() { probe(); }

    private void probe() {
        GameRun run = LoginRun.start();
        System.out.println("PROBE ctx=" + AccountAction.getInstance().getGameContext() + " main=" + run.main
                + " user=" + com.velvonex.base.db.UserDao.getInstance(run.main).getLatestLoginUser(0)
                + " sw=" + com.velvonex.base.utils.SharedPreferencesHelper.getString(run.main, "com.velvonex.base.bean.ConfigInfo$SwitchInfo"));
        run.callGame("nativeLogin", "");
        GameRun.idle();
        System.out.println("PROBE started=" + shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                + " main=" + shadowOf(run.main).peekNextStartedActivity());
    }
}
