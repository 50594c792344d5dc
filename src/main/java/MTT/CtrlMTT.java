/*
 * Runs the window's actions against Maude and the termination tools. A termination check sends the
 * spec text to Maude, asks whether it has AC attributes, sends a TPDB command built from the GUI's
 * options, and passes Maude's reply to the selected tool, either a SOAP web service or a local
 * program, whose answer goes to that tool's tab. Maude is reached only through config.inMaude and
 * config.maudeOutputListener, so Configuration.establishConnections must have run before any
 * check. Checks run on a background thread, one at a time, locked on this controller.
 */
package MTT;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.encoding.XMLType;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**The controller of the MTT program.
 * it defines all the application logic.
 */

public class CtrlMTT implements ActionListener {

	// the view
	protected GUIMTT gui;

	// the configuration
	protected Configuration config;

	/**
	 * Maude's reply to the last TPDB command, set by the public checkTermination and read by
	 * nothing else shown here.
	 */
	protected String command;

	// the preferences dialog
	protected PreferencesDialog cdialog;

	/**
	 * The configuration's Maude connection and dialog are set up later by MTT.main, so this
	 * constructor only stores the references.
	 */
	public CtrlMTT(GUIMTT gui, Configuration config) {
		this.gui = gui;
		this.config = config;
	}

	// Aux for interaction with Maude
	protected static void writeToFile(String s, String path) throws IOException {

		// FileWriter without append truncates, so each call replaces the whole file.
		PrintWriter pw = new PrintWriter(new FileWriter(path));
		pw.write(s);
		pw.close();
	}

	// Aux for interaction with Maude
	protected String readFile(String path) throws IOException {

		// Each line gets a trailing "\n", so "a\r\nb" yields "a\nb\n", and an empty file yields
		// "".
		BufferedReader br = new BufferedReader(new FileReader(path));
		String s = "";

		String line = br.readLine();
		while (line != null) {
			s = s + line + "\n";
			line = br.readLine();
		}
		br.close();
		return s;
	}

	protected void sendMaudeSpec(String maudeSpec) throws MTTException {
		// Sent without waiting for a reply; if no connection exists, inMaude is null and the
		// NullPointerException is caught in actionPerformed.
		config.inMaude.println(maudeSpec);
		if (MTT.DEBUG) {
			System.out.println("MAUDE COMMAND: " + maudeSpec);
		}
	}

	// Aux
	protected String getCommandMaude() throws InterruptedException,
	MTTException {

		// Polls until the listener hands back a non-null reply, sleeping 500, 1000, 1500 ms and so
		// on, up to 100 tries, about 42 minutes in all.
		String command = config.maudeOutputListener.getCommand();

		int counter = 0;
		while (command == null && counter < 100) {
			Thread.sleep(counter * 500 + 500);
			command = config.maudeOutputListener.getCommand();
			counter++;
		}
		if (command == null) {
			if (MTT.DEBUG) {
				System.out.println("getCommandMaude (in CtrlMaude) fails");
			}
			throw new MTTException("Maude has not given the output on time. ");
		}
		return command;
	}

	protected boolean hasACAttribute(String spec) throws InterruptedException,
	MTTException {

		boolean answer = false;
		if (MTT.DEBUG) {
			System.out.println("Command sent Maude: (ac? .) ");
		}

		config.inMaude.println("(ac? .)");
		String command = getCommandMaude();

		// The reply must be " yes " with its spaces, in any case; any other reply, such as "yes"
		// alone, counts as no.
		if (command.equalsIgnoreCase(" yes ")) {
			answer = true; /* it has at least one AC attribute */
		}

		return answer;
	}


	/* Asks Maude whether the current spec has local strategies */
	protected boolean hasLocalStrats(String spec)
			throws InterruptedException, MTTException {

		boolean answer = false;
		if (MTT.DEBUG) {
			System.out.println("Command sent Maude: (strat? .) ");
		}
		config.inMaude.println("(strat? .)");
		String command = getCommandMaude();

		// Same match as in hasACAttribute, so any reply but " yes " means no local strategies.
		if (command.equalsIgnoreCase(" yes ")) {
			answer = true; /* it has at least one local strategy */
		}

		return answer;
	}


	protected String sendCommandMaude(String spec) throws InterruptedException,
	MTTException {

		String command = null;

		if (MTT.DEBUG) {
			System.out.println("sendCommandMaude: \n (TPDB "
					+ gui.getTransfPath() + " " + gui.getTransfType()
					+ " and-optimization "
					+ (gui.andOptimization() ? "on" : "off")
					+ " context-sensitive "
					+ (gui.contextSensitive() ? "on" : "off") + " .)");
		}

		// With path p, type t, optimization on and context-sensitivity off, this sends "(TPDB p t
		// and-optimization on context-sensitive off .)"; the debug line above builds the same text
		// and must be kept in step.
		config.inMaude.println("(TPDB " + gui.getTransfPath() + " "
				+ gui.getTransfType() + " and-optimization "
				+ (gui.andOptimization() ? "on" : "off")
				+ " context-sensitive "
				+ (gui.contextSensitive() ? "on" : "off") + " .)");

		command = getCommandMaude();
		if (MTT.DEBUG) {
			System.out.println("sendCommandMaude (after): \n " + command);
		}

		return command;

	}

	protected void checkTermination(Tool tool, String command)
			throws IOException, InterruptedException {

		// The timeout is passed as text to a web service and parsed back to an int for a local
		// tool.
		String parametersTool = Integer.toString(gui.timeoutTool());

		if (tool.isWS == true) { /* Web Services */
			try {
				String endpoint = tool.getUrlWS();

				Service service = new Service();
				// Axis builds the call dynamically, so the operation name and both string
				// parameters must match what the service expects.
				Call call = (Call) service.createCall();
				call.setTargetEndpointAddress(new URL(endpoint));
				call.setOperationName("doWSTermination");
				call.addParameter("spec", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("parameters", XMLType.XSD_STRING, ParameterMode.IN);

				call.setReturnType(XMLType.XSD_STRING);

				String result = (String) call.invoke(new Object[] { command, parametersTool });
				gui.printToolOutputText(result, tool.getName());

			} catch (ServiceException se) {
				// Service errors are shown in the GUI and not rethrown, so the check simply ends
				// with no tool output.
				gui.printErrorMessage("Web Service " + tool.getName()
						+ " Exception: " + se.getMessage());
			} catch (RemoteException re) {
				gui.printErrorMessage("Web Service " + tool.getName()
						+ " Remote Exception: " + re.getMessage());
			} catch (MalformedURLException MURLe) {
				gui.printErrorMessage("MalFormed URL: " + MURLe.getMessage());
			}
		} else { /* Regular local tool */
			// Maude's reply is written to ToolInputFile.trs in the working directory, replacing
			// the previous check's input, and the tool gets that file's path.
			writeToFile(command, Configuration.TOOL_INPUT_FILE.getAbsolutePath());
			// Blocks until the tool closes its output.
			String resultTool = Interaction.executeTool(Configuration.TOOL_INPUT_FILE.getAbsolutePath(),
					tool.getPath(), Integer.parseInt(parametersTool));
			gui.printToolOutputText(resultTool, tool.getName());
		}
	}

	protected void interactWith(String selected, String command)
			throws IOException, InterruptedException {

		Iterator<Tool> iter = config.tools.iterator();
		Boolean found = false;

		while ((iter.hasNext()) && !found) {
			Tool t = iter.next();
			// Names match ignoring case, and only the first match is run; if none matches, nothing
			// appears in the GUI.
			if (t.getName().equalsIgnoreCase(selected)) { /* tool found */
				found = true;
				checkTermination(t, command);
			}
		}
		if (!found) {
			if (MTT.DEBUG) {
				System.out.println("The tool is not available");
			}
		}
	}

	/* Checks termination sending the spec text to the required tool */
	public void checkTermination(String selected, String maudeSpec,
			boolean hasACAttribute) throws InterruptedException, MTTException,
			IOException {

		// getCommandMaude throws MTTException on timeout rather than returning null, and
		// actionPerformed reports it.
		command = sendCommandMaude(maudeSpec);

		if (command != null) {
			interactWith(selected, command); /* send the output to the tool */
		} else {
			gui.printErrorMessage("Maude has not given the output on time.");
		}
	}

	public void actionPerformed(final ActionEvent e) {

		String action = e.getActionCommand();
		// Swing calls this on the event thread. A check may wait long for Maude, so it runs again
		// on a thread of its own, one check at a time, and the window goes on answering.
		if (action.equals("check termination") && SwingUtilities.isEventDispatchThread()) {
			// The new thread calls actionPerformed with the same event; off the event thread the
			// check above fails, so the work below runs, and the lock makes a second click wait
			// for the first check.
			new Thread("check termination") {
				public void run() {
					synchronized (CtrlMTT.this) {
						actionPerformed(e);
					}
				}
			}.start();
			return;
		}
		try{

			if (action.equals("check termination")) {
				gui.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				gui.cleanMaudeOutputText();
				gui.cleanErrorMessage();

				String selected = (String) gui.toolComboModel.getSelectedItem();
				gui.cleanToolOutputText(selected);
				/* Get the maude spec and send it to fullMaude via mtttransf */
				String maudeSpec = gui.getMaudeInputText();
				// The spec goes to Maude before the ac? query and the TPDB command so that both
				// refer to it, and each reply is awaited in that order.
				sendMaudeSpec(maudeSpec);
				boolean hasACAttribute = hasACAttribute(maudeSpec);
				checkTermination(selected, maudeSpec, hasACAttribute);
			}

			else if (action.equals("preferences")) {

				boolean ok = false;

				cdialog = config.getCdialog();

				// The dialog opens again while a saved configuration fails to connect, so the user
				// sees the error and can correct it or cancel.
				while (ok != true) {

					cdialog.openDialog();
					// Cancelling leaves ok true, so the loop ends and the earlier connection stays
					// as it was.
					ok = true;
					if (cdialog.OK) {
						config.setLocalMaude(cdialog.tPathToolMaude.getText());
						config.setLocalFullMaude(cdialog.tPathFullMaude.getText());
						config.setLocalMttTransf(cdialog.tPathMttTrans.getText());
						// Saved before connecting, so paths that fail to start Maude are still
						// written to MTT.cfg.
						config.save();
						try {
							// Starts a new Maude and then closes the one started before, if any.
							config.establishConnections(gui);
						} catch (UnknownHostException uhe) {
							ok = false;
							gui.printErrorMessage("Unknown host :" + uhe.getMessage());
							if (MTT.DEBUG) {
								System.out.println("Unknown host: "+ uhe.getMessage());
							}
						} catch (IOException ioe) {
							ok = false;
							gui.printErrorMessage(ioe.getMessage());
							if (MTT.DEBUG) {
								System.out.println(ioe.getMessage());
							}
						}
					}
				}
			}
			else if (action.equals("stop")) {
				// Closes Maude's input and waits for the listener to end; a later check writes to
				// a closed writer.
				config.closeConnections();
			}
		} catch (IOException ioe) {
			gui.printErrorMessage("Error in the interaction with the tools.");
			gui.printErrorMessage("IO error :" + ioe.getMessage());
			if (MTT.DEBUG) {
				ioe.printStackTrace();
			}
		} catch (InterruptedException ie) {
			gui.printErrorMessage("Error in the interaction with the tools.");
			gui.printErrorMessage("Interrupted Thread :" + ie.getMessage());
			if (MTT.DEBUG) {
				ie.printStackTrace();
			}
		} catch (NumberFormatException nfe) {
			gui.printErrorMessage("Error in the interaction with the tools.");
			gui.printErrorMessage(nfe.getMessage());
			if (MTT.DEBUG) {
				nfe.printStackTrace();
			}
		} catch (NullPointerException npe) {
			gui.printErrorMessage("Error in the interaction with the tools.");
			gui.printErrorMessage(npe.getMessage());
			if (MTT.DEBUG) {
				npe.printStackTrace();
			}
		} catch (MTTException mtte) {
			gui.printErrorMessage("Error in the interaction with the tools.");
			gui.printErrorMessage(mtte.getMessage());
			if (MTT.DEBUG) {
				mtte.printStackTrace();
			}
		} finally {
			// Runs for every action, including stop and preferences, resetting the wait cursor set
			// by a check.
			gui.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public void finalize() {
		try {
			if (MTT.DEBUG) {
				System.out.println("CtrlMTT finalizes");
			}
			config.closeConnections();
		} catch (IOException e) {
			if (MTT.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads only the first line of WSTool.cfg: "WSPath=x" returns "x", while a line with another
	 * key or a second '=' returns "". An empty file makes readLine return null, and the tokenizer
	 * then throws NullPointerException.
	 */
	public static String rutaWS() throws IOException {

		File configWS = new File("WSTool.cfg");

		BufferedReader fileWS = new BufferedReader(new FileReader(configWS));
		String pathWS = "";

		StringTokenizer st = new StringTokenizer(fileWS.readLine(), "=");
		if (st.countTokens() == 2 && st.nextToken().equals("WSPath"))
			pathWS = st.nextToken();
		fileWS.close();
		return pathWS;
	}
}
