/*
 * Models a named language as a Questionable whose correct options are its dialects, kept in a map
 * keyed by each dialect's name and filled through addDialect. Incorrect options and language
 * numbers come back as null, so callers must check for null before using them.
 */
package net.landerio.babel.questionOptionGenerators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Language implements Questionable {

	String name;
	/**
	 * Keyed by dialect name, so adding a second dialect with the same name replaces the first one.
	 */
	HashMap<String, LanguageDialect> dialects;

	public Language(String name){
		this.name = name;
		dialects = new HashMap<String, LanguageDialect>();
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
		//Options are not added to a language; this does nothing.
		
	}

	/**
	 * Returns all dialects of this language. Both parameters are ignored.
	 */
	@Override
	public ArrayList<Questionable> getCorrectOptions(int countOfOptions, int languageId) {
		ArrayList<Questionable> result = new ArrayList<Questionable>();
		// HashMap iteration order is not fixed, so the returned list's order can differ from the
		// order in which dialects were added.
		for(Map.Entry<String, LanguageDialect> e :dialects.entrySet()){
			result.add(e.getValue());
		}
		return result;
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

	public void addDialect(LanguageDialect dialect) {
		dialects.put(dialect.getName(), dialect);
	}

}
