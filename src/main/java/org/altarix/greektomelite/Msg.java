package org.altarix.greektomelite;

/**
 * Message codes for the list popup menus; the values run 400 to 405.
 */
final class Msg
{
    static final int listBook = 400;           // list book popup menu
    static final int listVerse = 401;          // list verse popup menu
    static final int listWord = 402;           // list usages popup menu
    static final int listRootWord = 403;       // list root words popup menu
    static final int listAuthor = 404;         // list author popup menu
    static final int listGrammar = 405;        // list grammar popup menu
}
