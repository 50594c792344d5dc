/*
 * Starts the program: builds the window on the event thread, attaches the controller, then loads
 * MTT.cfg if it exists and starts Maude. If the file is missing or loading or starting fails, the
 * preferences dialog opens again until the chosen paths start Maude, and cancelling exits with
 * status -1. The dialog is stored in the configuration so the controller's preferences action can
 * reuse it.
 */
package MTT;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/** 
 * The Termination Tool for Maude
 */

 public class MTT {

   /**  Debug messages. */
   public static boolean DEBUG = false;

   public static void main(String[] args) throws IOException {
     // Only the first argument is checked, and only "-debug" has an effect.
     if (args.length != 0) {
       if (args[0].equals("-debug"))
         DEBUG = true;
     }

     boolean ok;

     Configuration config = new Configuration();
     GUIMTT gui = new GUIMTT(config);

     //With this, I get GUI in the event-dispatching thread	
     PreferencesDialog cdialog = null;
     try { 
       // gui is a Runnable; invokeAndWait builds it on the event thread and blocks until that is
       // done, so the controller is attached to a finished window.
       SwingUtilities.invokeAndWait(gui); 
     } 
     catch(InterruptedException ie) { 
       System.exit(-1); 
     }  
     catch(InvocationTargetException ite) { 
       System.exit(-1); 
     }
     CtrlMTT client = new CtrlMTT(gui, config);
     gui.control(client);

     ok = false;
     try {
       if (config.configFile.exists()) {
        // load adds each tool as it reads it, so a file that fails partway leaves the tools read
        // so far in the list.
        config.load();
        setToolAvailableOnTabbed(config,gui);
        
        config.establishConnections(gui);

        ok = true;
      }
    } catch (UnknownHostException uhe) {
      if (DEBUG) {
        System.out.println("Unknown host: " + uhe.getMessage());
      }
    } catch (IOException ioe) {
      if (DEBUG) {
        System.out.println("IO error: " + ioe.getMessage());
        ioe.printStackTrace();
      }
    }

    cdialog = new PreferencesDialog(gui, config);
    config.setCdialog(cdialog);

    // ok is true only after Maude has started, so this loop runs when the file was missing or
    // loading or starting failed.
    while (ok != true) {
      cdialog.openDialog();
      if (cdialog.OK) {
        config.localMaude = cdialog.tPathToolMaude.getText();
        config.localFullMaude = cdialog.tPathFullMaude.getText();
        config.localMttTransf = cdialog.tPathMttTrans.getText();
        config.save();

        ok = false;
        try {
          //Set others tools 
          setToolAvailableOnTabbed(config,gui);

          config.establishConnections(gui);

          ok = true;
        } catch (UnknownHostException uhe) {
          if (DEBUG) {
            System.out.println("Unknown host: " + uhe.getMessage());
          }
          gui.printErrorMessage(uhe.getMessage());
        } catch (IOException ioe) {
          if (DEBUG) {
            System.out.println("IO error: " + ioe.getMessage());
            ioe.printStackTrace();
          }
          gui.printErrorMessage(ioe.getMessage());
        }
      } else {
        if (DEBUG) {
          System.out.println("Nonvalid configuration");
        }
        // Cancelling with no working connection ends the program, since checks need Maude.
        System.exit(-1);
      }
    }
  }

  /**
   * Every tool gets an output tab, but only available tools enter the combo box, so only they can
   * be selected for a check. A tool that the preferences dialog has listed already is not added
   * again.
   */
  private static void setToolAvailableOnTabbed(Configuration config,GUIMTT gui) {
    
    Iterator<Tool> iter = config.getTools().iterator();

    while (iter.hasNext()) {
      Tool tool = iter.next();
      gui.createNewOutTab(tool.name);

      if (tool.isAvailable && gui.toolComboModel.getIndexOf(tool.getName()) == -1) {            
          gui.toolComboModel.addElement(tool.getName());          
      }      
    }
  }

}
