/*
 * Reads an external program's output on its own thread, in chunks of up to 2048 chars, handing
 * each chunk to the subclass's printOutputText until the stream ends. doJoin and doJoinSocket set
 * the shutdown flag and wait for the thread to finish, so read errors caused by the closing are
 * not printed.
 */
package MTT;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;

/**defines an abstract listener that reads the output of an external
 * program and passes it on to printOutputText; it is extended by MaudeListener
 */
abstract class Listener extends Thread {

	protected final Reader in;
	protected final GUIMTT gui;
	public static final int BUFFER_SIZE = 2048;

	/**
	 * Volatile so the reading thread sees the flag set by the thread that closes the stream.
	 */
	private volatile boolean inShutdown;

	Listener(GUIMTT gui, InputStream in) {
		this.in = new InputStreamReader(in);
		this.gui = gui;
		// Configuration.establishConnections sets NORM_PRIORITY on its listener before start,
		// replacing this value.
		setPriority(9);
	}

	void doJoin() throws IOException {

		inShutdown = true;
		try {
			join();
		} catch (InterruptedException ie) {
			System.out.println("Error during termination " + ie);
			if (MTT.DEBUG) {
				ie.printStackTrace();
			}
		}
	}

	void doJoinSocket(Socket s) throws IOException {

		inShutdown = true;
		try {
			s.close();
			join();
		} catch (InterruptedException ie) {
			System.out.println("Error during termination " + ie);
			if (MTT.DEBUG) {
				ie.printStackTrace();
			}
		}
	}

	abstract void printOutputText(String output);

	@Override
	public void run() {

		try {
			char cbuf[] = new char[BUFFER_SIZE];
			int count;

			// read returns -1 only at end of stream, so the loop ends when the program closes its
			// output.
			while ((count = in.read(cbuf, 0, BUFFER_SIZE)) >= 0) {
				printOutputText(new String(cbuf, 0, count));
			}

			if (MTT.DEBUG) {
				System.err
				.println("(Listener.printOutputText) read returned "
						+ count + " (this should never happen).");
			}

		} catch (IOException e) {

			if (!inShutdown) {
				System.out.println("Error listening" + e);
				if (MTT.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}
}
