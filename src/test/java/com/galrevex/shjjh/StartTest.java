package com.galrevex.shjjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.velvonex.base.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesTheGameScreen() {
        GameRun run = GameRun.start();
        FrameLayout frame = run.main.findViewById(ResourceUtils.getId(run.main, "game_frame"));
        assertSame(run.engine.getRootFrameLayout(), frame.getChildAt(0));
        // the game's host can't be reached here: the bundled game URL is used
        assertEquals(run.main.getString(ResourceUtils.getStringId(run.main, "yyGameUrl")), run.engine.getUrl());
        assertFalse(GameRun.SERVER.requests("/app/init").isEmpty());
        assertFalse(GameRun.SERVER.requests("/app/active").isEmpty());
    }
}
