/*
 * Checks that ScriptUnpacker recognises an eval-packed script, puts back its radix-62 words and
 * undoes the string escapes, and returns unpacked text unchanged.
 */
package com.torrodor.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ScriptUnpackerTest {
    /**
     * Doubled backslashes make the Java literal hold \\b, as the script's own RegExp source needs.
     */
    static final String DECODER = "eval(function(p,a,c,k,e,d){e=function(c){return(c<a?'':e(parseInt(c/a)))+((c=c%a)>35?"
            + "String.fromCharCode(c+29):c.toString(36))};while(c--){if(k[c]){p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c])}}return p}(";

    @Test
    public void unpacksRadix62WordsAndTheEscapedQuotes() {
        String[] symbols = new String[63];
        Arrays.fill(symbols, "");
        symbols[10] = "player";
        symbols[37] = "file";
        symbols[62] = "src";
        // 'a' is 10, 'B' is 37 and "10" is 62 in base 62; c (12) has a blank symbol and stays.
        String packed = DECODER + "'a({B:\\'x:\\\\/\\\\/y\\',10:c})',62,63,'" + String.join("|", symbols) + "'.split('|'),0,{}))";
        assertTrue(ScriptUnpacker.isPacked(packed));
        // Each escape is undone once: \' gives ' and \\/ gives \/.
        assertEquals("player({file:'x:\\/\\/y',src:c})", ScriptUnpacker.unpack(packed));
        assertFalse(ScriptUnpacker.isPacked("var a = 1;"));
        assertEquals("var a = 1;", ScriptUnpacker.unpack("var a = 1;"));
    }
}
