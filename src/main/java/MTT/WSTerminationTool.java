package MTT;

import java.io.IOException;

public class WSTerminationTool {
	
	
	/**
	 * Writes the specification to the tool input file in the WS directory, then runs runme.bat
	 * there. The param must be an integer string, or parseInt throws NumberFormatException.
	 */
	public String doWSTermination (String spec, String param) throws IOException{
		/*
		 * Input: 		The specification and a numeric parameter for the tool.
		 * PostCond:	The method returns the output of the tool.
		*/
		String result="";
		final String pathWS = CtrlMTT.rutaWS();
        
        CtrlMTT.writeToFile(spec, pathWS + Configuration.TOOL_INPUT);
        
        result = Interaction.executeTool (pathWS + Configuration.TOOL_INPUT,
                                     	pathWS + "runme.bat",
                                        Integer.parseInt(param));
		
		return result;
	}
}
