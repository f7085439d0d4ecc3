/*
 * Holds a named integer value with a start value, a description and a visibility flag, plus an id
 * drawn from a class-wide sequence. The value moves through increment, decrement and
 * setActualNumber, and vynulujCounter returns it to the start value. Ids come from the static
 * pocet unless one is given, in which case the sequence is pushed past the given id.
 */
package graph;

public class Counter {
	/**
	 * Next id to hand out, shared by every Counter instance.
	 */
	static int pocet = 0 ;
	private int id = pocet++;
	private int startNumber;
	private String descritption;
	private boolean visible;
	private String name;
	private int actualNumber;
	
	public Counter( String name, int startNumber, String descritption,
			boolean visible) {
		super();
		this.startNumber = startNumber;
		this.descritption = descritption;
		this.visible = visible;
		this.name = name;
		this.actualNumber=startNumber;
	}
	/**
	 * The field initializer has already taken an id from pocet before this runs. For example, with
	 * pocet at 3, new Counter(..., 7) first takes 3 and leaves pocet at 4, then sets id to 7 and
	 * pocet to 8, so later automatic ids cannot collide with 7.
	 */
	public Counter(String name, int startNumber, String descritption,
			boolean visible, int id) {
		this(name,startNumber,descritption,visible);
		this.id=id;
		if (id>=pocet) pocet=id+1;
		
	}
	/**
	 * Restores the start value, discarding all increments and sets.
	 */
	public void vynulujCounter(){

		actualNumber=startNumber;
	}
	
	public int getActualNumber() {
		return actualNumber;
	}
	public void setActualNumber(int actualNumber) {
		this.actualNumber = actualNumber;
	}

	/**
	 * Hash and equality cover every field including the current value, so a counter's hash changes
	 * as it counts.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + actualNumber;
		result = prime * result + ((descritption == null) ? 0 : descritption.hashCode());
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + startNumber;
		result = prime * result + (visible ? 1231 : 1237);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Counter other = (Counter) obj;
		if (actualNumber != other.actualNumber)
			return false;
		if (descritption == null) {
			if (other.descritption != null)
				return false;
		} else if (!descritption.equals(other.descritption))
			return false;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (startNumber != other.startNumber)
			return false;
		if (visible != other.visible)
			return false;
		return true;
	}
	public String getDescritption() {
		return descritption;
	}


	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public boolean isVisible() {
		return visible;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Valid only when both the name and the description differ from the empty string.
	 */
	public boolean isValid(){
		if(getName().compareTo("")==0) return false;
		if(getDescritption().compareTo("")==0) return false;
		return true;
	}

	public void setStartNumber(int startNumber) {
		this.startNumber = startNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescritption(String descritption) {
		this.descritption = descritption;
	}

	/**
	 * Negative amounts are allowed; for '-' updates, goToState passes the amount already negated
	 * by CounterUpdate.
	 */
	public void increment(int kolik) {
		actualNumber+=kolik;
	
	}
	public void decrement(int kolik) {
		actualNumber-=kolik;
		
	}
	public String getName() {
		return name;
	}
	public int getStartNumber() {
		return startNumber;
	}
	

	@Override
	public String toString() {
		return getName();
	}
	
}
