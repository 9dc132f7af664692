/*
 * Extracts a share preview (title, summary, image URLs, theme color) from a page's HTML source
 * using regular expressions. extractWebSource first tries extractKuaiDa, which reads four hidden
 * input fields, and returns its result whenever any of them is found. Otherwise it falls back to
 * the page title, the description meta tag and the image tags inside the body.
 */
package com.telratra.app.utils;

import com.telratra.app.entity.ExtractData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractUtil {

    public static ExtractData extractKuaiDa(String webSourceCode, int fLength) {
        ExtractData result = null;
        if (webSourceCode == null)
            return null;
        // 通过id得到快搭中需要的值，可得到id来自于快搭站点，采用和抽取来就更加方便
        String keys[] = { "share-title", "share-logo", "share-intro", "theme-color" };// 根据id得到标题，logo插图，摘要，主题色
        String values[] = { "", "", "", "" };
        boolean isKuaiDa = false;
        int index = 0;
        for (String key : keys) {
            // The tag must list id, then type="hidden", then value, in that order, with single or
            // double quotes; group 1 captures the value.
            String regEx = String
                    .format("<input[^>]+id=['\"]%s['\"][^>]+type=['\"]hidden['\"][^>]+value\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>", key);
            Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(webSourceCode);
            if (m.find()) {
                isKuaiDa = true;
                values[index] = m.group(1);
            }
            index++;
        }
        if (isKuaiDa) {
            result = new ExtractData();
            result.isKuaiDa = true;
            result.title = values[0];
            result.fullText = values[2];
            result.color = values[3];
            // text is the first fLength characters of the summary, capped at its length: summary
            // "abcdef" with fLength 4 gives "abcd", and with 10 gives "abcdef". fLength must not
            // be negative.
            int titleLength = (fLength > result.fullText.length()) ? result.fullText.length() : fLength;
            result.text = result.fullText.substring(0, titleLength);
            // The logo value is added even when its input was not found, in which case it is an
            // empty string.
            result.imageUrl.add(values[1]);
        }
        return result;
    }

    public static ExtractData extractWebSource(String webSourceCode, int fLength) {
        // Unlike extractKuaiDa, the rest of this method needs a non-null source, because the
        // matchers below read it directly.
        ExtractData result = extractKuaiDa(webSourceCode, fLength);
        if (result != null) {// 是快搭就直接得到结果，不再抽取
            return result;
        } else {
            result = new ExtractData();
        }
        String text = ""; // 纯文本
        String webSource = webSourceCode;
        String title;
        String delmtter = "\n"; // 行分隔符
        // 正则，直接抽取网页的标题
        String regEx = "<title>.*?</title>";
        Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(webSourceCode);
        if (m.find()) {
            title = m.group().replace("<title>", "").replace("</title>", "");
        } else
            title = "";
        // 正则，直接抽取html标签的description
        String regEx2 = "<meta name=\"description\" content=\".*?\"";
        Pattern p2 = Pattern.compile(regEx2, Pattern.CASE_INSENSITIVE);
        Matcher m2 = p2.matcher(webSourceCode);
        String des = "";
        if (m2.find())
            des = m2.group().replace("<meta name=\"description\" content=\"", "").replace("\"", "");
        // 判断是否为网页而非纯文本
        int bodyStart = webSourceCode.indexOf("<body>");
        if (bodyStart != -1) {
            int bodyEnd = webSourceCode.indexOf("</body>", bodyStart);
            webSource = webSourceCode.substring(bodyStart,
                    bodyEnd != -1 ? bodyEnd : webSourceCode.length());
        }
        String endCode = webSource;
        // 删除script标签及标签里面的内容
        regEx = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
        m = p.matcher(endCode);
        endCode = m.replaceAll("");// 过滤脚本
        // 图片
        regEx = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        p = Pattern.compile(regEx);
        m = p.matcher(endCode);
        while (m.find()) {
            result.imageUrl.add(m.group(1));
        }
        // 过滤html标签
        String regExArray[] = {
                "//&[a-zA-Z]{1,10};", "<[^>]*>", "[(/>)<]"
        };
        for (String regex : regExArray) {
            p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            m = p.matcher(endCode);
            endCode = m.replaceAll("");
        }
        String textArray[] = endCode.split(delmtter);
        for (String str : textArray) {
            if (str.trim().length() >= 10)
                text += str + delmtter;
        }
        result.title = title;
        result.fullText = "";

        if (des != null) {
            result.text = des;
        } else
            result.text = "";

        return result;
    }
}
