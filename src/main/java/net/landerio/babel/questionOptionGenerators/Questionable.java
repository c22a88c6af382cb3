package net.landerio.babel.questionOptionGenerators;

import java.util.ArrayList;

/**
 * Several implementations return null from getCorrectOptions, getIncorrectOptions and
 * getLanguageNumbers, so callers must check for null.
 */
public interface Questionable {
	public void setName(String name);
	public String getName();
	public void addOption(Questionable option);
	//The integers can be safely ignored by any classes for which they are not applicable.
	public ArrayList<Questionable> getCorrectOptions(int countOfOptions, int languageId);
	//Returns the grn language ids represented by the object.
	//The UnloadedXXX classes return null.
	public ArrayList<Integer> getLanguageNumbers();
	//This may return null.
	public ArrayList<Questionable> getIncorrectOptions(int countOfOptions, int languageId);
	
	/*Sets the options of a particular concept. */
	public void setOptions(ArrayList<Questionable> options);
}
