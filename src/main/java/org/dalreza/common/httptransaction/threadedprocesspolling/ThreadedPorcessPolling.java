package org.dalreza.common.httptransaction.threadedprocesspolling;

import java.util.Enumeration;
import java.util.Hashtable;

import org.dalreza.common.httptransaction.ProcessProxyManager;
import org.dalreza.common.process.ThreadedProcessExecutionState;

/**
 * Every timeTask ms, checks each queued key. A stopped process is dequeued and its listener
 * informed.
 */
public class ThreadedPorcessPolling extends Thread
{
  /**
   * Hashtable lets queueProcessKey run from other threads, and its keys() Enumeration is not
   * fail-fast, so removing during the loop throws no ConcurrentModificationException. Null keys or
   * listeners are rejected with NullPointerException.
   */
  private Hashtable<String, ThreadedProcessStateListener> postedProcessHash = new Hashtable<String, ThreadedProcessStateListener>();
  private boolean done = false;
  private long timeTask = 1500;
  ThreadGroup tg = null;

  public ThreadedPorcessPolling()
  {
    this.setName("Polling threaded process");
    // Informing threads are created in this group, which is the creating thread's group.
    this.tg = this.getThreadGroup();

  }

  public void run()
  {
    String key = null;
    ThreadedProcessExecutionState result = null;
    ThreadedProcessStateListener listener = null;
    try{

      while (!this.done)
      {
        // Sleeping first means a newly queued key is checked no sooner than 1500 ms later.
        sleep(this.timeTask);
        Enumeration<String> keys = this.postedProcessHash.keys();
        while (keys.hasMoreElements())
        {
          key = keys.nextElement();
          try {
            result = (ThreadedProcessExecutionState) ProcessProxyManager.getInstance().checkTProcessRequest(key);
          }
          catch (Throwable checkError) {
            // A failed check is tried again at the next poll: the other processes go on being polled
            System.out.println(checkError);
            continue;
          }

          // Read before removal, so the listener is still available for the informing thread.
          listener = this.postedProcessHash.get(key);

          // A null result leaves the key queued for the next poll.
          if ( result != null && result.isStopped() )
          {
            /**
             * A stopped process leaves the queue and its listener is informed in its own thread
             */
            this.postedProcessHash.remove(key);
            InformListenerforStateThread ilsl = new InformListenerforStateThread
                (this.tg,listener, key, result);
            ilsl.start();
          }
        }
      }
    }
    catch (InterruptedException ex1) {
    }
    catch (Throwable ex1) {
      System.out.println(ex1);
    }
    finally
    {
     // On any exit, including an interrupt, remaining keys are dropped and their listeners are
     // never informed.
     this.postedProcessHash.clear();
    }

  }

  /**
   * Fill the waiting process queue
   * @param processKey just created process key
   * @param listener a listener that informs about the finished state of the waiting process
   * ! you must ensure yourself about the case that one or more listeners are in a race condition and
   * you had forgotten to synchronize them
   */
  public void queueProcessKey(String processKey, ThreadedProcessStateListener listener) {
    // Queuing the same key again replaces the earlier listener, so only the last one is informed.
    this.postedProcessHash.put(processKey, listener);

  }

}
