package com.torrodor.sec;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Regex;

/**
 * The unpacker for scripts packed as
 * eval(function(p,a,c,k,e,d){...}('payload',radix,count,'sym|tab'.split('|'),0,{})).
 */
public final class ScriptUnpacker {
    private static final Pattern PACKED = Pattern.compile("eval\\s*\\(\\s*function\\s*\\(\\s*p\\s*,\\s*a\\s*,\\s*c\\s*,\\s*k\\s*,\\s*e\\s*,");
    private static final Pattern ARGS = Pattern.compile("\\}\\s*\\(\\s*'(.*?)'\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*'(.*?)'\\.split\\(\\s*'\\|'\\s*\\)", Pattern.DOTALL);
    /** The packer escapes ' and \ in the payload's quoted string. */
    private static final Pattern ESCAPED = Pattern.compile("\\\\(['\\\\])");
    private static final Regex WORD = new Regex("\\b\\w+\\b");

    private ScriptUnpacker() {
    }

    public static boolean isPacked(String source) {
        return PACKED.matcher(source).find();
    }

    /**
     * Each word of a payload is a number in the given radix that indexes the symbol table; the
     * unpacked scripts are joined by newlines. A source with no packed script is returned as it is.
     */
    public static String unpack(String source) {
        StringBuilder out = new StringBuilder();
        Matcher m = ARGS.matcher(source);
        while (m.find()) {
            PackerArgs args = new PackerArgs(ESCAPED.matcher(m.group(1)).replaceAll("$1"), Arrays.asList(m.group(4).split("\\|", -1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            if (out.length() > 0) {
                out.append('\n');
            }
            out.append(WORD.replace(args.payload, new RadixLabelMapper(new RadixConfig(args.radix), args.symtab)));
        }
        return out.length() > 0 ? out.toString() : source;
    }
}
