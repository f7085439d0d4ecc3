/*
 * Contract for a drawable node: set and read its position, centre and holder flag.
 */
package graphics;

public interface IVykreslitelny {
	
	
	void setPosition(int x, int y, int size);
	
	boolean isHolder();
	
	Point2D getPosition();
	int getX();
	int getY();
	double getCenterX();
	double getCenterY();
}
