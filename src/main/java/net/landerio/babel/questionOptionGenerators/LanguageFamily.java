package net.landerio.babel.questionOptionGenerators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageFamily implements Questionable{

	private String name;
	private int id;
	
	/**
	 * Keyed by language name. If the input list repeats a language, the later entry replaces the
	 * earlier one, and only its dialect is kept.
	 */
	private HashMap<String, Language> languages;
	
	//"listOfLanguagesAndDialects" contains each language and an optional dialect name.
	//Without a dialect name, the language name is used as the dialect.
	//Languages are separated with "&" and language and dialect names with ":".
	//The first language's name becomes the family's name.
	public LanguageFamily(String listOfLanguagesAndDialects, int groupId){
		id = groupId;
		name = "";		
		
		languages = new HashMap<String, Language>();
		// Example: "A:x & B" gives language "A" with dialect "x" and language "B" with dialect
		// "B". The family is named "A".
		String[] langlist = listOfLanguagesAndDialects.split("&");
		for (String lang: langlist) {
			// Only the text between the first and second ":" is used as the dialect; anything
			// after a second ":" is dropped.
			String[] parts = lang.split(":");
			String langName = parts[0].trim();
			if (name == ""){
				name = langName;
			}
			String dialectName;
			if (parts.length>1) {
				dialectName = parts[1].trim();
			}
			else {
				dialectName = langName;
			}
			Language tempLang = new Language(langName);
			tempLang.addDialect(new LanguageDialect(dialectName));
			addLanguage(tempLang);
		}
		
	}

	
	@Override
	public void setName(String newName) {
		name= newName;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void addOption(Questionable option) {
		//We don't need this method, but must implement it.
		
	}

	/**
	 * Returns just the id of this family.
	 */
	@Override
	public ArrayList<Integer> getLanguageNumbers() {
		ArrayList<Integer> result = new ArrayList<Integer>();
		// A one-element list holding the groupId given to the constructor.
		result.add(this.id);
		return result;
	}
	@Override
	public ArrayList<Questionable> getCorrectOptions(int countOfOptions, int languageNumber) {
		ArrayList<Questionable> result = new ArrayList<Questionable>();
		// A new list on each call, in hash order; both int arguments are ignored.
		for (Map.Entry<String, Language> entry : languages.entrySet()){
			result.add(entry.getValue());
		}
		return result;
	}

	@Override
	public ArrayList<Questionable> getIncorrectOptions(int countOfOptions, int languageId) {
		return null;
	}

	@Override
	public void setOptions(ArrayList<Questionable> options) {
		//We don't set any options here
		
	}

	public Language getLanguage(String langName) {
		return languages.get(langName);
	}
	public void addLanguage(Language newLang){
		languages.put(newLang.getName(), newLang);
	}


}
