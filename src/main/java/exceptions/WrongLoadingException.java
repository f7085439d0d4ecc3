package exceptions;

/**
 * Can be thrown if the graph was failed to load.
 *
 */
public class WrongLoadingException extends Exception{}
