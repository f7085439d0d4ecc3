/*
 * Checked exception thrown through Graph.addConnector when connecting an action fails.
 */
package exceptions;

public class BadConnectToHandleException extends Exception {

	private static final long serialVersionUID = 1L;

	public BadConnectToHandleException(String message){
		super(message);
	}
}
