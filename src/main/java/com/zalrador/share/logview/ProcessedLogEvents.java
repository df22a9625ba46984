/*
 * Merges one or more lists of log events into a single filtered, sorted view that can be read by
 * position or iterated. The constructor filters events before sorting, sorts the survivors with
 * the given comparator, then filters again. It keeps only two parallel int arrays, the source list
 * and the in-list position of each kept event, so get reads events back from the original lists.
 * With several lists, events are cloned so the list number can be stamped on them.
 */
package com.zalrador.share.logview;

import com.zalrador.share.util.LogUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class ProcessedLogEvents implements Iterator {
   
   protected final Logger logger = Logger.getLogger( getClass() );

   public final static int DOWN = 0;
   public final static int UP = 1;
   /**
    * get reads events back from these lists by position, so their contents after construction
    * decide what get returns.
    */
   private final List[] eventLists;
   /**
    * Parallel arrays sized for every input event; only the first size slots are filled, one per
    * kept event in sorted order.
    */
   private int[] whichList;
   private int[] whichEvent;
   /**
    * Cursor for the Iterator methods; get does not move it.
    */
   private int index = 0;
   private int size = 0;

   protected ProcessedLogEvents() {
      this.eventLists = new List[0];
   }

   public ProcessedLogEvents(List[] events, Comparator comp, LogFilters filters) throws CloneNotSupportedException {
      this.eventLists = events;
      final int totalEvents = getTotalEvents( events );
      whichEvent = new int[totalEvents];
      whichList = new int[totalEvents];
      // Indexed by position in the sorted temporary list; true marks events dropped by the
      // post-sort pass.
      boolean[] excluded = new boolean[totalEvents];

      List tmpList = new ArrayList();
      LogEvent logEvent;
      LogEvent logEvent2;
      Iterator iter;
      boolean preSort;
      int i;
      int j;
      int i1;
      int j1;

      LogUtil.notify( logger, "Starting presort filtering." );
      size = 0;
      preSort = true;
      for( i = 0; i < events.length; i++ ) {
         iter = events[i].iterator();
         j = 0;
         while( iter.hasNext() ) {
            logEvent = (LogEvent) iter.next();
            if( filters.isIncluded( logEvent, preSort ) ) {
               filters.wasIncluded( logEvent, preSort ); //The includer might need to set state info
               //clone, we need to modify but can't modify original
               if( events.length > 1 ) {
                  // The clone carries its source list number for the finalizing pass; with a
                  // single list, get always reads list 0, so the original event is used.
                  logEvent2 = (LogEvent) logEvent.clone();
                  tmpList.add( logEvent2 );
                  logEvent2.setEventListNumber( i );
               } else {
                  tmpList.add( logEvent );
               }
               // Counts pre-sort survivors; the post-sort pass decrements it for each event it
               // drops.
               size++;
            }
            j++;
         }
      }

      LogUtil.notify( logger, "Starting sort." );

      Collections.sort( tmpList, comp );

      LogUtil.notify( logger, "Starting postsort filtering." );

      preSort = false;
      iter = tmpList.iterator();
      i = 0;
      j = 0;
      while( iter.hasNext() ) {
         logEvent = (LogEvent) iter.next();
         if( filters.isIncluded( logEvent, preSort ) ) {
            // get passes this number to list.get, so it is used as the event's position in its
            // source list.
            whichEvent[i] = logEvent.getSequenceNumber();
            excluded[j] = false;
            i++;
            filters.wasIncluded( logEvent, preSort );
         } else {
            excluded[j] = true;
            size--; //More filtering, smaller size.
         }
         j++;
      }

      LogUtil.notify( logger, "Starting finalizing." );

      // whichList is filled only when there are several lists, matching get, which reads it only
      // then; skipping excluded slots in sorted order keeps i1 aligned with whichEvent.
      if( events.length > 1 ) {
         i1 = 0;
         for( j1 = 0; j1 < tmpList.size(); j1++ ) {
            if( !excluded[j1] ) {
               logEvent = (LogEvent) tmpList.get( j1 );
               whichList[i1] = logEvent.getEventListNumber();
               i1++;
            }
         }
      }

      LogUtil.notify( logger, "Done processing." );

      index = 0;
   }

   //Iterator Implementation
   public boolean hasNext() {
      return index < size;
   }

   public Object next() throws NoSuchElementException {
      Object o = null;
      List list = null;
      if( hasNext() ) {
         o = get( index );
         index++;
         return o;
      }
      throw new NoSuchElementException();
   }

   public void remove() {
   }

   //Our Methods

   public LogEvent get( int i ) {
      List list = null;
      LogEvent event = null;

      if( eventLists.length > 1 ) {
         // With two lists, whichList[3] = 1 and whichEvent[3] = 7 make get(3) return element 7 of
         // the second list.
         list = eventLists[whichList[i]];
      } else {
         list = eventLists[0];
      }
      event = (LogEvent) list.get( whichEvent[i] );

      return event;
   }

   /**
    * Returns the number of quasi-entries in this
    * list.
    *
    * @return the number of quasi-entries in this list.
    */

   public int size() {
      return size;
   }

   /**
    * The total is an upper bound on kept events, used to size the position arrays.
    */
   private int getTotalEvents(List[] events) {
      int total = 0;
      for( int i = 0; i < events.length; i++ ) {
         total += events[i].size();
      }
      return total;
   }

   public void print( final PrintWriter pw ) {
      // Every kept event's XML is written in sorted order inside one enclosing element.
      pw.println( "<log4j:events>" );
      for( int i = 0; i < size; i++ ) {
         final LogEvent e = get( i );
         pw.println( e.toXml() );
      }
      pw.println( "</log4j:events>" );
   }

}
