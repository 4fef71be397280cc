package com.bravaren.template;

/**
 * Sizes of the alphabets that Helper.getLetter draws filler letters from.
 */
public class Settings {
    /**
     * Each count equals the length of the matching alphabet string in Helper.
     */
    public static final int LATIN_COUNT = 26;
    public static final int CYRILLIC_COUNT = 33;
}
