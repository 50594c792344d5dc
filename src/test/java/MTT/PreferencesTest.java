package MTT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Preferences dialog opened from the main window, its buttons pressed from this thread as a
 * user would press them.
 */
public class PreferencesTest {

	Configuration config = new Configuration();
	GUIMTT gui = new GUIMTT(config);

	@Before
	public void start() throws Exception {
		CheckTerminationTest.start(config, gui, new CtrlMTT(gui, config));
		config.setCdialog(new PreferencesDialog(gui, config));
	}

	@After
	public void close() throws Exception {
		// start connects nothing, so closing is skipped while no Maude output listener exists.
		if (config.maudeOutputListener != null) {
			config.closeConnections();
		}
		gui.dispose();
	}

	/** Waits for a dialog with this title to show. */
	static Dialog dialog(String title) throws InterruptedException {
		// 200 tries of 50 ms wait up to 10 s.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					return (Dialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Waits for the dialog to hide, then for the event thread to end the action that hid it. */
	static void waitUntilHidden(Dialog d) throws Exception {
		while (d.isShowing()) {
			Thread.sleep(20);
		}
		// This empty task runs only after the action that hid the dialog has returned.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The first component of the type in c, with this text when text is not null. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// Only buttons and labels have text to match; other components match only when text is
			// null.
			String t = child instanceof AbstractButton ? ((AbstractButton) child).getText()
					: child instanceof JLabel ? ((JLabel) child).getText() : null;
			if (type.isInstance(child) && (text == null || text.equals(t))) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses the button later on the event thread, where a modal dialog may block. */
	static void press(Container c, String text) {
		// Not invokeAndWait: a click that opens a modal dialog returns only when the dialog
		// closes, which would block this thread.
		SwingUtilities.invokeLater(find(c, AbstractButton.class, text)::doClick);
	}

	/** Answers the option pane with this title, and returns its message. */
	static String answer(String title, String button) throws Exception {
		Dialog pane = dialog(title);
		// The message is read while the pane still shows.
		String message = find(pane, JOptionPane.class, null).getMessage().toString();
		press(pane, button);
		waitUntilHidden(pane);
		return message;
	}

	String combo() {
		String s = "";
		for (int i = 0; i < gui.toolComboModel.getSize(); i++) {
			s += gui.toolComboModel.getElementAt(i) + " ";
		}
		return s.trim();
	}

	String tabs() {
		String s = "";
		for (int i = 0; i < gui.outTabs.getTabCount(); i++) {
			s += gui.outTabs.getTitleAt(i) + " ";
		}
		return s.trim();
	}

	int saved(String line) throws Exception {
		return Collections.frequency(Files.readAllLines(config.configFile.toPath()), line);
	}

	@Test
	public void toolSettings() throws Exception {
		press(gui, "Preferences...");
		Dialog prefs = dialog("Preferences...");
		press(prefs, "Add Tool");
		ToolDialog add = (ToolDialog) dialog("New Tool");
		press(add, "Ok");
		// Ok with an empty name is refused.
		assertEquals("Put the Name of the tool ? ", answer("Message", "OK"));
		add.tNameTool.setText("PROVER");
		press(add, "Ok");
		// Names are compared without case, so "PROVER" clashes with "prover".
		assertEquals("The Tool is already exist ", answer("Message", "OK"));
		add.tNameTool.setText("ws");
		press(add, "Ok");
		waitUntilHidden(add);
		// The button's label carries the tool's name.
		press(prefs, "WS ws Server");
		String url = "http://localhost:1/axis/services/WSTerminationTool";
		JTabbedPane tabs = config.getCdialog().optionsPanel;
		Container wsTab = (Container) tabs.getComponentAt(tabs.indexOfTab("ws"));
		find(find(wsTab, JLabel.class, "URL:").getParent(), JTextField.class, null).setText(url);
		press(prefs, "Ok");
		waitUntilHidden(prefs);

		// MTT lists the tools again after the dialog's Ok at the first start
		Method listTools = MTT.class.getDeclaredMethod("setToolAvailableOnTabbed",
				Configuration.class, GUIMTT.class);
		listTools.setAccessible(true);
		// Reflection, because the method is private.
		listTools.invoke(null, config, gui);
		assertEquals("prover ws", combo());
		assertEquals("Maude prover ws", tabs());
		// Exactly one line, so saving did not duplicate the new tool.
		assertEquals(1, saved("name=ws"));
		Configuration loaded = new Configuration();
		loaded.configFile = config.configFile;
		loaded.load();
		Tool ws = loaded.tools.get(1);
		// Index 1: a new tool follows the existing ones.
		assertTrue(ws.isWS && ws.isAvailable);
		assertEquals(url, ws.getUrlWS());

		Listener first = config.maudeOutputListener;
		press(gui, "Preferences...");
		prefs = dialog("Preferences...");
		tabs.setSelectedIndex(tabs.indexOfTab("ws"));
		press(prefs, "Remove Tool");
		answer("Remove", "Yes");
		press(prefs, "Show intermediate outputs");
		press(prefs, "Ok");
		waitUntilHidden(prefs);
		assertEquals("prover", combo());
		// With Show intermediate outputs toggled, the Maude tab is no longer listed.
		assertEquals("prover", tabs());
		assertEquals(0, saved("name=ws"));
		// the new Maude replaces the one that the first Ok started
		assertFalse(first.isAlive());
	}

	@Test
	public void wrongMaudePathOpensPreferencesAgain() throws Exception {
		press(gui, "Preferences...");
		Dialog prefs = dialog("Preferences...");
		config.getCdialog().tPathToolMaude.setText("stubs/no-maude");
		press(prefs, "Ok");
		// the error shows before the dialog opens again
		while (!gui.messages.getText().contains("stubs/no-maude")) {
			Thread.sleep(20);
		}
		dialog("Preferences...");
		// The reopened dialog is the same window, so prefs still reaches its Cancel.
		press(prefs, "Cancel");
		waitUntilHidden(prefs);
		assertFalse(config.getCdialog().OK);
		// The failing path was saved once, before the connection failed.
		assertEquals(1, saved("localMaude=stubs/no-maude"));
	}
}
