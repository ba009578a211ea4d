/*
 * Batches timing samples in three lists and reports each list as one string once it is full. A
 * lazily created singleton holds the lists. Doc and list times are sent at 15 samples and push
 * times at 5, each as the list's toString form such as "[120, 95, 300]", and the list is then
 * cleared.
 */
package com.evrovan.toptennews.stat;

import java.util.ArrayList;

public class TimingReporter {
    private ArrayList<Long> listTimes;
    private ArrayList<Long> docTimes;
    private ArrayList<Long> pushTimes;

    private static volatile TimingReporter instance;
    
    private TimingReporter()
    {
        listTimes = new ArrayList<Long>();
        docTimes = new ArrayList<Long>();
        pushTimes = new ArrayList<Long>();
    }
    
    public static TimingReporter getInstance()
    {
        // Double-checked locking on the volatile field ensures the instance is created at most
        // once.
        if(instance == null)
            synchronized(TimingReporter.class)
            {
                if(instance == null)
                {
                    instance = new TimingReporter();
                }
            }
        
        return instance;
    }
    
    public void addDocTime(long time)
    {
        docTimes.add(time);
        // The 15th sample triggers the report, so each doc batch holds exactly 15 values before
        // the list is cleared.
        if(docTimes.size() >= 15)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(docTimes.toString());
            AnalyticsReporter.reportListImageLoadAction(sb.toString());
            docTimes.clear();
        }
    }
    
    public void addPushTime(long time)
    {
        pushTimes.add(time);
        // Push times go out in batches of 5 through reportListImageLoadFail.
        if(pushTimes.size() >= 5)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(pushTimes.toString());
            AnalyticsReporter.reportListImageLoadFail(sb.toString());
            pushTimes.clear();
        }
    }
    
    public void addListTime(long time)
    {
        listTimes.add(time);
        // List times go out in batches of 15 through reportListImageLoadTime, the same way as doc
        // times.
        if(listTimes.size() >= 15)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(listTimes.toString());
            AnalyticsReporter.reportListImageLoadTime(sb.toString());
            listTimes.clear();
        }
    }
}
