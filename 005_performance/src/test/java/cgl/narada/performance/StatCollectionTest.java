/*
 * Checks StatCollection statistics on a named metric. A sample limit keeps only the newest values.
 * The maximum of all-negative values is the largest of them, not zero. A time average over a
 * single sample is zero. The last two are each checked both by sample count and by time range.
 */
package cgl.narada.performance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatCollectionTest {
    @Test
    public void statisticsOverTheNewestSamples() {
        StatCollection stats = new StatCollection();
        stats.setMaxSamples(4);
        // With at most four samples, 10 drops out and 15, 20, 40 and 45 remain: the last sample is
        // 45 and the average is 120 / 4 = 30.
        for (double v : new double[] {10, 15, 20, 40, 45}) stats.addMetricValue("delay", v);

        assertEquals(45, stats.getLastSample("delay"), 0);
        assertEquals(30, stats.getMetricStat("delay", 4, StatCollection.AVG_STAT), 0);
        // differences 5, 20, 5: the spread between their 25th and 75th percentiles
        assertEquals(15, stats.getMetricStat("delay", 4, StatCollection.JITTER_STAT), 0);
    }

    @Test
    public void maxOfNegativeValues() {
        StatCollection stats = new StatCollection();
        for (double v : new double[] {-5, -2, -9}) stats.addMetricValue("offset", v);

        assertEquals(-2, stats.getMetricStat("offset", 3, StatCollection.MAX_STAT), 0);
        // The range from 0 to one millisecond past now covers every sample added above, so it must
        // give the same maximum, -2.
        assertEquals(-2, stats.getMetricStat("offset", 0L, System.currentTimeMillis() + 1, StatCollection.MAX_STAT), 0);
    }

    @Test
    public void timeAverageOfOneSampleIsZero() {
        StatCollection stats = new StatCollection();
        stats.addMetricValue("bytes", 500);

        // One sample spans no time, and both forms of the query must give 0 for it.
        assertEquals(0, stats.getMetricStat("bytes", 1, StatCollection.TIME_AVG_STAT), 0);
        assertEquals(0, stats.getMetricStat("bytes", 0L, System.currentTimeMillis() + 1, StatCollection.TIME_AVG_STAT), 0);
    }
}
