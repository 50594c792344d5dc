package MTT;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**The main window of the MTT program (the view):
 * the Maude specification, the options of the check, an output tab for Maude and one for each
 * tool, and the messages area. It is a Runnable so that it is built on the event thread.
 */
public class GUIMTT extends JFrame implements Runnable {
	private static final long serialVersionUID = 1L;

	// the configuration
	protected Configuration config;

	/** The available tools, by name; the selected one checks the specification. */
	public DefaultComboBoxModel<String> toolComboModel = new DefaultComboBoxModel<String>();

	protected JTextArea maudeInput, maudeOutput, messages;
	protected JComboBox<String> transfPath, transfType;
	protected JCheckBox andOptimization, contextSensitive;
	protected JTextField timeout;
	protected JButton bCheck, bPreferences, bStop;
	protected JTabbedPane outTabs;
	protected JScrollPane maudeTab;
	/** The output area of each tool tab, by tool name. */
	protected Map<String, JTextArea> toolOutputs = new HashMap<String, JTextArea>();

	public GUIMTT(Configuration config) {
		super("MTT");
		this.config = config;
	}

	/** Builds and shows the window; closing it ends the program. */
	public void run() {
		maudeInput = new JTextArea(15, 80);
		maudeInput.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		transfPath = new JComboBox<String>(new String[] { "sorted", "unsorted" });
		transfType = new JComboBox<String>(new String[] { "standard", "conditional" });
		andOptimization = new JCheckBox("and-optimization");
		contextSensitive = new JCheckBox("context-sensitive");
		timeout = new JTextField("30", 4);

		JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
		options.add(new JLabel("Tool:"));
		JComboBox<String> tools = new JComboBox<String>(toolComboModel);
		// tools are added after the window is packed: its width must not depend on their names
		tools.setPrototypeDisplayValue("a termination tool");
		options.add(tools);
		options.add(new JLabel("Transformation path:"));
		options.add(transfPath);
		options.add(new JLabel("Type:"));
		options.add(transfType);
		options.add(andOptimization);
		options.add(contextSensitive);
		options.add(new JLabel("Timeout (s):"));
		options.add(timeout);

		bCheck = new JButton("Check termination");
		bCheck.setActionCommand("check termination");
		bPreferences = new JButton("Preferences...");
		bPreferences.setActionCommand("preferences");
		bStop = new JButton("Stop");
		bStop.setActionCommand("stop");
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(bCheck);
		buttons.add(bPreferences);
		buttons.add(bStop);

		JPanel top = new JPanel(new BorderLayout());
		top.add(options, BorderLayout.NORTH);
		top.add(new JScrollPane(maudeInput), BorderLayout.CENTER);
		top.add(buttons, BorderLayout.SOUTH);

		maudeOutput = new JTextArea(15, 80);
		maudeOutput.setEditable(false);
		maudeTab = new JScrollPane(maudeOutput);
		outTabs = new JTabbedPane();
		outTabs.addTab("Maude", maudeTab);

		messages = new JTextArea(4, 80);
		messages.setEditable(false);

		// The split pane puts the options, specification and buttons above the output tabs; the
		// messages stay below both.
		getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, outTabs),
				BorderLayout.CENTER);
		getContentPane().add(new JScrollPane(messages), BorderLayout.SOUTH);

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Packing before showing sizes the window from the text areas' 15 and 4 rows of 80
		// columns.
		pack();
		setVisible(true);
	}

	/** The controller handles the three buttons. */
	public void control(CtrlMTT ctrl) {
		// run() must have finished first, or the buttons are still null. One listener takes all
		// three; each button's action command differs from the others'.
		bCheck.addActionListener(ctrl);
		bPreferences.addActionListener(ctrl);
		bStop.addActionListener(ctrl);
	}

	public String getMaudeInputText() {
		return maudeInput.getText();
	}

	public String getTransfPath() {
		return (String) transfPath.getSelectedItem();
	}

	public String getTransfType() {
		return (String) transfType.getSelectedItem();
	}

	public boolean andOptimization() {
		return andOptimization.isSelected();
	}

	public boolean contextSensitive() {
		return contextSensitive.isSelected();
	}

	/** Throws NumberFormatException when the field does not hold a number. */
	public int timeoutTool() {
		return Integer.parseInt(timeout.getText());
	}

	/**
	 * Called from the listener's thread while it holds the listener's lock, so it appends at once
	 * and never waits for the event thread.
	 */
	public void printMaudeOutputText(String s) {
		maudeOutput.append(s);
	}

	public void cleanMaudeOutputText() {
		maudeOutput.setText("");
	}

	public void showOutTabMaude(boolean show) {
		// Both checks keep the tab from being inserted twice or removed when absent. It goes back
		// at index 0 so that tool tabs always follow it, which closeOutTabTool relies on.
		boolean shown = outTabs.indexOfComponent(maudeTab) != -1;
		if (show && !shown) {
			outTabs.insertTab("Maude", null, maudeTab, null, 0);
		} else if (!show && shown) {
			outTabs.remove(maudeTab);
		}
	}

	/** Adds a tab at the end for the tool, unless it has one already. */
	public void createNewOutTab(String name) {
		// A second call with the same name keeps the existing tab and its text.
		if (!toolOutputs.containsKey(name)) {
			JTextArea output = new JTextArea();
			output.setEditable(false);
			toolOutputs.put(name, output);
			outTabs.addTab(name, new JScrollPane(output));
		}
	}

	public void printToolOutputText(String text, String name) {
		// The name must already have a tab from createNewOutTab; an unknown name gives null here
		// and append throws NullPointerException.
		JTextArea output = toolOutputs.get(name);
		output.append(text);
		// the scroll pane that holds the area is the tab
		outTabs.setSelectedComponent(output.getParent().getParent());
	}

	public void cleanToolOutputText(String name) {
		JTextArea output = toolOutputs.get(name);
		// Unlike printToolOutputText, an unknown name is ignored.
		if (output != null) {
			output.setText("");
		}
	}

	/** Removes the tab of the i-th tool; tool tabs follow the Maude tab when it is shown. */
	public void closeOutTabTool(int i) {
		// With Maude shown and tool tabs prover and ws, i = 1 gives index 2 (ws); with Maude
		// hidden, i = 1 gives index 1.
		int index = outTabs.indexOfComponent(maudeTab) == -1 ? i : i + 1;
		// The title is the map key, so it is read before the tab is removed.
		toolOutputs.remove(outTabs.getTitleAt(index));
		outTabs.remove(index);
	}

	public void printErrorMessage(String message) {
		// Each message gets its own line.
		messages.append(message + "\n");
	}

	public void cleanErrorMessage() {
		messages.setText("");
	}
}
