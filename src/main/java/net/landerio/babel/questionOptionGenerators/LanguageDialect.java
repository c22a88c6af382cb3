package net.landerio.babel.questionOptionGenerators;

import java.util.ArrayList;

/**
 * A dialect of a Language. Only the name is held; every option and id method returns null.
 */
public class LanguageDialect implements Questionable {

	String name;

	public LanguageDialect(String name){
		this.name = name;
	}
	@Override
	public void setName(String newName) {
		name = newName;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addOption(Questionable option) {
		//A dialect has no options; this does nothing.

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
		//This call is ignored.
	}

	@Override
	public ArrayList<Integer> getLanguageNumbers() {
		return null;
	}
}
