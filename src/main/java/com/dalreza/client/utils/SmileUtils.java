/*
 * Builds two lookups and one alternation pattern from the table in a static block, then uses them
 * two ways: getSmiledText lays image spans over codes in a Spannable, and showEmojiStr swaps codes
 * for Unicode characters in plain text. Drawable ids are resolved by name once and cached under a
 * lock on the cache, misses included.
 */
package com.dalreza.client.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类: 文字中的表情代码(如 "[微笑]")显示为表情图片。
 * 每个表情是一个名为 ee_N 的 public static 字段(表情面板按图片名 ee_N 反射取得代码),
 * 图片是同名的 drawable; 找不到图片的表情代码保持文字显示。
 */

public class SmileUtils {

    public static final String ee_1 = "[微笑]";
    public static final String ee_2 = "[大笑]";
    public static final String ee_3 = "[坏笑]";
    public static final String ee_4 = "[眨眼]";
    public static final String ee_5 = "[害羞]";
    public static final String ee_6 = "[色]";
    public static final String ee_7 = "[亲亲]";
    public static final String ee_8 = "[调皮]";
    public static final String ee_9 = "[得意]";
    public static final String ee_10 = "[流泪]";
    public static final String ee_11 = "[大哭]";
    public static final String ee_12 = "[发怒]";
    public static final String ee_13 = "[生气]";
    public static final String ee_14 = "[惊讶]";
    public static final String ee_15 = "[惊恐]";
    public static final String ee_16 = "[尴尬]";
    public static final String ee_17 = "[难过]";
    public static final String ee_18 = "[委屈]";
    public static final String ee_19 = "[困]";
    public static final String ee_20 = "[睡]";
    public static final String ee_21 = "[晕]";
    public static final String ee_22 = "[无语]";
    public static final String ee_23 = "[疑问]";
    public static final String ee_24 = "[闭嘴]";
    public static final String ee_25 = "[笑哭]";
    public static final String ee_26 = "[可怜]";
    public static final String ee_27 = "[天使]";
    public static final String ee_28 = "[恶魔]";
    public static final String ee_29 = "[爱心]";
    public static final String ee_30 = "[心碎]";
    public static final String ee_31 = "[强]";
    public static final String ee_32 = "[弱]";
    public static final String ee_33 = "[握手]";
    public static final String ee_34 = "[玫瑰]";
    public static final String ee_35 = "[礼物]";

    /**
     * 表情代码, 对应的drawable名, 对应的Unicode表情(用于只能显示文字的地方, 如通知栏)
     */
    private static final String[][] TABLE = {
            {ee_1, "ee_1", "\uD83D\uDE42"},
            {ee_2, "ee_2", "\uD83D\uDE04"},
            {ee_3, "ee_3", "\uD83D\uDE0F"},
            {ee_4, "ee_4", "\uD83D\uDE09"},
            {ee_5, "ee_5", "\uD83D\uDE0A"},
            {ee_6, "ee_6", "\uD83D\uDE0D"},
            {ee_7, "ee_7", "\uD83D\uDE18"},
            {ee_8, "ee_8", "\uD83D\uDE1C"},
            {ee_9, "ee_9", "\uD83D\uDE0E"},
            {ee_10, "ee_10", "\uD83D\uDE22"},
            {ee_11, "ee_11", "\uD83D\uDE2D"},
            {ee_12, "ee_12", "\uD83D\uDE20"},
            {ee_13, "ee_13", "\uD83D\uDE21"},
            {ee_14, "ee_14", "\uD83D\uDE2E"},
            {ee_15, "ee_15", "\uD83D\uDE31"},
            {ee_16, "ee_16", "\uD83D\uDE05"},
            {ee_17, "ee_17", "\uD83D\uDE1E"},
            {ee_18, "ee_18", "\uD83D\uDE23"},
            {ee_19, "ee_19", "\uD83D\uDE2A"},
            {ee_20, "ee_20", "\uD83D\uDE34"},
            {ee_21, "ee_21", "\uD83D\uDE35"},
            {ee_22, "ee_22", "\uD83D\uDE11"},
            {ee_23, "ee_23", "\uD83E\uDD14"},
            {ee_24, "ee_24", "\uD83E\uDD10"},
            {ee_25, "ee_25", "\uD83D\uDE02"},
            {ee_26, "ee_26", "\uD83D\uDE1F"},
            {ee_27, "ee_27", "\uD83D\uDE07"},
            {ee_28, "ee_28", "\uD83D\uDE08"},
            {ee_29, "ee_29", "\u2764"},
            {ee_30, "ee_30", "\uD83D\uDC94"},
            {ee_31, "ee_31", "\uD83D\uDC4D"},
            {ee_32, "ee_32", "\uD83D\uDC4E"},
            {ee_33, "ee_33", "\uD83E\uDD1D"},
            {ee_34, "ee_34", "\uD83C\uDF39"},
            {ee_35, "ee_35", "\uD83C\uDF81"},
    };

    /**
     * 表情代码 -&gt; drawable名, 保持表情面板的顺序
     */
    private static final Map<String, String> emoticons = new LinkedHashMap<>();

    /**
     * 表情代码 -&gt; Unicode表情
     */
    private static final Map<String, String> emojiChars = new HashMap<>();

    /**
     * 匹配任一表情代码
     */
    private static final Pattern EMOTICON_PATTERN;

    /**
     * drawable名 -&gt; 资源id 的缓存, 0 表示没有该图片
     */
    private static final Map<String, Integer> drawableIds = new HashMap<>();

    static {
        StringBuilder regex = new StringBuilder();
        // Every code ends with ']' and has no ']' inside, so no code is a prefix of another and
        // the order of the alternatives cannot change which code matches.
        for (String[] row : TABLE) {
            emoticons.put(row[0], row[1]);
            emojiChars.put(row[0], row[2]);
            if (regex.length() > 0) {
                regex.append('|');
            }
            // Quoting is required because '[' and ']' would otherwise open a character class;
            // quoted, "[微笑]" matches only those four characters in sequence.
            regex.append(Pattern.quote(row[0]));
        }
        // One combined pattern, in the form \Q[微笑]\E|\Q[大笑]\E|..., compiled once and shared by
        // both rendering methods.
        EMOTICON_PATTERN = Pattern.compile(regex.toString());
    }

    private SmileUtils() {
    }

    /**
     * 把文字中的表情代码换成表情图片
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text becomes an empty Spannable, so the result is never null.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = EMOTICON_PATTERN.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A range that already carries an ImageSpan is left alone, so a code never gets a
            // second image drawn over it.
            if (spannable.getSpans(start, end, ImageSpan.class).length > 0) {
                continue;
            }
            // The pattern was built from the same rows as emoticons, so every matched code is a
            // key and the name passed on is never null.
            int resId = getDrawableId(context, emoticons.get(matcher.group()));
            // An id of 0 means no drawable has that name, so the code stays visible as text;
            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after it out of the span.
            if (resId != 0) {
                spannable.setSpan(new ImageSpan(context, resId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 是否是一个表情代码
     */
    public static boolean containsKey(String key) {
        // Only exact codes with brackets match: "[微笑]" gives true, "微笑" gives false.
        return emoticons.containsKey(key);
    }

    /**
     * 把文字中的表情代码换成Unicode表情字符, 用于只能显示纯文字的地方
     */
    public static String showEmojiStr(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement is needed because appendReplacement reads '$' and '\' as group
            // references and escapes; each matched code is a key of emojiChars, so the replacement
            // is never null.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(emojiChars.get(matcher.group())));
        }
        // Adds the text after the last code, or the whole text when nothing matched.
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    private static int getDrawableId(Context context, String name) {
        // Holding the map's lock across the lookup and the insert lets several threads share the
        // cache without interleaved HashMap updates.
        synchronized (drawableIds) {
            Integer id = drawableIds.get(name);
            if (id == null) {
                // getIdentifier returns 0 when no drawable has the name; caching that 0 means a
                // missing image is searched for only once, and later codes of that name go
                // straight to 0.
                id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                drawableIds.put(name, id);
            }
            return id;
        }
    }
}
