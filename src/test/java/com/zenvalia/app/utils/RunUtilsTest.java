/*
 * Pins RunUtils' run arithmetic to worked numbers: pace, an h:m:s clock, two-decimal distances,
 * kilometre pieces and kilometre splits interpolated between two GPS fixes.
 */
package com.zenvalia.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenvalia.app.entity.Running_Points;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A run's pace, distance text and kilometre splits (time in s, distance in m). */
@RunWith(RobolectricTestRunner.class)
public class RunUtilsTest {

    /**
     * Builds a fix from its distance from the start; time, latitude and longitude are stored as
     * text.
     */
    private static Running_Points point(double distance, int time, double lat, double lng) {
        Running_Points p = new Running_Points();
        p.setToStartDistance(distance);
        p.setTime(time + "");
        p.setLat(lat + "");
        p.setLng(lng + "");
        return p;
    }

    @Test
    public void paceIsTimePerKilometre() {
        // 1800 s over 5000 m is 360 s per kilometre, which is 6 min 0 s.
        assertEquals("06'00\"", RunUtils.SpeedToPace("1800", "5000"));
        // 1000 s over 3000 m is 333.3 s per kilometre, shown as 5 min 33 s.
        assertEquals("05'33\"", RunUtils.SpeedToPace("1000", "3000"));
        assertEquals("00'00\"", RunUtils.SpeedToPace("0", "0"));
        assertEquals(6.0, RunUtils.disToPace("1800", "5000"), 1e-9);
        // 3725 s is 1 h, 2 min and 5 s.
        assertEquals("01:02:05", RunUtils.changehms(3725));
    }

    @Test
    public void distancesRoundToTwoDecimals() {
        assertEquals("5.23", RunUtils.doubleTwo(5234 / 1000.0));
        assertEquals("5.24", RunUtils.doubleTwo(5.235));
        assertEquals("0.29", RunUtils.doubleTwo(290 / 1000.0F));
        // 2500 m is two whole kilometres and a 500 m remainder.
        assertEquals(Arrays.asList(1000f, 1000f, 500f), RunUtils.pointsXDistance(2500f));
    }

    @Test
    public void gapBetweenFixesGetsASplitForEachKilometrePassed() {
        // The fixes are 2200 m and 660 s apart. The 1000 m mark lies 1/22 of the way, so 300 + 30
        // = 330 s and latitude 30.01. The 2000 m mark lies halfway, giving 630 s. Each split is
        // {lng, lat, time, distance}.
        ArrayList<double[]> sections = RunUtils.SectionDisList(null,
                point(900, 300, 30.0, 120.0), point(3100, 960, 30.22, 120.22));
        assertEquals(3, sections.size());
        assertArrayEquals(new double[] { 120.01, 30.01, 330, 1000 }, sections.get(0), 1e-9);
        assertArrayEquals(new double[] { 120.11, 30.11, 630, 2000 }, sections.get(1), 1e-9);
        assertArrayEquals(new double[] { 120.21, 30.21, 930, 3000 }, sections.get(2), 1e-9);
    }
}
