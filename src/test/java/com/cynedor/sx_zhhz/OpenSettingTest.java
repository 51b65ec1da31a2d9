package com.cynedor.sx_zhhz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSettingTest {

    /** Job 17: the screen opens with summaries from the stored values, defaults when none. */
    @Test
    public void opensWithSummaries() {
        SettingsHost host = new SettingsHost();
        assertEquals("中", host.find("seek").getSummary().toString());
        assertEquals("笔画键盘", host.find("keyboard_style").getSummary().toString());
        assertEquals("不显示香港扩展字", host.find("hkExtension").getSummary().toString());
        assertEquals("简体中文", host.find("language").getSummary().toString());
    }
}
