/*
 * Keeps named series of double values, each stamped with the time it was added, and answers
 * minimum, maximum, mean, interquartile-spread and per-second-rate queries over either the newest
 * N values or a time window. addMetricValue creates a MetricRecord for a name on its first value
 * and appends to it; every query looks the record up by name and dispatches on a stat selector
 * byte. Each record holds at most the collection-wide sample cap in time order. It folds evicted
 * values into running totals, so lifetime means and extremes stay answerable after the raw values
 * are gone, while windows reaching back past the held data are refused. main exercises these paths
 * against known series and prints pass or fail lines.
 */
package cgl.narada.performance;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  StatCollection class represents a Vector of values and several function to
 *  retrieve and manipulate the data.
 *
 */


public class StatCollection
{
	/**
	 * Selector values for the type argument of both getMetricStat forms; any other byte makes them
	 * throw IllegalArgumentException.
	 */
	public static final byte AVG_STAT = 0;
	public static final byte MAX_STAT = 1;
	public static final byte MIN_STAT = 2;
        /**
         * Selects the interquartile range of the differences between consecutive values, as
         * computed by calculateJitter.
         */
        public static final byte JITTER_STAT = 3;
        /**
         * Selects the sum of the chosen values divided by the seconds between the oldest and
         * newest of them, rather than a mean per value.
         */
        public static final byte TIME_AVG_STAT=4;

	/**
	 * Cap on values held per metric, shared by every MetricRecord because the inner class reads
	 * this field on each addSample.
	 */
	private int m_maxSamples = 100;
	/**
	 * Maps metric name to its MetricRecord; only addMetricValue puts entries in.
	 */
	private Hashtable m_metrics = new Hashtable();


	/**
	 * The new cap takes effect for a metric at its next addSample, which evicts down to it and
	 * folds the evicted values into the lifetime totals; records are not trimmed here.
	 */
	public void setMaxSamples(int maxSamples)
	{
		m_maxSamples = maxSamples;
	}

	/**
	 * Records value under metric at the current time, creating the record on the first value for a
	 * new name so later queries can find it.
	 */
	public void addMetricValue(String metric, double value)
	{
		MetricRecord record = (MetricRecord)m_metrics.get(metric);
		if(record == null){
			record = new MetricRecord();
			record.m_name = metric;
			m_metrics.put(metric, record);
		}
		record.addSample(value);
	}

	/**
	 * Every key was created together with a value, so each name returned has at least one recorded
	 * value.
	 */
	public Enumeration getMetrics()
	{
		return m_metrics.keys();
	}

	/**
	 * Returns the newest values as Doubles, newest first; an unknown name throws
	 * IllegalArgumentException.
	 */
	public Vector getSamples(String metric, int samples)
	{
		MetricRecord record = (MetricRecord)m_metrics.get(metric);
		if(record == null){
			throw new IllegalArgumentException("No metric: " + metric + " found");
		}
		return record.getSamples(samples);
	}


	/**
	 * Computes a statistic over the newest numSamples held values; a count above what the record
	 * holds throws, except for TIME_AVG_STAT, which yields 0.
	 */
	public double getMetricStat(String metric, int numSamples, byte type)
			throws IllegalArgumentException
	{
		MetricRecord record = (MetricRecord)m_metrics.get(metric);
		if(record == null){
			throw new IllegalArgumentException("No metric: " + metric + " found");
		}
		switch(type){
			case AVG_STAT: return record.getAvg(numSamples);
			case MAX_STAT: return record.getMax(numSamples);
			case MIN_STAT: return record.getMin(numSamples);
                        case JITTER_STAT: return record.getJitter(numSamples);
                        case TIME_AVG_STAT: return record.getTimeAvg(numSamples);
			default: throw new IllegalArgumentException("Invalid type: " + type);
		}
	}

	/**
	 * Computes a statistic over values stamped at or after startPeriod and before endPeriod, in
	 * milliseconds. A startPeriod of 0 asks for the whole life: min, max and average then include
	 * the evicted values, while jitter throws. A nonzero startPeriod at or before the record's
	 * valid bound throws, because part of that window is no longer held.
	 */
	public double getMetricStat(String metric, long startPeriod, long endPeriod, byte type)
			throws IllegalArgumentException
	{
		MetricRecord record = (MetricRecord)m_metrics.get(metric);
		if(record == null){
                        if (type==TIME_AVG_STAT) return 0; // an unknown metric has a time average of zero
			throw new IllegalArgumentException("No metric: " + metric + " found");
		}
		switch(type){
			case AVG_STAT: return record.getAvg(startPeriod, endPeriod);
			case MAX_STAT: return record.getMax(startPeriod, endPeriod);
			case MIN_STAT: return record.getMin(startPeriod, endPeriod);
                        case JITTER_STAT: return record.getJitter(startPeriod, endPeriod);
                        case TIME_AVG_STAT: return record.getTimeAvg(startPeriod,endPeriod);
			default: throw new IllegalArgumentException("Invalid type: " + type);
		}
	}


	/**
	 * Returns the newest value via getSample(0).
	 */
	public double getLastSample(String metric)
	{

		MetricRecord record = (MetricRecord)m_metrics.get(metric);
		if(record == null){
			throw new IllegalArgumentException("No metric: " + metric + " found");
		}
		return record.getSample(0);

	}

	/**
	 * One value plus the wall-clock milliseconds at its construction, which addSample performs at
	 * the moment the value is recorded.
	 */
	class Sample
	{
		long m_sampleTime= System.currentTimeMillis();
		double m_sample;

		Sample(double sample)
		{
			m_sample = sample;
		}

	}

	/**
	 * Per-metric store: a Vector of held samples in time order with the oldest at index 0, plus
	 * aggregates of evicted values and extremes over all values.
	 */
	class MetricRecord
	{
		String m_name="";
		Vector m_samples = new Vector();
		/**
		 * Sum and count of evicted values only; queries sum the held samples themselves, so adding
		 * both gives the lifetime figures.
		 */
		double m_total = 0;
		long m_numSamples = 0;
		/**
		 * Time of the first value, set once; zero means nothing recorded yet and drives that setup
		 * in addSample.
		 */
		long m_firstSampleTime = 0;
		/**
		 * Lower bound of the held data: the first value's time until an eviction, then the time of
		 * the most recently evicted sample.
		 */
		long m_firstValidSampleTime = 0;
		/**
		 * Extremes over every value ever added, held or evicted; these start values make the first
		 * sample replace both.
		 */
		double m_max = -Double.MAX_VALUE;
		double m_min = Double.MAX_VALUE;

		/**
		 * Count-based queries call this before indexing back from the end of the Vector.
		 */
		void checkDataAvailable(int numSamples) throws IllegalArgumentException
		{
			if (numSamples>m_samples.size())
				throw new IllegalArgumentException(
						"Only have " + m_samples.size() +
						" samples but asking for " + numSamples);
		}

		/**
		 * Rejects a window starting at or before m_firstValidSampleTime unless startPeriod is 0,
		 * the lifetime request; endPeriod appears only in the message.
		 */
		void checkDataAvailable(long startPeriod, long endPeriod)
		{
			if(startPeriod <= m_firstValidSampleTime && startPeriod != 0){
				throw new IllegalArgumentException("Data Not Available.  Only period from " +
						m_firstValidSampleTime + " or 0 is available.  " +
						startPeriod + " to " + endPeriod + " requested.");
			}
		}

		/**
		 * The num-th newest sample held: 0 is the newest.
		 */
		double getSample(int num) throws IllegalArgumentException
		{
			checkDataAvailable(num + 1);
			// Indexes from the end: with 5 held and num 0 this reads index 4, the newest.
			return ((Sample)m_samples.elementAt(m_samples.size()-num-1)).m_sample;
		}


		double getMin(long startPeriod, long endPeriod)
				throws IllegalArgumentException
		{
			double min = Double.MAX_VALUE;
			checkDataAvailable(startPeriod, endPeriod);
			// Past the check, a startPeriod below the valid bound can only be 0, so the lifetime
			// minimum is returned and endPeriod is ignored.
			if(startPeriod < m_firstValidSampleTime) return m_min;
			Enumeration enumeration = m_samples.elements();
			while(enumeration.hasMoreElements()){
				Sample s = (Sample)enumeration.nextElement();
				// Samples are appended in time order, so the first one at or after endPeriod ends
				// the scan; endPeriod is exclusive.
				if(s.m_sampleTime >= endPeriod){
					break;
				}
				if(s.m_sampleTime >= startPeriod && s.m_sample < min) min = s.m_sample;
			}
			// Double.MAX_VALUE comes back when no held sample falls in the window.
			return min;
		}

		double getMax(long startPeriod, long endPeriod)
		{
			double max = -Double.MAX_VALUE;
			checkDataAvailable(startPeriod, endPeriod);
			// Same lifetime shortcut as getMin, returning the all-time maximum.
			if(startPeriod < m_firstValidSampleTime) return m_max;
			Enumeration enumeration = m_samples.elements();
			while(enumeration.hasMoreElements()){
				Sample s = (Sample)enumeration.nextElement();
				if(s.m_sampleTime >= endPeriod){
					break;
				}
				if(s.m_sampleTime >= startPeriod && s.m_sample > max) max = s.m_sample;
			}
			// -Double.MAX_VALUE comes back when no held sample falls in the window.
			return max;
		}

		double getAvg(long startPeriod, long endPeriod)
		{
			double total = 0;
			long numSamples = 0;
			checkDataAvailable(startPeriod, endPeriod);
			// For the lifetime request, start from the evicted sum and count; the loop then adds
			// every held value, since all pass startPeriod 0. In main, evicted 0..14 give 105 over
			// 15 and held 15..19 add 85 over 5, so 190/20 = 9.5.
			if(startPeriod < m_firstValidSampleTime) {
				total = m_total;
				numSamples = m_numSamples;
			}
			Enumeration enumeration = m_samples.elements();
			while(enumeration.hasMoreElements()){
				Sample s = (Sample)enumeration.nextElement();
				if(s.m_sampleTime >= endPeriod){
					break;
				}
				if(s.m_sampleTime >= startPeriod){
					total += s.m_sample;
					numSamples++;
				}
			}
			return total/numSamples;
		}

		// data availability exceptions yield a time average of zero
		double getTimeAvg(long startPeriod, long endPeriod)
                {
                        double total=0;
                        long firstTime=0;
                        long lastTime=0;
			try{      
				// A refused window yields 0 instead of an exception, matching the unknown-metric
				// case in the caller.
				checkDataAvailable(startPeriod, endPeriod);
			}catch(IllegalArgumentException e){
				return 0.0;
			}
                        // Lifetime request: seed with the evicted sum and the first value's time
                        // so the rate spans the whole life.
                        if(startPeriod < m_firstValidSampleTime) {                                
                                total=m_total;
                                firstTime=m_firstSampleTime;
                        }

                        Enumeration enumeration = m_samples.elements();
			Sample s=null;
                        while(enumeration.hasMoreElements()){
                                s = (Sample)enumeration.nextElement();
                                if(s.m_sampleTime >= endPeriod){
                                        break;
                                }
                                if(s.m_sampleTime >= startPeriod){
                                        // firstTime is still 0 only when not seeded, so the first
                                        // in-window sample marks the start of the span.
                                        if(firstTime == 0) {
                                                firstTime = s.m_sampleTime;
                                        }
                                        total+= s.m_sample;
                                        // Ends as the time of the newest in-window sample.
                                        lastTime = s.m_sampleTime;
                                }
                        }
                        
                        // Gives the sum of the values per second over the span from the first to
                        // the last sample in range, since times are in milliseconds. For example,
                        // 43000 spread over 600 ms gives about 71667 per second. Samples that span
                        // no time give no rate, so zero, like missing data.
                        return  lastTime == firstTime ? 0.0 : total*1000/(lastTime-firstTime);
             }

                /**
                 * Takes differences between consecutive in-window values, newer minus older, and
                 * hands them to calculateJitter; lastTime holds the previous value, not a time.
                 */
                double getJitter(long startPeriod, long endPeriod)
                                throws IllegalArgumentException
                {
			// Unlike the other window queries, any start below the valid bound, including the
			// lifetime value 0, throws, since evicted values left no differences to use.
			if(startPeriod < m_firstValidSampleTime) {
                                throw new IllegalArgumentException("No data available");
                        }

                        Vector data = new Vector();
                        Enumeration enumeration = m_samples.elements();
                        double lastTime=0;
                        while(enumeration.hasMoreElements()){
                                Sample s = (Sample) enumeration.nextElement();
                                if(s.m_sampleTime >= endPeriod){
                                        break;
                                }
                                if(s.m_sampleTime >= startPeriod){
                                        // The first in-window value only seeds the previous value
                                        // and gives no difference.
                                        if (lastTime==0){
                                                lastTime = s.m_sample;
                                                continue;
                                        }
                                        data.addElement(new Double(s.m_sample - lastTime));
                                        lastTime = s.m_sample;
                                }
                        }
                        
                        return calculateJitter(data);
                }

                /**
                 * Scans the newest numSamples from the end; holding the record's lock, as
                 * addSample does, keeps evictions from shifting the Vector mid-scan.
                 */
                synchronized double getMin(int numSamples)
				throws IllegalArgumentException
		{
			double min = Double.MAX_VALUE;
			checkDataAvailable(numSamples);
			for(int i=0; i<numSamples; i++){
				Sample s = (Sample)m_samples.elementAt(m_samples.size()-i-1);
				if(s.m_sample<min) min = s.m_sample;
			}
			return min;
		}

		synchronized double getMax(int numSamples)
		{
			double max = -Double.MAX_VALUE;
			checkDataAvailable(numSamples);
			for(int i=0; i<numSamples; i++){
				Sample s = (Sample)m_samples.elementAt(m_samples.size()-i-1);
				if(s.m_sample>max) max = s.m_sample;
			}
			return max;
		}

		/**
		 * Mean of the newest numSamples; main's last 3 of normal, 17+18+19 over 3, give 18.
		 */
		synchronized double getAvg(int numSamples) throws IllegalArgumentException
		{
			double total = 0;
			checkDataAvailable(numSamples);
			for(int i=0; i<numSamples; i++){
				Sample s = (Sample)m_samples.elementAt(m_samples.size()-i-1);
				total += s.m_sample;
			}
			return total/numSamples;
		}


		/**
		 * Walks newest to oldest, so lastTime is fixed by the newest sample and firstTime ends on
		 * the oldest; the sum over that span becomes a per-second rate. For example, values 10, 20
		 * and 30 added 500 ms apart give 60*1000/1000 = 60 per second. A count above the held size
		 * gives 0.
		 */
		synchronized double getTimeAvg(int numSamples) 
		{
			double total = 0;
			long firstTime=0;
			long lastTime=0;
			try{ 
				checkDataAvailable(numSamples);
			}catch(IllegalArgumentException e){return 0.0;}
			for (int i=0; i<numSamples; i++){
				Sample s= (Sample)m_samples.elementAt(m_samples.size()-i-1);
				firstTime=s.m_sampleTime;
				if (lastTime==0) lastTime=s.m_sampleTime;
				total+=s.m_sample;
			}
			// Samples that span no time give no rate, so zero, like missing data.
			return lastTime == firstTime ? 0.0 : total*1000/(lastTime-firstTime);
				

		}

                /**
                 * Walks newest to oldest, so each difference is the previous value minus the
                 * current one. With main's held values 35 through 140 this yields 5, 20, 10, 5,
                 * 20, 10, 5, 20, 10, and calculateJitter returns 15.
                 */
                synchronized double getJitter(int numSamples)
                                throws IllegalArgumentException
                {
                        checkDataAvailable(numSamples);

                        double lastTime=0;
                        Vector data = new Vector();
                        for (int i=0; i<numSamples; i++) {
                                Sample s= (Sample)m_samples.elementAt(m_samples.size()-i-1);
                                if (lastTime==0){
                                        lastTime=s.m_sample;
                                } else {
                                        data.addElement(new Double(lastTime - s.m_sample));
                                        lastTime = s.m_sample;
                                }
                        }
                        return calculateJitter(data);
                }

		/**
		 * Copies the newest numSamples values, newest first. It does not call checkDataAvailable,
		 * so a count above the held size fails inside Vector.elementAt with
		 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
		 */
		synchronized Vector getSamples(int numSamples)
		{
			Vector result = new Vector();
			for(int i=0; i<numSamples; i++){
				Sample s = (Sample)m_samples.elementAt(m_samples.size()-i-1);
				result.addElement(new Double(s.m_sample));
			}
			return result;
		}

		synchronized void addSample(double sample)
		{
			// First value for this record: stamp both start times so window checks and the
			// lifetime rate have a lower bound.
			if(m_firstSampleTime == 0){
				m_firstValidSampleTime = System.currentTimeMillis();
				m_firstSampleTime = System.currentTimeMillis();
			}
			m_samples.addElement(new Sample(sample));
			// Extremes are updated before eviction so they cover every value ever added.
			if(sample < m_min) m_min = sample;
			if(sample > m_max) m_max = sample;
			// evicted samples are folded into the lifetime totals
			while(m_samples.size() > m_maxSamples){
				double s = ((Sample)m_samples.elementAt(0)).m_sample;
				m_total += s;
				m_numSamples++;
				// The valid bound moves to the evicted sample's time, so later windows starting at
				// or before it are refused.
				m_firstValidSampleTime = ((Sample)m_samples.elementAt(0)).m_sampleTime;
				m_samples.removeElementAt(0);
			}
		}

                /**
                 * Sorts the differences ascending and returns the value at the 75th-percentile
                 * index minus the value at the 25th. With 9 differences the indices are
                 * ceil(2.25-0.99) = 2 and ceil(6.75-1) = 6; for 5,5,5,10,10,10,20,20,20 that gives
                 * 20-5 = 15. A single difference gives index 0 for both, so 0.
                 */
                private double calculateJitter(Vector data)
                {
                        Collections.sort(data);

                        int percent25Index = (int) Math.ceil (data.size() * 0.25-.99);
                        int percent75Index = (int) Math.ceil (data.size() * .75-1);
                        if (percent75Index >= data.size()) percent75Index = data.size()-1;
                        
                        double val25 = ((Double) data.elementAt(percent25Index)).doubleValue();
                        double val75 = ((Double) data.elementAt(percent75Index)).doubleValue();

                        return val75-val25;
                }
	}

	/**
	 * Self-test printing pass or fail lines for lifetime, refused-window, time-window, count,
	 * jitter and rate results, using sleeps to separate sample times.
	 */
	public static void main(String args[])
	{
		StatCollection c = new StatCollection();
		// With a cap of 5, only i = 15..19 stay held after the loop and 0..14 are folded into the
		// totals, which the lifetime checks depend on.
		c.setMaxSamples(5);
		int total = 0;
		long lastPeriod = 0;
		long invalidPeriod = 0;
		long lastPeriodTotal = 0;
		long lastPeriodInverseTotal = 0;
		for(int i=0; i<20; i++){
			total += i;
			// lastPeriod gets 100 ms on each side, so it lies strictly between the stamps of
			// samples 14 and 15; once sample 14's time is the valid bound, a window from
			// lastPeriod holds exactly 15..19.
			if(i==15){
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch(Exception e)
				{}
				lastPeriod = System.currentTimeMillis();
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch(Exception e)
				{}
			}
			// invalidPeriod is taken before sample 14 is added, so it lies below the final valid
			// bound and every window starting there must throw.
			if(i==14){
				try
				{
					Thread.currentThread().sleep(100);
				}
				catch(Exception e)
				{}
				invalidPeriod = System.currentTimeMillis();
			}
			if(i>=15) {
				lastPeriodTotal+=i;
				lastPeriodInverseTotal+=(19-i);
			}
			c.addMetricValue("normal", i);
			c.addMetricValue("inverse", 19-i);
		}
		try
		{
			// The pause puts time after every stamp, since window ends are exclusive.
			Thread.currentThread().sleep(500);
		}
		catch(Exception e)
		{}
		long time = System.currentTimeMillis();
		System.out.println("===============LifeTime Values==================");
		System.out.println("Correct Avg: " + ((double)total/20));
		System.out.print("norml MIN stat: ");
		if(c.getMetricStat("normal", 0, time, MIN_STAT) != 0) System.out.println("FAILED!");
		else System.out.println("Passed");
		System.out.print("norml MAX stat: ");
		if(c.getMetricStat("normal", 0, time, MAX_STAT) != 19) System.out.println("FAILED!");
		else System.out.println("Passed");
		System.out.print("norml AVG stat: ");
		if(c.getMetricStat("normal", 0, time, AVG_STAT) != (double)total/20) System.out.println("FAILED!");
		else System.out.println("Passed");
		System.out.print("norml MIN stat: ");
		if(c.getMetricStat("inverse", 0, time, MIN_STAT) != 0) System.out.println("FAILED!");
		else System.out.println("Passed");
		System.out.print("norml MAX stat: ");
		if(c.getMetricStat("inverse", 0, time, MAX_STAT) != 19) System.out.println("FAILED!");
		else System.out.println("Passed");
		System.out.print("norml AVG stat: ");
		if(c.getMetricStat("inverse", 0, time, AVG_STAT) != (double)total/20) System.out.println("FAILED!");
		else System.out.println("Passed");

		time = System.currentTimeMillis();
		System.out.println("===============Illegal Data Range Test==================");
		System.out.println("Invalid Start Time: " + invalidPeriod);
		Enumeration metrics = c.getMetrics();
		while(metrics.hasMoreElements()){
			String name = (String)metrics.nextElement();
			try{
				c.getMetricStat(name, invalidPeriod, time, MIN_STAT);
				System.out.println(name + " MIN stat: FAILED!");
			}catch(Exception e){
				System.out.println(name + " MIN stat: Passed");
			}
			try{
				c.getMetricStat(name, invalidPeriod, time, MAX_STAT);
				System.out.println(name + " MAX stat: FAILED!");
			}catch(Exception e){
				System.out.println(name + " MAX stat: Passed");
			}
			try{
				c.getMetricStat(name, invalidPeriod, time, AVG_STAT);
				System.out.println(name + " AVG stat: FAILED!");
			}catch(Exception e){
				System.out.println(name + " AVG stat: Passed");
			}
		}
		System.out.println("===============Last[5] Time Period Values==================");
		System.out.println("Correct normal Avg: " + ((double)lastPeriodTotal/5));
		System.out.println("Correct inverse Avg: " + ((double)lastPeriodInverseTotal/5));
		System.out.print("normal MIN stat: ");
		// Window from lastPeriod: normal 15..19 gives min 15, max 19, mean 17; inverse 4..0 gives
		// 0, 4 and 2.
		if(c.getMetricStat("normal", lastPeriod, time, MIN_STAT) != 15) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("normal MAX stat: ");
		if(c.getMetricStat("normal", lastPeriod, time, MAX_STAT) != 19) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("normal AVG stat: ");
		if(c.getMetricStat("normal", lastPeriod, time, AVG_STAT) != 17) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("inverse MIN stat: ");
		if(c.getMetricStat("inverse", lastPeriod, time, MIN_STAT) != 0) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("inverse MAX stat: ");
		if(c.getMetricStat("inverse", lastPeriod, time, MAX_STAT) != 4) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("inverse AVG stat: ");
		if(c.getMetricStat("inverse", lastPeriod, time, AVG_STAT) != 2) System.out.println("FAILED!");
		else System.out.println("PASSED");

		System.out.println("===============Last[3] Sample Values==================");
		System.out.println("Correct normal Avg: 18");
		System.out.println("Correct inverse Avg: 1");
		System.out.print("normal MIN stat: ");
		// Count form reads the newest 3: normal 17..19 and inverse 2..0.
		if(c.getMetricStat("normal", 3, MIN_STAT) != 17) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("normal MAX stat: ");
		if(c.getMetricStat("normal", 3, MAX_STAT) != 19) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("normal AVG stat: ");
		if(c.getMetricStat("normal", 3, AVG_STAT) != 18) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("inverse MIN stat: ");
		if(c.getMetricStat("inverse", 3, MIN_STAT) != 0) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("inverse MAX stat: ");
		if(c.getMetricStat("inverse", 3, MAX_STAT) != 2) System.out.println("FAILED!");
		else System.out.println("PASSED");
		System.out.print("inverse AVG stat: ");
		if(c.getMetricStat("inverse", 3, AVG_STAT) != 1) System.out.println("FAILED!");
		else System.out.println("PASSED");


		c = new StatCollection();
		// Fresh collection with cap 10: of the 13 values only 35 through 140 stay held.
		c.setMaxSamples(10);
		long arrivalTimes[] = {0,10,30,35,45,65,70,80,100,105,115,135,140};
		for (int i=0; i<arrivalTimes.length; i++){
			c.addMetricValue("jitter",arrivalTimes[i]);
		}
		System.out.println("=================JITTER TESTS=================");
		System.out.println("Correct last 10 sample JITTER Stat: 15");
		System.out.print("Last 10 samples JITTER stat: ");
		if(c.getMetricStat("jitter", 10, JITTER_STAT) != 15) System.out.println("FAILED!: " + c.getMetricStat("jitter",10,JITTER_STAT));
		else System.out.println("PASSED");
		System.out.print("Invalid JITTER Sample: ");
		try{
			// 11 exceeds the 10 held, so checkDataAvailable throws.
			c.getMetricStat("jitter", 11, JITTER_STAT);
			System.out.println("FAILED");
		} catch (Exception e){
			System.out.println("PASSED");
		}

//Test for TimeAvg
		System.out.println("=================Time Avg Tests=================");		
		double values[] = {1000.0,5000.0,10000.0,7000.0,8000.0,9000.0,3000.0};
		long starttime=System.currentTimeMillis();
		total=0;
		for (int i=0; i<values.length; i++){
			// Each add is followed by a 100 ms sleep, so the 7 stamps span about 600 ms.
			c.addMetricValue("tavg",values[i]);
			try{
				Thread.currentThread().sleep(100);
			} catch (Exception e){};
			total+=values[i];
		}
		// Subtracting 100 ms drops the sleep after the last add, approximating the newest stamp;
		// the check below allows 10% error for timer variation.
		long endtime=System.currentTimeMillis()-100;
		double correctVal=total*1000/(endtime-starttime);
		System.out.println("Correct time avg value: "+correctVal+"/sec");
		System.out.print("Last "+values.length+" Samples Time Avg: ");
		if (Math.abs(c.getMetricStat("tavg",values.length,TIME_AVG_STAT)-correctVal)>correctVal*.1){
			System.out.println("FAILED!: "+c.getMetricStat("tavg",values.length,TIME_AVG_STAT));
		} else{
			System.out.println("PASSED");
		}

	}
}
