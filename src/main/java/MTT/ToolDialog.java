/*
 * Asks for a new tool name in a small modal dialog and, on Ok, registers the tool if the name is
 * non-empty and not already used, ignoring case. A new tool gets an output tab in the GUI, is
 * appended to config.tools and gets a tab in the preferences dialog obtained from the
 * configuration, which is then opened so the tool can be set up. After that dialog closes with OK,
 * the configuration is saved and connections are set up again; a network failure reopens the
 * preferences dialog until setup succeeds or is cancelled.
 */
package MTT;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 8741123825711519822L;

	protected JButton bOk, bCancel;
	protected JTextField tNameTool;

        protected Configuration config;

        protected PreferencesDialog cdialog;
        private GUIMTT gui;

	public ToolDialog(GUIMTT frame, Configuration config){
		super(frame, "New Tool", true);
                this.gui	= frame;
                this.config 	= config;
		this.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		this.tNameTool = new JTextField("", 30);

		JPanel panelNameTool = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelNameTool.add(new JLabel("Tool's name: "));
		panelNameTool.add(this.tNameTool);

		constraints.gridx     	= 0;
		constraints.gridy     	= 0;
		constraints.gridwidth   = 1;
		constraints.gridheight 	= 1;

		this.getContentPane().add(panelNameTool, constraints);

		this.bOk = new JButton("Ok");
		this.bCancel = new JButton("Cancel");
		this.bOk.addActionListener(this);
		this.bCancel.addActionListener(this);

		JPanel panelButton = new JPanel(new FlowLayout());
		panelButton.add(bOk);
		panelButton.add(bCancel);

		constraints.gridx     = 0;
		constraints.gridy     = 4;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;

		this.getContentPane().add(panelButton, constraints);
	}

	public void start(){

		this.pack();
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
            if (e.getSource() == this.bOk) {

            Tool t;
            Iterator<Tool> iter = config.getTools().iterator();

		Boolean encontrado=false;
		String nombre=this.tNameTool.getText();

		// The duplicate check ignores case, so "Foo" and "foo" count as the same tool.
		while (iter.hasNext() && !encontrado) { // recorre las tools
		  t = iter.next();
		  if (t.getName().equalsIgnoreCase(nombre)) {
		    encontrado=true;
		  }
		}

		// The empty check runs after the search, so an empty name is rejected before the duplicate
		// result is used.
		if (  this.tNameTool.getText().isEmpty()) {
			  String message = "Put the Name of the tool ? ";
			  JOptionPane.showMessageDialog(null, message);
		}else{

			if(!encontrado){
		    Tool tool = new Tool();
                    tool.setName(tNameTool.getText());
                    gui.createNewOutTab(tool.getName()); // Salida en la pestaña tool

                      boolean ok=false;
                      cdialog = config.getCdialog();
                      // The tool is appended before its tab is created, so the new TabTool and the
                      // tool share the same index.
                      config.tools.add(tool);

                      cdialog.createNewTool(tool);
                      // ok becomes false only when establishing connections throws, which reopens
                      // the preferences dialog for another try; Cancel leaves ok true and ends the
                      // loop, with the tool kept in config.tools.
                      while (!ok) {
                        cdialog.openDialog();
                        ok = true;

                        if(cdialog.OK){
				config.save();
				try {
                                    // establish the communications to transform
				    config.establishConnections(gui);
				}catch (UnknownHostException uhe) {
                                    ok = false;
                                    gui.printErrorMessage("Unknown host :" + uhe.getMessage());
                                    if (MTT.DEBUG)
                                            System.out.println("Unknown host: " + uhe.getMessage());
                            } catch (IOException ioe) {
				    ok = false;
				    gui.printErrorMessage(ioe.getMessage());
                                    if (MTT.DEBUG)
                                            System.out.println(ioe.getMessage());
				  }

                        }
                      }


		    this.setVisible(false);
		}else{
			  String message2 = "The Tool is already exist ";
			  JOptionPane.showMessageDialog(null, message2);
			  // The field is cleared and this dialog stays open, so another name can be entered.
			  this.tNameTool.setText("");
		  }
		}
            }else if (e.getSource() == this.bCancel) {
            this.setVisible(false);
            }
	}

        
}
