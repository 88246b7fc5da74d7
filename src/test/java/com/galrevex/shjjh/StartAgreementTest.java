package com.galrevex.shjjh;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAgreementTest {

    /** When the server's switch asks for it, init shows the agreement and goes on only once it is agreed. */
    @Test
    public void agreementAskedByTheServerIsAgreedThenInitGoesOn() {
        GameRun.SERVER.setSwitch("agreement_confirm", 1);
        GameRun.start();
        assertEquals(1, GameRun.agreements);
        assertEquals(0, GameRun.activationsBeforeAgreeing);
        assertEquals(1, GameRun.SERVER.requests("/app/active").size());
    }
}
