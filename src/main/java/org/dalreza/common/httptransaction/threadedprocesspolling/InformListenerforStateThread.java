/*
 * Passes one process key and its state to a listener on its own thread in the given group, so
 * whoever starts it need not wait.
 */
package org.dalreza.common.httptransaction.threadedprocesspolling;

import org.dalreza.common.process.ThreadedProcessExecutionState;

public class InformListenerforStateThread extends Thread {
  String processKey = null;
  ThreadedProcessExecutionState state = null;
  ThreadedProcessStateListener listener = null;

  public InformListenerforStateThread(ThreadGroup tg, ThreadedProcessStateListener listener,
      String processKey, ThreadedProcessExecutionState state)
  {
    super(tg,"Information thread for: " + processKey);
    this.processKey = processKey;
    this.state = state;
    this.listener = listener;


   }

   public void run()
   {
     // A null listener throws here and ends only this thread.
     this.listener.processState(this.processKey, this.state);

   }
}
