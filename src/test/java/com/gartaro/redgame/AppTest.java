package com.gartaro.redgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsAsTheManifestSaysWithNoSessionId() {
        assertEquals(35, Build.VERSION.SDK_INT);
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertEquals("", App.getInstance().getLid());
    }
}
