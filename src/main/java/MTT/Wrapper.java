package MTT;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**Starts an external program and gives access to its standard input and output;
 * Configuration uses it to talk to Maude
 */
class Wrapper {

	/** Into the program's standard input. */
	OutputStream toolOut;
	/** The program's standard output, with its standard error merged in. */
	InputStream toolIn;

	/**
	 * The command line is split on spaces into the program and its arguments. A program that can't
	 * be started throws IOException.
	 */
	Wrapper(String commandLine) throws IOException {
		// Runs of spaces count as one separator, so "prog  a b" gives prog, a and b. There is no
		// quoting, so a path containing a space is split.
		ProcessBuilder pb = new ProcessBuilder(commandLine.split(" +"));
		// One stream carries both outputs, and the process cannot block on an unread error pipe.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		toolOut = process.getOutputStream();
		toolIn = process.getInputStream();
	}
}
