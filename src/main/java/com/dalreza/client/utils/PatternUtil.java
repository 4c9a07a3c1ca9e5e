package com.dalreza.client.utils;

import java.util.regex.Pattern;

/**
 * The patterns StringUtil highlights: a name ("@name"), a topic ("#topic#") and a web address.
 */
public class PatternUtil {
    /**
     * Names allow letters, digits, '_', CJK ideographs and '-'; a topic needs at least one
     * character without '#' or whitespace.
     */
    public static final Pattern NAME_PATTERN = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+");
    public static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#\\s]+#");
    public static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
}
