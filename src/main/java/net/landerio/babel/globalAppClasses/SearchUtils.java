/*
 * Provides text matching for search: a case-insensitive substring test, and a word-prefix test
 * over token arrays. tokensFromString turns the characters ( ) , ; : into spaces and splits on
 * single spaces. textMatchesConstraint then needs each non-empty constraint to start some token,
 * and it compares case-sensitively.
 */
package net.landerio.babel.globalAppClasses;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[(),;:]");
    private static final Pattern SPACE_PATTERN = Pattern.compile("[ ]");

    public static boolean textMatchesConstraintSimple(final String text, final String constraint) {
        return (text.toLowerCase().contains(constraint.toLowerCase()));
    }

    // returns true iff every non-empty constraint is the start of some word in text
    public static boolean textMatchesConstraint(final String[] text, final String[] constraints) {
        // Starts true, so an empty constraints array, or one holding only empty strings, matches
        // any text.
        boolean matches = true;
        for (final String thisConstraint : constraints) {
            // Empty constraints are skipped because every string, including an empty token, starts
            // with "".
            if (thisConstraint.length() > 0) {
                boolean textStartsWithThisConstraint = false;
                for (final String thisWord : text) {
                    if (thisWord.startsWith(thisConstraint)) {
                        textStartsWithThisConstraint = true;
                        break;
                    }
                }
                if (!textStartsWithThisConstraint) {
                    matches = false; // a constraint wasn't matched
                    break; // for efficiency (saves checking for matches of subsequent constraints)
                }
            }
        }
        return matches;
    }

    public static String[] tokensFromString(String text) {
        // Runs of spaces produce empty tokens, and only trailing empties are dropped by split; for
        // example "a (b)" becomes "a  b " and then ["a", "", "b"].
        Matcher m = PUNCTUATION_PATTERN.matcher(text);
        text = m.replaceAll(" ");
        return SPACE_PATTERN.split(text);
    }

}
