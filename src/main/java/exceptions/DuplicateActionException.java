/*
 * Fixed-message subtype of BadConnectToHandleException; handlers of the parent type also catch it.
 */
package exceptions;

public class DuplicateActionException extends BadConnectToHandleException {

	private static final long serialVersionUID = 1L;

	public DuplicateActionException() {
		super("mezi stavy muze byt jen jedna akce");
	}
}
