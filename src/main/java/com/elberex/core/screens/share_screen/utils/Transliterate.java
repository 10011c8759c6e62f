/*
 * Transliterates Cyrillic text into Latin one character at a time, using a fixed lookup table
 * built once in the static initializer. Each letter of the Russian alphabet, in lower and upper
 * case, maps to one or more Latin letters, and any character missing from the table is copied
 * through unchanged.
 */
package com.elberex.core.screens.share_screen.utils;

import java.util.HashMap;

/**
 * Специальный класс для транслитерации русских букв в латиницу.
 */
public class Transliterate {

    /**
     * Keys are single-character strings, matching the one-character substrings that transliterate
     * looks up; a longer key would never be found.
     */
    private static final HashMap<String, String> characters;

    static {
        characters = new HashMap<>();

        characters.put("а", "a");
        characters.put("б", "b");
        characters.put("в", "v");
        characters.put("г", "g");
        characters.put("д", "d");
        characters.put("е", "e");
        characters.put("ё", "e");
        characters.put("ж", "zh");
        characters.put("з", "z");
        characters.put("и", "i");
        characters.put("й", "y");
        characters.put("к", "k");
        characters.put("л", "l");
        characters.put("м", "m");
        characters.put("н", "n");
        characters.put("о", "o");
        characters.put("п", "p");
        characters.put("р", "r");
        characters.put("с", "s");
        characters.put("т", "t");
        characters.put("у", "u");
        characters.put("ф", "f");
        characters.put("х", "h");
        characters.put("ц", "c");
        characters.put("ч", "ch");
        characters.put("ш", "sh");
        characters.put("щ", "sch");
        // The hard and soft signs both become an apostrophe, and several letters share one output,
        // so the mapping cannot be reversed.
        characters.put("ъ", "'");
        characters.put("ы", "y");
        characters.put("ь", "'");
        characters.put("э", "e");
        characters.put("ю", "ju");
        characters.put("я", "ja");

        // Upper case multi-letter outputs stay fully capitalised, so "Жук" becomes "ZHuk", not
        // "Zhuk".
        characters.put("А", "A");
        characters.put("Б", "B");
        characters.put("В", "V");
        characters.put("Г", "G");
        characters.put("Д", "D");
        characters.put("Е", "E");
        characters.put("Ё", "E");
        characters.put("Ж", "ZH");
        characters.put("З", "Z");
        characters.put("И", "I");
        // Upper case Й maps to upper case Y, like the other capital letters.
        characters.put("Й", "Y");
        characters.put("К", "K");
        characters.put("Л", "L");
        characters.put("М", "M");
        characters.put("Н", "N");
        characters.put("О", "O");
        characters.put("П", "P");
        characters.put("Р", "R");
        characters.put("С", "S");
        characters.put("Т", "T");
        characters.put("У", "U");
        characters.put("Ф", "F");
        characters.put("Х", "H");
        characters.put("Ц", "C");
        characters.put("Ч", "CH");
        characters.put("Ш", "SH");
        characters.put("Щ", "SCH");
        characters.put("Ъ", "'");
        characters.put("Ы", "Y");
        characters.put("Ь", "'");
        characters.put("Э", "E");
        characters.put("Ю", "JU");
        characters.put("Я", "JA");
    }

    /**
     * Метод вызова транслитерации как утилитный одиночный класс
     *
     * @param word - слово на русском
     *
     * @return слово, в котором русские буквы заменены латинскими, остальные символы сохранены
     */
    public static String transliterate(String word) {
        // Walks the word one UTF-16 unit at a time; a null word throws on length(), and an empty
        // one yields an empty string. Units outside the table, including halves of surrogate
        // pairs, are appended in order and come out intact. Example: "щи!" becomes "schi!" because
        // "!" has no entry.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < word.length()) {
            String symbol = word.substring(i, i + 1);
            if (characters.containsKey(symbol)) {
                builder.append(characters.get(symbol));
            } else builder.append(symbol);
            i++;
        }
        return builder.toString();
    }
}
