/*
 * Declares a named listener that exposes its scan session and can be released.
 */
package app.listener;

import app.core.ScanSession;

public interface ScanListener {

  String getName();

  ScanSession getSession();

  void release();

}
