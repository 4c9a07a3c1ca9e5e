/*
 * Provides static text helpers: a null-or-blank check, and a routine that scans text with the
 * three PatternUtil patterns and attaches a clickable span to every match before showing it in a
 * TextView. Each span is a private URLSpan subclass. It records which pattern produced it and a
 * trimmed copy of the matched text, and draws its range in a fixed colour without underline.
 */
package com.dalreza.client.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

public class StringUtil {
    private static final int TYPE_NAME = 0;
    private static final int TYPE_TOPIC = 1;
    private static final int TYPE_URL = 2;

    private StringUtil() {

    }

    /**
     * 判断输入的字串Str是否为空，只要是空、空字串、只含空格都返回true
     */
    public static boolean isNullOrWhiteSpace(String str) {
        if (str == null) {
            return true;
        } else {
            // The anchored \s* matches the empty string and any run made only of whitespace, so ""
            // and " \t" give true while " a" gives false.
            if (str.matches("^\\s*$")) {
                return true;
            }
            return false;
        }
    }

    /**
     * 将字符串中的名字、话题和地址高亮显示
     *
     * @param content
     */
    public static void setHighLightText(String content, TextView tv) {
        tv.setMovementMethod(null);
        // Matchers run directly over the SpannableString because it is a CharSequence. Adding
        // spans never changes the characters, so later passes see the same text and their ranges
        // may overlap earlier spans.
        SpannableString spanStr = new SpannableString(content);

        //处理名字
        Matcher autherMatcher = PatternUtil.NAME_PATTERN.matcher(spanStr);
        while (autherMatcher.find()) {
            // Exclusive on both ends, so text later inserted at either edge of the match is not
            // pulled into the span.
            spanStr.setSpan(new URLSpanNoUnderline(TYPE_NAME, autherMatcher.group()), autherMatcher.start(), autherMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //处理话题
        Matcher topicMatcher = PatternUtil.TOPIC_PATTERN.matcher(spanStr);
        while (topicMatcher.find()) {
            spanStr.setSpan(new URLSpanNoUnderline(TYPE_TOPIC, topicMatcher.group()), topicMatcher.start(), topicMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //处理地址
        Matcher urlMatcher = PatternUtil.URL_PATTERN.matcher(spanStr);
        while (urlMatcher.find()) {
            spanStr.setSpan(new URLSpanNoUnderline(TYPE_URL, urlMatcher.group()), urlMatcher.start(), urlMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spanStr);
    }

    static private class URLSpanNoUnderline extends URLSpan {
        private int type;
        private String url;

        /**
         * Leaves type at 0, which equals TYPE_NAME, and leaves the private url field null.
         */
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        /**
         * The full match goes to URLSpan, so getURL returns it unchanged; only the private url
         * field is trimmed: a name match loses its first character ("xabc" gives "abc") and a
         * topic match loses its first and last ("xtopx" gives "top").
         */
        public URLSpanNoUnderline(int type, String url) {
            super(url);
            this.type = type;
            if (type == TYPE_NAME) {
                this.url = url.substring(1, url.length());
            }
            if (type == TYPE_TOPIC) {
                this.url = url.substring(1, url.length() - 1);
            }
            if (type == TYPE_URL) {
                this.url = url;
            }
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            if (type == TYPE_NAME || type == TYPE_TOPIC) {

            } else if (type == TYPE_URL) {

            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the paint's link colour and underline first; these two calls then
            // override both.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#1a85ff"));
        }
    }

}
