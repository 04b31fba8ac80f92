package com.briverex.core.component.lib.misc;

/**
 * The icons available to the components, each with its character code.
 *
 * To add a new icon, add its code to this enum, for instance
 *
 * NEW_ICON("&#xE987;"),
 */
public enum Icon {

    /**
     * Each value is a hexadecimal HTML character reference kept as markup text, not a decoded
     * character, so it only shows as a glyph when written into HTML without escaping.
     */
    ACCOUNT("&#xE851;"),
    ADD("&#xE145;"),
    ADD_DOCUMENT("&#xE89C;"),
    APPS("&#xE5C3;"),
    ARROW_DOWN("&#xE5DB;"),
    ARROW_FORWARD("&#xE5C8;"),
    ARROW_UP("&#xE5D8;"),
    ASSIGNMENT("&#xE85D;"),
    BUSINESS("&#xE0AF;"),
    CAMERA("&#xE412;"),
    CHART("&#xE24B;"),
    COMPUTER("&#xE30A;"),
    DELETE("&#xE872;"),
    DASHBOARD("&#xE871;"),
    DRAG_HANDLE("&#xE25D;"),
    DONE("&#xE876;"),
    DOWNLOAD("&#xE2C4;"),
    EDIT("&#xE3C9;"),
    EMAIL("&#xE0BE;"),
    HOME("&#xE88A;"),
    INFO("&#xE88F;"),
    KEY("&#xE0DA;"),
    LANGUAGE("&#xE894;"),
    LAYOUT("&#xE3B6;"),
    LIST("&#xE896;"),
    LIST_CHECK("&#xE065;"),
    LOCK_CLOSED("&#xE897;"),
    LOCK_OPEN("&#xE898;"),
    NEW_RELEASE("&#xE031;"),
    PAGE_PREVIOUS("&#xE020;"),
    PAGE_NEXT("&#xE01F;"),
    PERSON("&#xE7FD;"),
    PEOPLE("&#xE7FB;"),
    PLAY("&#xE038;"),
    PRINT("&#xE8AD;"),
    READ("&#xE873;"),
    REFRESH("&#xE5D5;"),
    ROTATE_LEFT("&#xE419;"),
    ROTATE_RIGHT("&#xE41A;"),
    SAVE("&#xE161;"),
    SEARCH("&#xE8B6;"),
    SETTINGS("&#xE8B8;"),
    SHARE("&#xE80D;"),
    SHOP("&#xE8C9;"),
    SYNC("&#xE627;"),
    SMALL_MENU("&#xE5D4;"),
    UPLOAD("&#xE2C6;"),
    VIEW("&#xE8F4;"),
    ZOOM_IN("&#xE8FF;"),
    ZOOM_OUT("&#xE900;");

    private final String code;

    private Icon(final String code) {
        this.code = code;
    }

    /**
     * Returns the reference exactly as declared, for instance "&#xE145;" for ADD. Renaming a
     * constant does not change its code.
     */
    public String getCode() {
        return code;
    }
}
