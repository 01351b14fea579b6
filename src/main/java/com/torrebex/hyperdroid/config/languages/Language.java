package com.torrebex.hyperdroid.config.languages;

/**
 * The languages offered in the settings: the language code and the name shown for it.
 */
public enum Language {
    ENGLISH("en", "English"),
    PORTUGUESE_BRAZILIAN("pt", "Português (Brasil)"),
    HINDI("hi", "हिन्दी"),
    RUSSIAN("ru", "Русский"),
    INDONESIAN("in", "Bahasa Indonesia"),
    VIETNAMESE("vi", "Tiếng Việt");

    private final String code;
    private final String name;

    Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
