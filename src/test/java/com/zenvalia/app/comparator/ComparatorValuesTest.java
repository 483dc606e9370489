/*
 * ComparatorValues orders Running_DBdates by end date-time, newest first. Its nested mComparator
 * orders TrainPlanDb by modify date-time, newest first. A date-only value sorts after a timed
 * value on the same day.
 */
package com.zenvalia.app.comparator;

import static org.junit.Assert.assertEquals;

import com.zenvalia.app.entity.Running_DBdates;
import com.zenvalia.app.entity.TrainPlanDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The run history lists records newest first, by the time each run ended. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorValuesTest {

    /**
     * Builds a record with only its end time set, which is all the comparator reads in these
     * cases.
     */
    private static Running_DBdates run(String end) {
        Running_DBdates r = new Running_DBdates();
        r.setEndDateTime(end);
        return r;
    }

    @Test
    public void ordersRunsNewestFirstAcrossDaysAndTimes() {
        List<Running_DBdates> runs = new ArrayList<>();
        runs.add(run("2026-03-01 07:30:00"));
        runs.add(run("2026-03-02 06:00:00"));
        // The runs are added out of order. The later day's early-morning run must still come
        // before the earlier day's evening run, so the date decides before the clock time.
        runs.add(run("2026-03-01 18:45:10"));
        Collections.sort(runs, new ComparatorValues());
        assertEquals("2026-03-02 06:00:00", runs.get(0).getEndDateTime());
        assertEquals("2026-03-01 18:45:10", runs.get(1).getEndDateTime());
        assertEquals("2026-03-01 07:30:00", runs.get(2).getEndDateTime());
        // Two identical end times must compare as 0, so equal runs keep their relative order under
        // the stable Collections.sort.
        assertEquals(0, new ComparatorValues().compare(run("2026-03-01 07:30:00"), run("2026-03-01 07:30:00")));
    }

    /** The newest synced training record gives the download cursor; a date-only time goes last. */
    @Test
    public void ordersTrainingRecordsNewestFirstWithADateOnlyTimeLast() {
        List<TrainPlanDb> plans = new ArrayList<>();
        // The date-only entry is added first, so the sort must move it behind the timed entry of
        // the same day.
        for (String time : new String[] {"2026-03-01", "2026-03-01 07:30:00", "2026-03-02 06:00:00"}) {
            TrainPlanDb p = new TrainPlanDb();
            p.setModifyDateTime(time);
            plans.add(p);
        }
        Collections.sort(plans, new ComparatorValues.mComparator());
        assertEquals("2026-03-02 06:00:00", plans.get(0).getModifyDateTime());
        assertEquals("2026-03-01 07:30:00", plans.get(1).getModifyDateTime());
        assertEquals("2026-03-01", plans.get(2).getModifyDateTime());
    }
}
