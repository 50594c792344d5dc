/*
 * Builds a modal preferences window with a fixed Maude tab of three path fields and one tab per
 * configured tool, where radio buttons choose between not available, a web-service URL and a local
 * path. Tool tabs are kept in tabTools in the same order as config.tools, and tab index i + 1
 * shows tool i because the Maude tab sits at index 0; removal, saving and browsing all rely on
 * this alignment. Ok copies each tab's choice into its Tool, rebuilds the GUI's tool combo, saves
 * the configuration and hides the dialog with OK set to true. Add Tool opens a ToolDialog, and
 * Remove Tool deletes the selected tool from the tab list, the configuration and the GUI's output
 * tabs. SelectFile fills a path field from a file chooser, picking the field by the button's
 * action command.
 */
package MTT;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Acts as its own listener for the Ok, Cancel, Add Tool and Remove Tool buttons; the Browse
 * buttons use SelectFile and the radio buttons use anonymous listeners.
 */
public class PreferencesDialog extends JDialog implements ActionListener {
  private static final long serialVersionUID = 8741123825711519822L;
  public static Object obj = new Object();

  protected JLabel lPathMaude, lPathToolMaude, lPathFullMaude, lPathMttTrans; // Labels
  protected JTextField tPathToolMaude, tPathFullMaude, tPathMttTrans; // TextFields
  protected JButton bPathToolMaude, bPathFullMaude, bPathMttTrans; // Buttons

  protected JButton bOk, bCancel, bAddTool, bRemoveTool;
  /**
   * One TabTool per tool, in config.tools order; element i belongs to tool i and is shown at tab
   * index i + 1. Any insert or removal must be mirrored in config.tools, or lookups by index will
   * reach the wrong tab.
   */
  private List<TabTool> tabTools = new ArrayList<TabTool>();

  protected Configuration config;

  protected JTabbedPane optionsPanel;

  protected JCheckBox show;
  /**
   * Set true only by Ok and false only by Cancel; callers read it after the modal openDialog
   * returns to learn which button closed the dialog. Closing the window any other way leaves the
   * last value in place.
   */
  public boolean OK = false;
  private GUIMTT gui;

  protected JPanel panelNewTool = new JPanel();

  /**
   * The dialog is modal to the given frame. The three path fields start from the stored
   * configuration values, and each tool tab is built from that tool's own state.
   */
  public PreferencesDialog(GUIMTT frame, Configuration config) {
    super(frame, "Preferences...", true);
    this.config = config;
    this.gui = frame;
    tPathToolMaude = new JTextField(config.localMaude, 30);
    tPathFullMaude = new JTextField(config.localFullMaude, 30);
    tPathMttTrans = new JTextField(config.localMttTransf, 30);
    bPathToolMaude = new JButton("Browse...");
    bPathFullMaude = new JButton("Browse...");
    bPathMttTrans = new JButton("Browse...");
    // All three Browse buttons share the no-argument SelectFile, which has no tool; the action
    // command set next decides which text field receives the chosen path.
    bPathToolMaude.addActionListener(new SelectFile());
    bPathToolMaude.setActionCommand("toolMaude");
    bPathFullMaude.addActionListener(new SelectFile());
    bPathFullMaude.setActionCommand("fullMaude");
    bPathMttTrans.addActionListener(new SelectFile());
    bPathMttTrans.setActionCommand("mttTransMaude");
    lPathToolMaude = new JLabel("Path tool Maude: ");
    lPathFullMaude = new JLabel("Path full Maude: ");
    lPathMttTrans = new JLabel("Path MTT-Transf: ");
    JPanel panelPathToolMaude = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panelPathToolMaude.add(new JLabel("Maude's path:      "));
    JPanel panelPathFullMaude = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panelPathFullMaude.add(new JLabel("Full Maude's path: "));
    JPanel panelPathMttTrans = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panelPathMttTrans.add(new JLabel("Transformation file:"));
    JPanel panelMaude = new JPanel();
    panelMaude.setLayout(new GridBagLayout());
    // Lays out a 3x3 grid: column 0 holds the right-aligned caption panel, column 1 the text field
    // and column 2 the Browse button, one row per path.
    GridBagConstraints constraintsMaude = new GridBagConstraints();
    constraintsMaude.gridx     = 0;
    constraintsMaude.gridy     = 0;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(panelPathToolMaude, constraintsMaude);
    constraintsMaude.gridx     = 1;
    constraintsMaude.gridy     = 0;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(this.tPathToolMaude, constraintsMaude);
    constraintsMaude.gridx     = 2;
    constraintsMaude.gridy     = 0;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(this.bPathToolMaude, constraintsMaude);
    constraintsMaude.gridx     = 0;
    constraintsMaude.gridy     = 1;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(panelPathFullMaude, constraintsMaude);
    constraintsMaude.gridx     = 1;
    constraintsMaude.gridy     = 1;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(this.tPathFullMaude, constraintsMaude);
    constraintsMaude.gridx     = 2;
    constraintsMaude.gridy     = 1;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(this.bPathFullMaude, constraintsMaude);
    constraintsMaude.gridx     = 0;
    constraintsMaude.gridy     = 2;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(panelPathMttTrans, constraintsMaude);
    constraintsMaude.gridx     = 1;
    constraintsMaude.gridy     = 2;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(this.tPathMttTrans, constraintsMaude);
    constraintsMaude.gridx     = 2;
    constraintsMaude.gridy     = 2;
    constraintsMaude.gridwidth = 1;
    constraintsMaude.gridheight = 1;
    panelMaude.add(this.bPathMttTrans, constraintsMaude);

    this.optionsPanel   = new JTabbedPane();
    this.optionsPanel.addTab("Maude", panelMaude);

    // new tab Tool
    Iterator<Tool> iter = config.tools.iterator();
    Tool tool;
    while (iter.hasNext()) { // recorre las tools
      tool=iter.next();
      this.createNewTool(tool);
    }


    this.bOk = new JButton("Ok");
    this.bCancel = new JButton("Cancel");
    this.bAddTool = new JButton("Add Tool");
    this.bRemoveTool = new JButton("Remove Tool");
    this.bOk.setMnemonic('O');
    this.bCancel.setMnemonic('C');
    this.bAddTool.setMnemonic('A');
    this.bRemoveTool.setMnemonic('R');
    this.bOk.addActionListener(this);
    this.bCancel.addActionListener(this);
    this.bAddTool.addActionListener(this);
    this.bRemoveTool.addActionListener(this);


    // Checked by default; on Ok its state decides whether the GUI shows the Maude output tab.
    this.show = new JCheckBox("Show intermediate outputs", true);
    JPanel panelButton = new JPanel(new FlowLayout());

    panelButton.add(bOk);
    panelButton.add(bAddTool);
    panelButton.add(bRemoveTool);
    panelButton.add(bCancel);


    JPanel typePanel   = new JPanel();
    typePanel.setLayout(new GridBagLayout());
    GridBagConstraints constraintsButton = new GridBagConstraints();
    constraintsButton.gridx     = 0;
    constraintsButton.gridy     = 0;
    constraintsButton.gridwidth = 1;
    constraintsButton.gridheight = 1;
    typePanel.add(show,constraintsButton);
    constraintsButton.gridx     = 0;
    constraintsButton.gridy     = 1;
    constraintsButton.gridwidth = 1;
    constraintsButton.gridheight = 1;
    typePanel.add(panelButton,constraintsButton);


    this.getContentPane().add(this.optionsPanel, BorderLayout.CENTER);
    this.getContentPane().add(typePanel, BorderLayout.SOUTH);




  }


  public void openDialog() {
    // pack sizes the window to the components added so far, including tool tabs created since the
    // last opening; because the dialog is modal, setVisible blocks until one of the handlers hides
    // it.
    this.pack();
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == this.bOk) {
      this.OK = true;
      // The combo is emptied first because ctrlParametersTools adds back only the available tools;
      // without the clear, every Ok would duplicate entries.
      gui.toolComboModel.removeAllElements();
        ctrlParametersTools();
      // Saving comes after the tools are updated from the tabs, so the stored configuration
      // reflects the current radio choices.
      config.save();
      gui.cleanMaudeOutputText();
      gui.showOutTabMaude(this.show.isSelected());
      setVisible(false);
    } else if (e.getSource() == this.bCancel) {
      this.OK = false;
      setVisible(false);
    }else if (e.getSource() == this.bAddTool){

      // ToolDialog is modal, so start blocks until it closes; afterwards this dialog is shown
      // again.
      ToolDialog toolDialog = new ToolDialog(this.gui, this.config);
      toolDialog.start();
      this.setVisible(true);
    }else if (e.getSource() == this.bRemoveTool){

      String nombre="", message="";
      message = "Are you sure you want to remove the tool ? ";
      // With a null parent the confirmation uses Swing's default frame instead of this dialog.
      int op=JOptionPane.showConfirmDialog(null, message, "Remove", JOptionPane.YES_NO_OPTION);

      if ( op == JOptionPane.YES_OPTION) {

        Integer indice=this.optionsPanel.getSelectedIndex();

        // Tab 0 is the Maude tab, which is never removed; answering Yes while it is selected
        // changes nothing.
        if(!indice.equals(0)){

          // Tool tabs are titled with the tool name, so the title identifies the tool; the match
          // below ignores case and stops at the first hit.
          nombre = this.optionsPanel.getTitleAt(indice);



          Iterator<Tool> iter = config.tools.iterator();
          Tool t;
          Boolean encontrado=false;
          while (iter.hasNext() && !encontrado) {
            t = iter.next();
            if (t.getName().equalsIgnoreCase(nombre)) {
              encontrado=true;
              // The position is read before the tool leaves the list; the same index then removes
              // the matching TabTool and the GUI output tab, keeping all three in step.
              int posicion 			= this.config.tools.indexOf(t);
              // Pestaña parametros
              this.tabTools.remove(posicion);
              // elimino el tool en la lista.
              this.config.tools.remove(t);
              // Pestaña salida
              gui.closeOutTabTool(posicion);
              // salvo los datos
              config.save();
            }
          }
          // Pestaña parametros
          optionsPanel.remove(indice.intValue());

        }
      }
      this.setVisible(true);
    }

  }

  /**
   * Copies each tab's radio and text state into its Tool, looking up the tab by the tool's index.
   * "Not available" leaves the stored path and URL untouched. "WS" saves only the URL, since its
   * path field is disabled. "Local" saves only the path. Only available tools are added to the
   * combo.
   */
  private void ctrlParametersTools (){
    /*
     * Input: 		---
     * PostCond:	Load configuration tool.
     */
    TabTool tabTool;
    Iterator<Tool> iter = config.getTools().iterator();
    while (iter.hasNext()){
      Tool tool = iter.next();
      int indice = config.getTools().indexOf(tool);
      tabTool = tabTools.get(indice);

      if (tabTool.rbToolnotAvailable.isSelected()){
        tool.setIsAvailable(false);
        tool.setIsWS(false);
        // An unavailable tool also has its output text cleared in the GUI, and it is not added
        // back to the combo.
        gui.cleanToolOutputText(tool.getName());
      }else{
        if (tabTool.rbWSTool.isSelected()){
          tool.setIsAvailable(true);
          tool.setIsWS(true);
          tool.setUrlWS(tabTool.tURLWSTool.getText());
          gui.toolComboModel.addElement(tool.getName());
        }else{  //rbLocalTool
          tool.setPath(tabTool.tPathTool.getText());
          tool.setIsAvailable(true);
          tool.setIsWS(false);
          gui.toolComboModel.addElement(tool.getName());
        }
      }
    }
  }


  /********************************************************************************************
   *																							*
   * SelectFile class																			*
   * Select File.																				*
   *																							*
   ********************************************************************************************/
  class SelectFile implements ActionListener {	//Selecciona el fichero
    /**
     * Null when built with the no-argument constructor; those listeners are attached only to the
     * three Maude buttons, whose commands match one of the fixed branches, so the tool branch
     * never reads this field for them.
     */
    Tool tool;

    public SelectFile(Tool tool) {
      this.tool = tool;
    }

    public SelectFile() {
    }

    public void actionPerformed(ActionEvent e) {

      JFileChooser chooser = new JFileChooser();
      int result;

      // Blocks until the chooser closes; "Select" is the approve button's text. Cancel or an error
      // leaves every field unchanged.
      result = chooser.showDialog(PreferencesDialog.this , "Select");

      if (result == JFileChooser.APPROVE_OPTION) {
        if (e.getActionCommand().equals("toolMaude")){
          PreferencesDialog.this.tPathToolMaude.setText(chooser.getSelectedFile().getAbsolutePath());
        }else if (e.getActionCommand().equals("fullMaude")){
          PreferencesDialog.this.tPathFullMaude.setText(chooser.getSelectedFile().getAbsolutePath());
        }else if (e.getActionCommand().equals("mttTransMaude")){
          PreferencesDialog.this.tPathMttTrans.setText(chooser.getSelectedFile().getAbsolutePath());
        }else if (e.getActionCommand().equalsIgnoreCase("tool" + tool.getName())){
          // The tab is found through the tool's position in config.tools, which works because
          // tabTools has the same order.
          int ind = PreferencesDialog.this.config.getTools().indexOf(tool);
          TabTool tabTool = PreferencesDialog.this.tabTools.get(ind);
          tabTool.tPathTool.setText(chooser.getSelectedFile().getAbsolutePath());
        }
      }
    }
  }


  /********************************************************************************************
   *
   * TabTool class
   * Class for store the information of the panel.
   *
   * Construccion de los parametros para las tools
   *
   ********************************************************************************************/

  protected class TabTool extends JScrollPane {
    private static final long serialVersionUID = 237799354569174630L;

    /**
     * Widget references for one tool tab, assigned directly by createNewTool; the scroll pane
     * itself is never placed in the dialog, only panelTool is shown as the tab.
     */
    JTextField tURLWSTool, tPathTool;
    JButton bPathTool;
    JRadioButton rbToolnotAvailable, rbWSTool, rbLocalTool;
    ButtonGroup bgTool;
    JPanel  buttonsTool, panelWSTool, panelLocalTool, panelTool;

    public TabTool() {
      super();

    }

    void setURLWSTool (JTextField url){
      tURLWSTool = url;
    }

    void setPathTool (JTextField path){
      tPathTool = path;
    }

    void setbPathTool (JButton b){
      bPathTool = b;
    }

    void setNotAvailable(JRadioButton rbn){
      rbToolnotAvailable = rbn;
    }

    void setrbWSTool(JRadioButton rbws){
      rbWSTool = rbws;
    }

    void setrbLocalTool(JRadioButton rbl){
      rbLocalTool = rbl;
    }

    void setbgTool(ButtonGroup bg){
      bgTool = bg;
    }

    void setbTool(JPanel b){
      buttonsTool = b;
    }

    void setpWSTool(JPanel pws){
      panelWSTool = pws;
    }

    void setpLTool(JPanel pl){
      panelLocalTool = pl;
    }

    void setpTool(JPanel p){
      panelTool = p;
    }

  }

  /*
   * createNewTool
   *
   * Input: 		Tool tool : New element in the tool list
   * PostCond:	Create new buttons, panels and text fields for the new tool.
   */
  public void createNewTool(final Tool tool){
    // Builds the widgets for one tool, adds them as a new tab titled with the tool's name and
    // appends the TabTool to tabTools. The caller must also put the tool at the end of
    // config.tools, or the index lookups used by Ok, Browse and Remove will pair the tab with the
    // wrong tool.
    final TabTool tabTool = new TabTool();

    tabTool.tURLWSTool = new JTextField(tool.getUrlWS(), 30);
    tabTool.tPathTool  = new JTextField(tool.getPath(), 30);
    tabTool.bPathTool  = new JButton("Browse...");
    // The listener keeps the tool, and the action command "tool" plus its name sends the click to
    // the tool branch of SelectFile.
    tabTool.bPathTool.addActionListener(new SelectFile(tool));
    tabTool.bPathTool.setActionCommand("tool" + tool.getName());
    tabTool.rbToolnotAvailable = new JRadioButton(tool.getName() + " not available");
    // Each radio button's listener sets which inputs are editable: not available disables all
    // three, WS enables only the URL field, and Local enables only the path field and its Browse
    // button.
    tabTool.rbToolnotAvailable.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tabTool.bPathTool.setEnabled(false);
        tabTool.tPathTool.setEnabled(false);
        tabTool.tURLWSTool.setEnabled(false);
      }
    });
    tabTool.rbWSTool = new JRadioButton("WS " + tool.getName() + " Server");
    tabTool.rbWSTool.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tabTool.bPathTool.setEnabled(false);
        tabTool.tPathTool.setEnabled(false);
        tabTool.tURLWSTool.setEnabled(true);
      }
    });
    tabTool.rbLocalTool = new JRadioButton("Local " + tool.getName());
    tabTool.rbLocalTool.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        tabTool.bPathTool.setEnabled(true);
        tabTool.tPathTool.setEnabled(true);
        tabTool.tURLWSTool.setEnabled(false);
      }
    });
    // Grouping makes the three choices exclusive, so exactly one is selected once the initial
    // choice below is clicked.
    tabTool.bgTool = new ButtonGroup();
    tabTool.bgTool.add(tabTool.rbToolnotAvailable);
    tabTool.bgTool.add(tabTool.rbWSTool);
    tabTool.bgTool.add(tabTool.rbLocalTool);

    // doClick fires the action listeners, unlike setSelected, so the fields' enabled state is set
    // to match the tool's stored availability and mode.
    if (!tool.isAvailable) {
      tabTool.rbToolnotAvailable.doClick();
    }else{

      if (tool.isWS) {
        tabTool.rbWSTool.doClick();
      }else{
        tabTool.rbLocalTool.doClick();}
    }

    // These radio buttons are added again to panelTool further down; a Swing component has a
    // single parent, so they end up shown in panelTool.
    tabTool.buttonsTool = new JPanel(new GridLayout(5,1));
    tabTool.buttonsTool.add(tabTool.rbToolnotAvailable);
    tabTool.buttonsTool.add(tabTool.rbWSTool);
    tabTool.buttonsTool.add(new JLabel(" "));
    tabTool.buttonsTool.add(tabTool.rbLocalTool);


    tabTool.panelWSTool = new JPanel();
    tabTool.panelWSTool.add(new JLabel("URL:"));
    tabTool.panelWSTool.add(tabTool.tURLWSTool);


    tabTool.panelLocalTool = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    tabTool.panelLocalTool.add(new JLabel(tool.getName() + "'s path: "));
    tabTool.panelLocalTool.add(tabTool.tPathTool);
    tabTool.panelLocalTool.add(tabTool.bPathTool);


    tabTool.panelTool = new JPanel();
    tabTool.panelTool.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx     = 0;
    constraints.gridy     = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    tabTool.panelTool.add(tabTool.rbToolnotAvailable,constraints);
    constraints.gridx     = 0;
    constraints.gridy     = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    // fill stays BOTH for every later add because the same constraints object is reused.
    constraints.fill = GridBagConstraints.BOTH;
    tabTool.panelTool.add(tabTool.rbWSTool, constraints);
    constraints.gridx     = 1;
    constraints.gridy     = 1;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    tabTool.panelTool.add(tabTool.panelWSTool, constraints);
    constraints.gridx     = 0;
    constraints.gridy     = 2;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.BOTH;
    tabTool.panelTool.add(tabTool.rbLocalTool, constraints);
    constraints.gridx     = 1;
    constraints.gridy     = 2;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    tabTool.panelTool.add(tabTool.panelLocalTool,constraints);

    // The tab title is the tool name that Remove Tool later reads to find the tool, and the
    // TabTool is appended last to match the tool's place at the end of config.tools.
    this.optionsPanel.addTab(tool.getName(), tabTool.panelTool);
    this.tabTools.add(tabTool);

  }

}// PreferencesDialog
