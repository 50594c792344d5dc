package MTT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**maintaining host and pathname information for the Maude and the underlying tool;
 * this is the model and provides a set of operations to communicate with the
 * maude program (including that for dumping output to the console when in debug mode)
 */

public class Configuration {

	/**
	 * Relative path, so the settings file is read and written in the working directory of the
	 * process.
	 */
	public File configFile = new File("MTT.cfg");

	public static String TOOL_INPUT = "ToolInputFile.trs";
	/**
	 * Every local termination check overwrites this one file, so two local checks running at once
	 * would overwrite each other's input.
	 */
	public static File TOOL_INPUT_FILE = new File(TOOL_INPUT);

	// hosts and paths for Maude
	public String localMaude = "maude";
	public String localFullMaude = "fullmaude";
	public String localMttTransf = "mtttransf";

	public List<Tool> tools = new ArrayList<Tool>();

	protected PrintWriter inMaude = null;
	protected InputStream outMaude = null;

	Wrapper maudeWrapper;

	protected MaudeListener maudeOutputListener;

	protected PreferencesDialog cdialog;

	protected PrintWriter in = null;
	protected InputStream out = null;


	/**
	 * Joins the three configured names, in this order and separated by spaces, into the single
	 * command line handed to Wrapper.
	 */
	public void establishConnections(GUIMTT gui) throws IOException {

		maudeWrapper = new Wrapper(localMaude + " -no-wrap " + localFullMaude
				+ " " + localMttTransf);
		// The Maude started before, if any, is closed once the new one runs.
		if (maudeOutputListener != null) {
			closeConnections();
		}
		// Autoflush is on, so every println reaches Maude at once; the senders in CtrlMTT never
		// call flush.
		inMaude = new PrintWriter(maudeWrapper.toolOut, true);
		outMaude = maudeWrapper.toolIn;

		// The reader thread starts before the first command is written, so the reply to that
		// command already has a reader.
		maudeOutputListener = new MaudeListener(gui, outMaude);

		maudeOutputListener.setName("Maude's output");
		maudeOutputListener.setPriority(Thread.NORM_PRIORITY);
		maudeOutputListener.start();

		inMaude.println("(set include BOOL off .)");
	}

	/**
	 * Closes Maude's input, so Maude says Bye and exits, and waits for the listener to read the
	 * end of its output through doJoin; throws NullPointerException if establishConnections has
	 * not run.
	 */
	public void closeConnections() throws IOException {

		if (MTT.DEBUG) {
			System.out.println("Closing connections Maude.");
		}
		inMaude.close();
		maudeOutputListener.doJoin();
		if (MTT.DEBUG) {
			System.out.println("Done closing connections Maude.");
		}
	}

	/* It writes the name of the tool and the path in the config file for Maude. */
	public void save() {

		// Writes three fixed lines, then five lines per tool, in the exact key order load expects.
		// An IOException here is only reported in debug mode, so callers cannot tell that saving
		// failed.
		try {
			PrintWriter file = new PrintWriter(new FileWriter(configFile));
			file.println("localMaude=" + localMaude);
			file.println("localFullMaude=" + localFullMaude);
			file.println("localMttTransf=" + localMttTransf);

			Iterator<Tool> iter = tools.iterator();
			while (iter.hasNext()) {
				Tool tool = iter.next();
				file.println("name=" + tool.getName());
				file.println("isToolAvailable=" + tool.isAvailable);
				file.println("isWSTool=" + tool.isWS);
				file.println("urlWSTool=" + tool.getUrlWS());
				file.println("localTool=" + tool.getPath());
			}
			file.close();
		} catch (IOException ioe) {
			if (MTT.DEBUG) {
				ioe.printStackTrace();
				System.out.println("The file " + configFile
						+ " cannot be opened.");
			}
		}
	}

	/**
	 * Expects the layout written by save: three key=value lines, then complete five-line blocks
	 * per tool. Each line must split on '=' into exactly two nonempty tokens, so an empty value or
	 * a value containing '=' fails. Fields are assigned as they are read, so a failure midway
	 * leaves earlier fields changed.
	 */
	public void load() throws IOException {
		// This method is just run at the beginning

		BufferedReader file = new BufferedReader(new FileReader(configFile));

		try {

			/* Reading path for localMaude */

			StringTokenizer st = new StringTokenizer(file.readLine(), "=");

			if (st.countTokens() != 2) {
				throw new IOException("Error reading file " + configFile);
			}
			if (!st.nextToken().equals("localMaude")) {
				throw new IOException("Error reading file " + configFile);
			}
			localMaude = st.nextToken();

			/* Reading path for localFullMaude */

			st = new StringTokenizer(file.readLine(), "=");

			if (st.countTokens() != 2) {
				throw new IOException("Error reading file " + configFile);
			}
			if (!st.nextToken().equals("localFullMaude")) {
				throw new IOException("Error reading file " + configFile);
			}
			localFullMaude = st.nextToken();

			/* Reading path for localMttTransf */

			st = new StringTokenizer(file.readLine(), "=");

			if (st.countTokens() != 2) {
				throw new IOException("Error reading file " + configFile);
			}
			if (!st.nextToken().equals("localMttTransf")) {
				throw new IOException("Error reading file " + configFile);
			}
			localMttTransf = st.nextToken();

			/* Reading information about the tools */

			while (file.ready()) {
				Tool tool = new Tool();

				st = new StringTokenizer(file.readLine(), "=");
				if (st.countTokens() != 2) {
					throw new IOException("Error reading file " + configFile);
				}

				if (!st.nextToken().equals("name")) {
					throw new IOException("Error reading file " + configFile);
				}
				tool.setName(st.nextToken());

				st = new StringTokenizer(file.readLine(), "=");
				if (st.countTokens() != 2) {
					throw new IOException("Error reading file " + configFile);
				}

				if (!st.nextToken().equals("isToolAvailable")) {
					throw new IOException("Error reading file " + configFile);
				}
				// Any value other than "true", ignoring case, becomes false.
				tool.setIsAvailable(Boolean.parseBoolean(st.nextToken()));

				st = new StringTokenizer(file.readLine(), "=");
				if (st.countTokens() != 2) {
					throw new IOException("Error reading file " + configFile);
				}
				if (!st.nextToken().equals("isWSTool")) {
					throw new IOException("Error reading file " + configFile);
				}
				tool.setIsWS(Boolean.parseBoolean(st.nextToken()));

				st = new StringTokenizer(file.readLine(), "=");
				if (st.countTokens() != 2) {
					throw new IOException("Error reading file " + configFile);
				}

				if (!st.nextToken().equals("urlWSTool")) {
					throw new IOException("Error reading file " + configFile);
				}

				tool.setUrlWS(st.nextToken());

				st = new StringTokenizer(file.readLine(), "=");
				if (st.countTokens() != 2) {
					throw new IOException("Error reading file " + configFile);
				}

				if (!st.nextToken().equals("localTool")) {
					throw new IOException("Error reading file " + configFile);
				}
				tool.setPath(st.nextToken());

				tools.add(tool);
			}

		} catch (NumberFormatException e) {
			throw new IOException("Error reading file " + configFile);
		} catch (NullPointerException e) {
			throw new IOException("Error reading file " + configFile);
		} finally {
			file.close();
		}
	}

	/**
	 * Returns the live list, so changes made by callers affect what save writes.
	 */
	public List<Tool> getTools() {
		return tools;
	}

	public PreferencesDialog getCdialog() {
		return cdialog;
	}

	public void setCdialog(PreferencesDialog cd) {
		cdialog = cd;
	}

	public void setLocalMaude(String maude) {
		localMaude = maude;
	}

	public void setLocalFullMaude(String fullmaude) {
		localFullMaude = fullmaude;
	}

	public void setLocalMttTransf(String mtttransf) {
		localMttTransf = mtttransf;
	}
}
