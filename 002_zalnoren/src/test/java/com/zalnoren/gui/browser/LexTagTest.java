/*
 * Drives the HTML lexer, its page cache, and the tag and font helpers directly. The tokens helper
 * reads a Lex until END and turns each token into a short string. It switches to preformatted mode
 * after a pre token, so a whole token stream can be compared in one assert. The cache tests lex
 * text through a LexCacheCell and then lex the cached cell again.
 */
package com.zalnoren.gui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tokenizing a small page and reading its tags, as the Parser does.
 */
public class LexTagTest {

    /** Returns the tokens as "W:word", "W_:word" (space before) or "T:tag text". */
    private List<String> tokens(Lex lex) {
        List<String> result = new ArrayList<String>();
        int type;
        while ((type = lex.getNextToken()) != Lex.END) {
            // Tags are written as T; words are written as W_ when the lexer marks them as
            // spaceable, and as W otherwise.
            String tag = type == Lex.TAG ? "T" : lex.isTokenSpaceable() ? "W_" : "W";
            result.add(tag + ":" + lex.getTokenString());
            // Any token whose text is pre, tag or word, turns preformatted mode on; the helper
            // never turns it off, since /pre does not match.
            if (lex.getTokenString().equalsIgnoreCase("pre"))
                lex.setPreformatted(true);
        }
        return result;
    }

    private Lex lex(String text, LexCacheCell cell) throws Exception {
        Lex lex = new Lex();
        // With a null cell the text is lexed without feeding any cache.
        lex.setReader(new StringReader(text), cell, "");
        return lex;
    }

    @Test
    public void splitsAPageIntoWordsAndTags() throws Exception {
        // The page holds a comment containing >, an unquoted attribute, named and numeric
        // entities, a > inside a quoted value, a bare < in the text and an empty-element tag.
        String page = "<HTML><!-- a > comment --><body bgcolor=#FF0000>Tom&amp;Jerry "
                      + "<a href=\"x.html?a>b\">caf&eacute;</a>&#33; a < b<br/>";
        Lex lex = lex(page, null);
        // The comment yields no token, entities are decoded inside words (Tom&Jerry, café, !), the
        // quoted > stays in the a tag, the bare < becomes a word, and a, < and b are marked as
        // following a space.
        assertEquals(List.of("T:HTML", "T:body bgcolor=#FF0000", "W:Tom&Jerry",
                             "T:a href=\"x.html?a>b\"", "W:café", "T:/a", "W:!", "W_:a", "W_:<",
                             "W_:b", "T:br/"), tokens(lex));
        // The read count covers every character of the page, including the comment and the entity
        // text.
        assertEquals(page.length(), lex.getReadCount());
    }

    @Test
    public void preformattedTextKeepsSpacesAndLineEnds() throws Exception {
        Lex lex = lex("<pre>\nint\tx;\r\n  y</pre>", null);
        // The tab after int is expanded to column 8, that is int plus five spaces. The CR LF pair
        // becomes a single newline word, and the leading spaces of the next line are kept.
        assertEquals(List.of("T:pre", "W:int     x;", "W:\n", "W:  y", "T:/pre"), tokens(lex));

        lex = lex("<b>1 < 2</b>", null);
        // With plain text on as well, tags are not recognised and the whole input comes back as
        // one word.
        lex.setPreformatted(true);
        lex.setPlainText(true);
        assertEquals(List.of("W:<b>1 < 2</b>"), tokens(lex));
    }

    @Test
    public void readTextIsCachedForTheNextLoad() throws Exception {
        // The cache holds 2 * CLUSTER_SIZE, and the page is 3 + 2000 * 5 = 10003 characters.
        LexCache cache = new LexCache(2 * LexCache.CLUSTER_SIZE);
        URL url = new URL("http://localhost/page.html");
        LexCacheCell cell = cache.beginCaching(url, "text/html");
        String page = "<p>" + "word ".repeat(2000);
        tokens(lex(page, cell));

        // After the first Lex has read the page through the cell, the cache returns a cell for the
        // URL holding all 10003 characters, and a new Lex reading from that cell sees the same
        // tokens.
        LexCacheCell cached = cache.getCachedURL(url);
        assertEquals(page.length(), cached.getLength());
        Lex lex = new Lex();
        lex.setReader(cached, null, "");
        assertEquals(List.of("T:p", "W:word"), tokens(lex).subList(0, 2));
        assertEquals(page.length(), lex.getReadCount());
    }

    @Test(timeout = 10000)
    public void aPageIsNotCachedWhenNoCellCanBeFreed() throws Exception {
        URL url = new URL("http://localhost/big.html");
        // A cache smaller than one cluster returns null from beginCaching, so such a page is never
        // cached.
        assertNull(new LexCache(LexCache.CLUSTER_SIZE / 2).beginCaching(url, "text/html"));

        LexCache cache = new LexCache(2 * LexCache.CLUSTER_SIZE);
        // The page is 3 + 5000 * 5 = 25003 characters. Lexing must still yield all 5001 tokens,
        // the p tag and 5000 words, while the cache cannot keep the page, and the URL then has no
        // cached cell.
        String page = "<p>" + "word ".repeat(5000);
        assertEquals(5001, tokens(lex(page, cache.beginCaching(url, "text/html"))).size());
        assertNull(cache.getCachedURL(url));

        URL small = new URL("http://localhost/small.html");
        // A small page cached afterwards still works: <p>small is 8 characters.
        tokens(lex("<p>small", cache.beginCaching(small, "text/html")));
        assertEquals(8, cache.getCachedURL(small).getLength());
    }

    @Test
    public void tagsGiveTheirNameAndParameters() {
        // Parameter names match regardless of case, values may be in double or single quotes or
        // unquoted, and a bare name such as nowrap counts as present with an empty value.
        Tag tag = new Tag("td Width=\"50%\" nowrap BGCOLOR=navy Color='#00ff00' Size=x");
        assertEquals("TD", tag.getValue());
        assertEquals("/TABLE", new Tag("/table").getValue());
        assertEquals("50%", tag.getStringParam("width"));
        // 50% reads as 50; a non-numeric value (x) or a missing parameter gives -1.
        assertEquals(50, tag.getIntParam("WIDTH"));
        assertEquals(-1, tag.getIntParam("SIZE"));
        assertEquals(-1, tag.getIntParam("HEIGHT"));
        assertTrue(tag.isParam("NOWRAP"));
        assertEquals("", tag.getStringParam("NOWRAP"));
        assertNull(tag.getStringParam("HEIGHT"));
        // Colours come from names (navy is 0,0,128) or from #rrggbb; a value that is neither gives
        // null.
        assertEquals(new Color(0, 0, 128), tag.getColorParam("BGCOLOR"));
        assertEquals(Color.green, tag.getColorParam("COLOR"));
        assertNull(tag.getColorParam("SIZE"));
        // With true as second argument, getStringParam returns the value upper-cased: utf-8
        // becomes UTF-8.
        assertEquals("UTF-8", new Tag("text/html  charset=utf-8").getStringParam("charset", true));
        // decStrToInt reads the leading digits, so 3* gives 3 and * alone gives 0.
        assertEquals(3, Tag.decStrToInt("3*"));
        assertEquals(0, Tag.decStrToInt("*"));
    }

    @Test
    public void fontIndexesPackTypeStyleAndSize() {
        // Starts from makeFontIdx(0, 0, 2), adds styles 1 and 2, then sets type 1 and size 6. The
        // index keeps each field apart, so getSize reads 6 back. The font comes out Monospaced,
        // bold and italic, at 36 points.
        int idx = FontInfo.setStyle(FontInfo.setStyle(FontInfo.makeFontIdx(0, 0, 2), 1), 2);
        idx = FontInfo.setSize(FontInfo.setType(idx, 1), 6);
        assertEquals(6, FontInfo.getSize(idx));
        FontInfo fonts = new FontInfo();
        assertEquals("Monospaced", fonts.getFont(idx).getName());
        assertTrue(fonts.getFont(idx).isBold() && fonts.getFont(idx).isItalic());
        assertEquals(36, fonts.getFont(idx).getSize());
        assertFalse(fonts.getFont(FontInfo.makeFontIdx(0, 0, 2)).isBold());
        // latin1 maps to its canonical charset name ISO-8859-1.
        assertEquals("ISO-8859-1", Lex.getCanonicalEncoding("latin1"));
    }
}
