/*
 * Drives the main window from start to finish. Each test gets a fresh Configuration, window and
 * controller, opens the Maude connections before it and closes them after. Most tests press Check
 * termination on the event thread, wait for the worker thread named "check termination" to end,
 * and then read the prover tab. The tests cover a local tool's verdict, the AC query, a timeout
 * that is not a number, Stop, and a web service tool served by an Axis server on a loopback port.
 */
package MTT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.axis.client.AdminClient;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks through Maude on the stand-ins of stubs/, as the main window's buttons run them.
 */
public class CheckTerminationTest {

	/**
	 * Has no assoc or comm attribute, so hasACAttribute is false; the prover's output must start
	 * with MAYBE and echo its second equation as a rule.
	 */
	static final String NAT_PLUS = "(mod NAT-PLUS is sort Nat . op 0 : -> Nat . op s : Nat -> Nat ."
			+ " op _+_ : Nat Nat -> Nat . vars M N : Nat . eq M + 0 = M . eq M + s(N) = s(M + N) . endm)";
	/**
	 * The [assoc comm] on g makes hasACAttribute true, and the verdict must start with YES.
	 */
	static final String SHRINKING = "(fmod SHRINKING is sort S . op a : -> S . op f : S -> S .\n"
			+ " op g : S S -> S [assoc comm] . var X : S .\n eq f(f(X)) = X .\n eq g(X, a) = f(X) .\nendfm)";

	/**
	 * JUnit 4 creates a new instance for each test method, so every test gets its own
	 * configuration, window and controller.
	 */
	Configuration config = new Configuration();
	GUIMTT gui = new GUIMTT(config);
	CtrlMTT ctrl = new CtrlMTT(gui, config);

	/** The main window on the stand-ins and a local tool, joined as MTT joins them. */
	static void start(Configuration config, GUIMTT gui, CtrlMTT ctrl) throws Exception {
		// Settings saved during a test go to a temporary file that is deleted on exit.
		config.configFile = File.createTempFile("MTT", ".cfg");
		config.configFile.deleteOnExit();
		config.localFullMaude = "stubs/fullmaude.maude";
		config.localMttTransf = "stubs/mtttransf";
		Tool prover = new Tool("prover", "stubs/prover");
		prover.setIsAvailable(true);
		config.tools.add(prover);
		// Runs gui.run on the event thread and returns once the window is built, so the buttons
		// exist before control attaches the controller to them.
		SwingUtilities.invokeAndWait(gui);
		gui.control(ctrl);
		// The tool's tab and combo entry are added only after the window is packed, as the
		// window's prototype comment requires.
		gui.createNewOutTab("prover");
		gui.toolComboModel.addElement("prover");
	}

	@Before
	public void connect() throws Exception {
		start(config, gui, ctrl);
		config.establishConnections(gui);
	}

	@After
	public void close() throws Exception {
		config.closeConnections();
		gui.dispose();
	}

	/** The thread that the last press of Check termination started. */
	static Thread checkThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("check termination")) {
				return t;
			}
		}
		// When no thread by that name is alive, an unstarted Thread is returned; join on it
		// returns at once because it is not alive.
		return new Thread();
	}

	String check(String spec) throws Exception {
		gui.maudeInput.setText(spec);
		// invokeAndWait returns after the listener has started the check thread, so the join below
		// waits for the prover's full output.
		SwingUtilities.invokeAndWait(gui.bCheck::doClick);
		checkThread().join();
		return gui.toolOutputs.get("prover").getText();
	}

	@Test
	public void localToolGivesItsVerdict() throws Exception {
		String out = check(SHRINKING);
		assertTrue(out, out.startsWith("YES"));
		assertTrue(gui.maudeOutput.getText().contains("f(f(X)) -> X"));
		out = check(NAT_PLUS);
		assertTrue(out, out.startsWith("MAYBE"));
		assertTrue(out, out.contains("M + s(N) -> s(M + N)"));
		assertEquals("", gui.messages.getText());
	}

	@Test
	public void acQueryReadsTheReply() throws Exception {
		// Each query follows the sending of its own spec, so the reply it reads is about that
		// spec.
		ctrl.sendMaudeSpec(SHRINKING);
		assertTrue(ctrl.hasACAttribute(SHRINKING));
		ctrl.sendMaudeSpec(NAT_PLUS);
		assertFalse(ctrl.hasACAttribute(NAT_PLUS));
	}

	@Test
	public void timeoutThatIsNoNumberIsReported() throws Exception {
		// Integer.parseInt fails on "ten"; the tool tab stays empty and the message quotes the
		// text.
		gui.timeout.setText("ten");
		assertEquals("", check(NAT_PLUS));
		assertTrue(gui.messages.getText(), gui.messages.getText().contains("\"ten\""));
	}

	@Test
	public void stopEndsMaude() throws Exception {
		SwingUtilities.invokeAndWait(gui.bStop::doClick);
		// After Stop, Maude's last output is "Bye.".
		assertTrue(gui.maudeOutput.getText().trim().endsWith("Bye."));
		// a check then waits for a reply that never comes, while the window goes on answering
		SwingUtilities.invokeLater(gui.bCheck::doClick);
		// This task is queued behind the click; getting it within 5 seconds shows that the event
		// thread is not blocked by the waiting check.
		FutureTask<Void> answered = new FutureTask<Void>(() -> { }, null);
		SwingUtilities.invokeLater(answered);
		answered.get(5, TimeUnit.SECONDS);
		Thread check = checkThread();
		// Interrupts again every 100 ms until the check thread ends.
		while (check.isAlive()) {
			check.interrupt();
			check.join(100);
		}
		assertTrue(gui.messages.getText(), gui.messages.getText().contains("Interrupted Thread"));
	}

	@Test
	public void webServiceToolGivesItsVerdict() throws Exception {
		// Port 0 picks a free loopback port, so the service URL is built from getLocalPort.
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		SimpleAxisServer server = new SimpleAxisServer();
		server.setServerSocket(socket);
		server.start(true);
		String port = Integer.toString(socket.getLocalPort());
		try {
			new AdminClient().process(new String[] { "-p", port, "deploy.wsdd" });
			// The single tool, prover, is switched to web service mode.
			Tool tool = config.tools.get(0);
			tool.setIsWS(true);
			tool.setUrlWS("http://localhost:" + port + "/axis/services/WSTerminationTool");
			String out = check(SHRINKING);
			assertTrue(out, out.startsWith("YES"));
		} finally {
			server.stop();
		}
		// With the server stopped, the same check leaves the tab empty and reports an error that
		// names the tool.
		gui.cleanToolOutputText("prover");
		assertEquals("", check(SHRINKING));
		assertTrue(gui.messages.getText(), gui.messages.getText().startsWith("Web Service prover"));
	}
}
