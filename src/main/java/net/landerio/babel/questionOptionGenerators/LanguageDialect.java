package net.landerio.babel.questionOptionGenerators;

/**
 * A dialect of a Language. Like UnloadedLanguage it holds only a name and has no options, but its
 * name can be changed.
 */
public class LanguageDialect extends UnloadedLanguage {

	public LanguageDialect(String name){
		super(name);
	}

	@Override
	public void setName(String newName) {
		name = newName;
	}
}
