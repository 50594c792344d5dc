/*
 * Gathers text arriving from a stream into a shared buffer and returns commands framed by "/@@@"
 * and "@@@/". printOutputText appends text, wakes waiting threads and echoes the text to the GUI;
 * getCommand waits up to MAX_WAIT milliseconds for a closing marker. Both methods synchronize on
 * the listener, which guards the buffer.
 */
package MTT;

import java.io.InputStream;

class MaudeListener extends Listener {
  static final int MAX_WAIT = 500; // Max time (in milliseconds) to wait for input from the stream
  protected StringBuffer buffer = new StringBuffer(1024);

  MaudeListener(GUIMTT gui, InputStream in) {
    super(gui, in);
  }

  public synchronized void printOutputText(String s) {
    buffer.append(s);
    notifyAll();
    gui.printMaudeOutputText(s);
  }

  public synchronized String getCommand() {
    // Wait until a complete command arrives or the time runs out
    String command = null;
    long startTime = System.currentTimeMillis(), now = startTime;
    while (buffer.indexOf("@@@/") == -1 && (startTime + MAX_WAIT) > now) {
      try {
        wait(startTime + MAX_WAIT - now);
      }
      catch (InterruptedException ie) {
        System.out.println("Error while sleeping");
        if (MTT.DEBUG)
          ie.printStackTrace();
      }
      now = System.currentTimeMillis();
    }
    if (buffer.indexOf("@@@/") != -1) {
      if (MTT.DEBUG)
        System.out.println("MaudeListener: buffer (before): " + buffer);
      // With buffer "x/@@@ab@@@/y", beginIndex is 5, endIndex is 7 and the command is "ab"; the
      // removal below then leaves "y".
      int beginIndex = buffer.indexOf("/@@@") + 4, endIndex = buffer.indexOf("@@@/");
      command = buffer.substring(beginIndex, endIndex);
      buffer = buffer.replace(0, endIndex + 4, "");
      if (MTT.DEBUG)
        System.out.println("MaudeListener: buffer (after): " + buffer);
    }
    return command;
  }
}
