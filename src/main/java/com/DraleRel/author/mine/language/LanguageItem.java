package com.DraleRel.author.mine.language;

/**
 * One row of the language list: its code (see LanguageUtils), its shown name and whether it is the
 * current choice.
 */
public class LanguageItem {
    public int code;
    public String languageText;
    public boolean selected;

    public LanguageItem(int code, String languageText, boolean selected) {
        this.code = code;
        this.languageText = languageText;
        this.selected = selected;
    }
}
