package com.meldevel.finecam.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    public static boolean isEmpty(String str){
        return str == null || "".equals(str);
    }
    public static String ZHToUnicode(String s) { // 中文转成unicode
        StringBuilder stringBuilder = new StringBuilder();
        if (!isEmpty(s)) {
            for (int i = 0;i < s.length();i++) {
                Pattern pattern = Pattern.compile("^[\u0000-\uFFFF]$");
                Matcher matcher = pattern.matcher(String.valueOf(s.charAt(i)));
                if (matcher.matches()) {
                    String str = Integer.toHexString(s.charAt(i));
                    switch (str.length()) {
                        case 1:
                            str = String.format("000%s", str);
                            break;
                        case 2:
                            str = String.format("00%s", str);
                            break;
                        case 3:
                            str = String.format("0%s", str);
                            break;
                        default:
                    }
                    stringBuilder.append("\\u" + str);
                }else {
                    stringBuilder.append(s.charAt(i));
                }
            }
        }
        return stringBuilder.toString();
    }


}
