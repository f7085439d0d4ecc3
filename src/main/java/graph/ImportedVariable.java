/*
 * Pairs a variable name with the id of the book it comes from; toString shows only the name.
 */
package graph;

public class ImportedVariable {
	public String bookId;
	public String variable;
	public ImportedVariable(String bookId, String variable) {
		super();
		this.bookId = bookId;
		this.variable = variable;
	}
	
	@Override
	public String toString() {
		return variable;
	}
}
