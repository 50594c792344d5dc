/*
 * Checked error for Maude talk, such as replies not arriving.
 */
package MTT;

public class MTTException extends Exception {

	private static final long serialVersionUID = 1L;

	public MTTException() {
		super();
	}

	public MTTException(String message) {
		super(message);
	}
}
