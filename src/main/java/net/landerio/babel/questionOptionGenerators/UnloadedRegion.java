/*
 * Represents a region known only by name. getName returns the name given at construction, and
 * setName and the option setters do nothing. All three list getters return null, so callers must
 * check for null before iterating.
 */
package net.landerio.babel.questionOptionGenerators;

import java.util.ArrayList;

public class UnloadedRegion implements Questionable {
	
	String name;
	
	public UnloadedRegion(String name){
		this.name=name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void addOption(Questionable option) {
		//Options are not added here; this does nothing.
		
	}

	@Override
	public ArrayList<Questionable> getCorrectOptions(int countOfOptions, int languageId) {
		return null;
	}

	@Override
	public ArrayList<Questionable> getIncorrectOptions(int countOfOptions, int languageId) {
		return null;
	}

	@Override
	public void setOptions(ArrayList<Questionable> options) {
		//This method does nothing.
		
	}

	@Override
	public ArrayList<Integer> getLanguageNumbers() {
		return null;
	}

	/**
	 * Ignored, so the name fixed by the constructor cannot change.
	 */
	@Override
	public void setName(String name) {
		//We don't set name.
		
	}

}
