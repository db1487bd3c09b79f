/*
 * Tests that the mode and measure stored through Settings still read back after freshSettings(),
 * and that tick count and tick spacing follow the display's horizontal dpi.
 */
package org.calbetec.ruler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest extends RulerTestBase {

    @Test
    public void modeAndUnitSurviveAFreshRead() throws Exception {
        Settings.getInstance(context).setMode(EMode.THREEPOINT);
        Settings.getInstance(context).setMeasure(EMeasure.INCH);
        freshSettings();
        assertEquals(EMode.THREEPOINT, Settings.getInstance(context).getMode());
        assertEquals(EMeasure.INCH, Settings.getInstance(context).getMeasure());
    }

    @Test
    public void ticksAreMillimetresOrEighthsOfAnInch() {
        float dpi = context.getResources().getDisplayMetrics().xdpi;
        assertEquals(10, RulerUtils.getCountLine(EMeasure.CM));
        // A centimetre ruler has ten millimetre ticks, so at 254 xdpi each tick is 254 / 25.4 = 10
        // px.
        assertEquals(dpi / 25.4f, RulerUtils.getSizeInPx(context, EMeasure.CM), 0.01f);
        assertEquals(8, RulerUtils.getCountLine(EMeasure.INCH));
        // Inch ticks are eighths, so at 160 xdpi each tick is 20 px.
        assertEquals(dpi / 8, RulerUtils.getSizeInPx(context, EMeasure.INCH), 0.01f);
    }
}
