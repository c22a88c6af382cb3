package net.landerio.babel.questionOptionGenerators;

import java.util.ArrayList;

/**
 * A named placeholder. Only getName returns data; every option and id method returns null, and
 * setName leaves the name unchanged.
 */
public class UnloadedLanguage implements Questionable {

	String name;
	public UnloadedLanguage(String name){
		this.name=name;
	}
	@Override
	public void setName(String name) {
		//We don't set name.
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
	public ArrayList<Questionable> getCorrectOptions(int countOfOptions, int id) {
		return null;
	}

	@Override
	public ArrayList<Questionable> getIncorrectOptions(int countOfOptions, int id) {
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
}
