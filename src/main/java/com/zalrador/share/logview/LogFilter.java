package com.zalrador.share.logview;

public interface LogFilter {

    /**
     * Determines whether this LogEvent should be included based on
     * the supplied criteria.
     *
     * @param logEvent - LogEvent to check.
     * @return true if this LogEvent should be included.
     */
    public boolean isIncluded(LogEvent logEvent);

    /**
     * Notifies this LogFilter that it was successfully
     * applied to this LogEvent.
     *
     * @param event - LogEvent that was included.
     */
    public void wasIncluded(LogEvent event);

    /**
     * Filters that return true go in the list checked before events are sorted, otherwise in the
     * post-sort list.
     */
    public boolean isPreSort();
}
