/*
 * Describes one change a state applies to a counter: an operator string and an amount, with
 * getIncrementation turning '-' into a negative amount.
 */
package graph;

public class CounterUpdate {

	Counter counter;
	String operace;
	int kolik;
	public CounterUpdate(Counter counter, String operace, int kolik) {
		super();
		this.counter = counter;
		this.operace = operace;
		this.kolik = kolik;
	}
	public Counter getCounter() {
		return counter;
	}
	public void setCounter(Counter counter) {
		this.counter = counter;
	}
	public String getOperace() {
		return operace;
	}
	public void setOperace(String operace) {
		this.operace = operace;
	}
	public int getKolik() {
		return kolik;
	}
	/**
	 * '-' with 3 gives -3; any other operator, including '=', gives the amount unchanged.
	 */
	public int getIncrementation(){
		if(operace.compareTo("-")==0) return kolik*-1;
		else return kolik;
	}
	public void setKolik(int kolik) {
		this.kolik = kolik;
	}
	
	
}
