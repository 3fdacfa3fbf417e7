package com.quaveria.elements.dx.install.actions;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread and delivers the result to finished() on the Swing event
 * thread; the Threader holds the worker thread until construct() returns or interrupt() is called.
 */
public abstract class ActionWorker {
  protected Object value;
  protected Thread thread;
  protected Threader threader;

  public ActionWorker() {
    final Runnable doFinished = new Runnable() {
        public void run() { finished(); }
      };

    Runnable runnable = new Runnable() {
        public void run() {
          try { 
            setValue(construct()); 
          } finally { 
            // Clearing in finally lets get() stop waiting even when construct() throws; in that
            // case finished() is not scheduled.
            threader.clear();
          }
          SwingUtilities.invokeLater(doFinished);
        }
      };
    Thread thread = new Thread(runnable);
    threader = new Threader(thread);
  }

  /**
   * Get the value produced by the worker thread, or null if it
   * hasn't been constructed yet.
   */
  protected synchronized Object getValue() { return value; }
  protected synchronized void setValue(Object value) { this.value = value; }

  public abstract Object construct();

  /**
   * Called on the event dispatching thread (not on the worker thread)
   * after the <code>construct</code> method has returned.
   */
  public void finished() { }

  /** 
   * Start a thread that will call the <code>construct</code> method
   * and then exit.
   */
  public void start() {
    // After the worker completes or is interrupted the Threader is empty, so a second start() does
    // nothing.
    Thread thread = threader.get();
    if (thread != null) {
      thread.start();
    }
  }

  /** 
   * Interrupt the worker thread and release it.
   */
  public void interrupt() {
    Thread thread = threader.get();
    if (thread != null) {
      thread.interrupt();
    }
    threader.clear();
  }

  /**
   * Return the value created by the <code>construct</code> method.  
   * Returns null if either the constructing thread or the current
   * thread was interrupted before a value was produced.
   * 
   * @return the value created by the <code>construct</code> method
   */
  public Object get() {
    // Loops because join() may return while the Threader still holds the thread; once it is
    // cleared, the stored value is returned.
    while (true) {  
      Thread thread = threader.get();
      if (thread == null) {
        return getValue();
      }
      try {
        thread.join();
      }
      catch (InterruptedException e) {
        // Restores the caller's interrupt flag so code higher up can still see it.
        Thread.currentThread().interrupt(); 
        return null;
      }
    }
  }

  /**
   * Synchronized holder, so the worker, the event thread and callers of get() all see the same
   * reference once it is cleared.
   */
  static class Threader {
    protected Thread thread;
     
    public Threader(Thread thread) { this.thread = thread; }
    public synchronized Thread get() { return thread; }
    public synchronized void clear() { 
      thread = null; 
    }
  }
}
