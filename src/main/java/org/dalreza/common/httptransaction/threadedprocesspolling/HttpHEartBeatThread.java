package org.dalreza.common.httptransaction.threadedprocesspolling;

import java.util.TimerTask;

import org.dalreza.common.exception.RefException;
import org.dalreza.common.httptransaction.ProcessProxyManager;

/**
 * Each run gives one heartbeat, then sleeps timeTask inside the task. A java.util.Timer runs its
 * tasks on one thread, so other tasks on the same Timer wait for the sleep.
 */
public class HttpHEartBeatThread extends TimerTask {
  /**
   * Passed to Thread.sleep, so the unit is milliseconds: 60*60 gives 3600 ms.
   */
  private long timeTask = 60*60l;
  private boolean isHalted = false;
  private boolean paused = false;
  private boolean toEnd = false;
  private ProcessProxyManager ppm = null;

  public HttpHEartBeatThread(ProcessProxyManager ppm)
  {
    this.ppm = ppm;
  }

  public long getTimeTask() {
    return timeTask;
  }
  public void setTimeTask(long timeTask) {
    this.timeTask = timeTask;
  }

  public void run() {
    try {
    this.doHBeat();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * @return boolean
   */
  public boolean isHalted() {
    return isHalted;
  }


  /**
   * The real point of the heart. Give a signal to the server
   * for a still living session.
   * If the session is paused, the heartbeat only sleeps
   * but gives no actual heartbeat to the server.
   *
   * @throws Throwable
   */
  public synchronized void doHBeat() throws Throwable
  {
    if ( !this.isPaused() )
    {
      // A missing manager is reported as RefException, which run() only prints.
      if (this.ppm == null)
        throw new RefException("Need to be set the ProcessProxyManager",
            Integer.valueOf(0), "HttpHEartBeatThread:doHBeat");

      this.ppm.giveHeartBeat();
    }
    try {
      synchronized (this)
      {
        // The monitor is held for the whole sleep, so other synchronized calls on this object
        // block until it ends. An interrupt ends the sleep early and is ignored.
        Thread.sleep(this.timeTask);
      }
    } catch (InterruptedException ex) {
    }
  }

  public boolean cancel() {
    return super.cancel();
  }

  public long scheduledExecutionTime() {
    return super.scheduledExecutionTime();
  }


/**
 * Define whether the current beat is halted
 * @param isHalted a boolean value
 */
  public void setHalted(boolean isHalted) {
    this.isHalted = isHalted;
  }

  /**
   * True => no heartbeat is given to the server
   *
   * @return boolean
   */
  private boolean isPaused() {
    return paused;
  }


  /**
   * @return whether the thread is to be ended
   */
  public boolean isToEnd() {
    return toEnd;
  }
}
