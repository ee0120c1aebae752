package com.lanneza.third.fx.mohe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchFindsEveryViewAndInitCallsBack() throws Exception {
        for (Field field : R.id.class.getFields()) {
            if (!field.getName().equals("btn_splash")) {
                assertNotNull(field.getName(), activity.findViewById(field.getInt(null)));
            }
        }
        assertEquals(activity.getString(R.string.sy_demo_btn_release), ((Button) activity.findViewById(R.id.btn_config_switch)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.startsWith("loadMsg: FxSdkInfo{")));
    }
}
