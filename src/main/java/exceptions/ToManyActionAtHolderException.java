/*
 * Fixed-message subtype of BadConnectToHandleException; handlers of the parent type also catch it.
 */
package exceptions;

public class ToManyActionAtHolderException extends BadConnectToHandleException {
	
	private static final long serialVersionUID = 1L;

	public ToManyActionAtHolderException() {
		super("holder muze mit jen jednu akci");
	}

}
