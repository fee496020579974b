/*
 * Maps persons to PlacementSpec entries in a HashMap and files a null person under Person.UNKNOWN,
 * so both use one slot; get returns null for absent persons.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class ResultRegistry {
	
	private Map<Person, PlacementSpec> entries;
	
	public ResultRegistry() {
		
		this.entries = new HashMap<>();
	}
	
	public void put(Person index, PlacementSpec entry) {
		
		if (index == null)
			index = Person.UNKNOWN;
		
		this.entries.put(index, entry);
	}
	
	public PlacementSpec get(Person key) {
		
		if (key == null)
			key = Person.UNKNOWN;
		
		return this.entries.get(key);
	}

}
