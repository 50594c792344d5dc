package MTT;

import java.io.BufferedInputStream;
import java.io.IOException;

/**Interaction with the rest of the tools
 */
public class Interaction {
	/**
	 * Runs the tool directly, without a shell, with the spec path and the timeout as arguments.
	 * Its standard error goes to MTT's own, and its standard input is closed. Reads standard output
	 * until it closes, taking each byte as one char and replacing every '_' with 'o'.
	 */
	public static String executeTool(String specPath, String ToolPath,
			int timeoutTool) throws IOException {

		if (MTT.DEBUG) {
			System.out.println("new ProcessBuilder(" + ToolPath + ", "
					+ specPath + ", " + Integer.toString(timeoutTool) + ")");
		}

		ProcessBuilder pb = new ProcessBuilder(ToolPath, specPath,
				Integer.toString(timeoutTool));
		if (MTT.DEBUG) {
			System.out.println(pb);
		}

		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process pTool = pb.start();
		pTool.getOutputStream().close();

		// get its output
		BufferedInputStream stream = new BufferedInputStream(pTool.getInputStream());

		// write the output in a string
		int c = stream.read();
		String result = "";
		while (c != -1) {
			result += ((char) c == '_') ? 'o' : (char) c;
			c = stream.read();
		}
		stream.close();
		if (MTT.DEBUG) {
			System.out.println(result);
		}
		return result;
	}
}
