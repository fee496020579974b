/*
 * Holds one axis tick: its label, its numeric value and its owning axis.
 */
package app.ui;

class Tick {
	String label;
	double value;
	final ValueAxis owner;
	
	Tick(ValueAxis owner, String label, double value) {
		this.owner = owner;
		this.label = label;
		this.value = value;
	}
}
