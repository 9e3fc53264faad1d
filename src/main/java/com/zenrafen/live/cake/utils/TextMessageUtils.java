/*
 * Screens text against a comma-separated word list read from the local user info. reload() splits
 * that list, compiles one regex per word and builds the leet map. isClean() then normalises the
 * raw text twice, once as typed and once with leet characters replaced: it spaces before each
 * ASCII capital, lowercases, and blanks every character outside a to z. The text is rejected if
 * any pattern is found in either form. Patterns and the leet map are built on first use if
 * reload() has not run, and until then the word list is empty so every text passes.
 */
package com.zenrafen.live.cake.utils;

import com.zenrafen.live.cake.common.LocalUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageUtils {

    /**
     * Built by reload(), or lazily by unleet(); shared by every call.
     */
    private static Map<String,String> leetMap ;

    private static List<Pattern> patterns ;
    private static String[] filterWords;
    static {
        filterWords = new String[]{};
    }

    public static void reload(){
        // Entries are not trimmed; empty entries, such as one between two adjacent commas, are
        // dropped later in compilePatterns.
        filterWords = LocalUserInfo.getUserInfo().getFilterWords().split(",");
        patterns = compilePatterns(filterWords);
        leetMap = buildLeetMap();
    }

    public static boolean isClean(String txt){
        return isAcceptable(txt);
    }

    /**
     * Maps leet-speak characters to the letters they stand for.
     */
    private static Map<String, String> buildLeetMap(){
        Map<String, String> leetMap = new HashMap<String, String>();
        leetMap.put("0", "o");
        leetMap.put("1", "i");
        leetMap.put("4", "a");
        leetMap.put("5", "s");
        leetMap.put("6", "b");
        leetMap.put("7", "t");
        leetMap.put("@", "a");
        leetMap.put("<", "c");
        leetMap.put("!", "i");
        leetMap.put("$", "s");
        leetMap.put("+", "t");
        return leetMap;
    }

    /**
     * Builds one pattern per word: each letter may be repeated and may be followed by
     * copies of itself or spaces, and the whole word must stand between word boundaries.
     * For example "abc" becomes \ba+[a ]*b+[b ]*c+\b
     */
    private static List<Pattern> compilePatterns(String[] forbiddenWords) {
        List<Pattern> newPatterns = new ArrayList<Pattern>();
        for (String wordSfuck : forbiddenWords) {
            // An empty word is skipped because it would make charAt(length - 1) below read index
            // -1.
            if (wordSfuck.isEmpty()) {
                continue;
            }
            StringBuilder builder = new StringBuilder("\\b");
            for (int i = 0; i < wordSfuck.length() - 1; i++) {
                builder.append(wordSfuck.charAt(i)).append("+[").append(wordSfuck.charAt(i)).append(" ]*");
            }
            builder.append(wordSfuck.charAt(wordSfuck.length() - 1)).append("+\\b");
            newPatterns.add(Pattern.compile(builder.toString()));
        }
        return newPatterns;
    }

    private static String replaceNonLowercase(String txt){
        // Each replaced character becomes one space, so the length stays the same and gaps still
        // separate words; digits and punctuation turn into spaces too.
        return txt.replaceAll("[^a-z]", " ");
    }

    private static String spaceBeforeUppercase(String txt){
        StringBuilder builder = new StringBuilder(txt);
        // Example: "BadWord" becomes " Bad Word" and then " bad word", so each camel-case part can
        // match between word boundaries.
        for (int i=0;i<builder.length();i++){
            if (isUpperCase(builder.charAt(i))){
                builder.insert(i," ");
                i++; //skip past the uppercase character that the insert shifted forward
            }
        }
        return builder.toString().toLowerCase();
    }

    // Replaces leet-speak characters with the letters they stand for.
    private static String unleet(String text) {
        if (leetMap == null) {
            leetMap = buildLeetMap();
        }

        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            String currentChar = String.valueOf(builder.charAt(i));
            String replace = leetMap.get(currentChar);
            // Every mapped value is one character, so replacing in place keeps later indexes
            // aligned.
            if (replace != null)
                builder.replace(i, i + 1, replace);
        }

        return builder.toString();
    }


    private static boolean isUpperCase(char ch){
        return ch>='A' && ch<='Z';
    }

    private static boolean passesWordFilter(String txtAfterCamelCase) {
        if (patterns == null)
            patterns = compilePatterns(filterWords);

        for (Pattern p : patterns) {
            Matcher m = p.matcher(txtAfterCamelCase);
            // The first match rejects the text; the matched fragment is printed to standard
            // output.
            if (m.find()) {
                System.out.println("-->" + m.toMatchResult().group());
                return false;
            }
        }
        return true;
    }

    private static boolean isAcceptable(String rawtxt) {
        String leetTxt = unleet(rawtxt);
        String spacedTxt = spaceBeforeUppercase(rawtxt);
        String txt = replaceNonLowercase(spacedTxt);

        String leetSpacedTxt = spaceBeforeUppercase(leetTxt);
        String leetAndTxt = replaceNonLowercase(leetSpacedTxt);

        if (!passesWordFilter(txt)) return false;
        // Example: "B4d" gives " b d" as typed but " bad" after unleet, so a word hidden with
        // digits is caught only by this second check, which is skipped when both forms are equal.
        if (!txt.equals(leetAndTxt) && !passesWordFilter(leetAndTxt)) return false;
        return true;
    }


}
