/*
 * Groups LogFilter objects by sort phase, checks and notifies events per phase, and reports start
 * and end dates.
 */
package com.zalrador.share.logview;

import java.util.Date;

public interface LogFilters {

    public boolean isIncluded(LogEvent event, boolean preSort);

    public void wasIncluded(LogEvent event, boolean preSort);

    public void add(LogFilter filter);

    public Date getStart();

    public Date getEnd();
}
