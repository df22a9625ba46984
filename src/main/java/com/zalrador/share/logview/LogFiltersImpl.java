/*
 * Keeps filters in two lists chosen by each filter's isPreSort flag, and passes an event through
 * the list for the requested phase. An event is included only if every filter in that list accepts
 * it, and included events are then reported to the filters of that list through wasIncluded.
 * Adding a LogEvents.DateTimeFilter also records its start and end dates.
 */
package com.zalrador.share.logview;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LogFiltersImpl implements LogFilters {

    private List preSortFilters = new ArrayList();
    private List postSortFilters = new ArrayList();
    private Date start = null;
    private Date end = null;

    /**
     * Stops at the first rejecting filter; an empty list includes every event.
     */
    public boolean isIncluded(LogEvent event, boolean preSort) {
        boolean result = true;
        List filters = getList(preSort);
        Iterator iter = filters.iterator();
        while (iter.hasNext()) {
            LogFilter filter = (LogFilter) iter.next();
            if (!filter.isIncluded(event)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Every filter of the phase is notified, without checking its own isIncluded result again.
     */
    public void wasIncluded(LogEvent event, boolean preSort) {
        List filters = getList(preSort);
        Iterator iter = filters.iterator();
        while (iter.hasNext()) {
            LogFilter filter = (LogFilter) iter.next();
            filter.wasIncluded(event);
        }
    }

    private List getList(boolean preSort) {
        List filters = preSortFilters;
        if (!preSort) {
            filters = postSortFilters;
        }
        return filters;
    }

    public void add(LogFilter filter) {
        // first, pull the start and end dates, if necessary
        if (filter instanceof LogEvents.DateTimeFilter) {
            LogEvents.DateTimeFilter dtf = (LogEvents.DateTimeFilter) filter;
            setStart(dtf.getStart());
            setEnd(dtf.getEnd());
        }
        // next, add the filter to the proper list
        List filters = preSortFilters;
        if (!filter.isPreSort()) {
            filters = postSortFilters;
        }
        filters.add(filter);
    }

    public Date getEnd() {
        return end;
    }

    public Date getStart() {
        return start;
    }

    private void setEnd(Date end) {
        this.end = end;
    }

    private void setStart(Date start) {
        this.start = start;
    }
}
