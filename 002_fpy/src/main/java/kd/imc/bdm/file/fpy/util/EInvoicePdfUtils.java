/*
 * Static helpers that turn invoice values into strings for the printed form. They handle plain and
 * two-decimal amounts with a yuan sign, text cut into lines by display width, and column width
 * limits read from a template node. They also spread special-business rows into equal-height
 * column lines and take a region code from a taxpayer number. getElementMaxLengthJson feeds
 * getSpecialDataMap, which wraps each cell through replaceBreakLine and subStringByChineseLength.
 * Null text or amounts give null, a null node gives an empty map and an unrecognised tax number
 * gives A00.
 */
package kd.imc.bdm.file.fpy.util;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.imc.bdm.file.fpy.enums.SpecialTypeEnum;
import kd.imc.bdm.file.fpy.model.pdf.fedi.FullDigitalEInvoice;
import kd.imc.bdm.file.fpy.service.ofd.util.XmlHelperUtils;

import org.dom4j.Element;

/**
 * 电子发票版式数据处理
 */
public class EInvoicePdfUtils {

    //有监制章的省级(含计划单列市)行政区划代码, 模板JJZ下有对应的A+代码节点, 其余为A00
    private static final Set<String> AREA_CODES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41",
            "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "2102", "3302", "3502", "3702", "4403"));

    public static String replaceBreakLine(String str) {
        if (str == null) {
            return null;
        }
        // Carriage returns and line feeds are removed without inserting a space, so two lines join
        // directly and wrapping depends on width alone.
        return str.replaceAll("[\r\n]", "");
    }

    /**
     * 按显示宽度折行, 每段宽度不超过maxLength; chineseDouble为true时全角字符计2、半角计1, 否则每字符计1。
     * 空文本返回一个空串, 以保留该行
     */
    public static List<String> subStringByChineseLength(String text, int maxLength, boolean chineseDouble) {
        List<String> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            list.add("");
            return list;
        }
        StringBuilder current = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Characters above 127 count 2, except 165, the half-width ¥ that getPriceWithSymbol
            // prefixes, which counts 1. With maxLength 4, "ab发票" runs a=1, b=2, 发=4, and 票 would
            // reach 6, so the result is ["ab发", "票"].
            int charWidth = chineseDouble && ch > 127 && ch != 165 ? 2 : 1;
            // The non-empty check lets a character wider than maxLength still form its own line.
            // With maxLength 1, "发票" gives ["发", "票"] rather than an empty first line.
            if (width + charWidth > maxLength && current.length() > 0) {
                list.add(current.toString());
                current.setLength(0);
                width = 0;
            }
            current.append(ch);
            width += charWidth;
        }
        // The last segment is always added, so the list is never empty.
        list.add(current.toString());
        return list;
    }

    public static String getBigDecimalStr(BigDecimal value) {
        if (value == null) {
            return null;
        }
        // toPlainString avoids the exponent that stripTrailingZeros can produce: 100.00 becomes
        // "100", not "1E+2", and 0.130 becomes "0.13".
        return value.stripTrailingZeros().toPlainString();
    }

    public static BigDecimal getPriceWithScale(BigDecimal value) {
        if (value == null) {
            return null;
        }
        // Rounds half-up to cents: 1.005 gives 1.01 and 2.5 gives 2.50.
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * 金额加货币符号, 如 ¥113.00
     */
    public static String getPriceWithSymbol(BigDecimal value) {
        if (value == null) {
            return null;
        }
        return "¥" + getPriceWithScale(value).toPlainString();
    }

    /**
     * 子节点名 -> maxLength(未配置时不折行), 按节点顺序
     */
    public static JSONObject getElementMaxLengthJson(Element element) {
        // The ordered JSONObject keeps the template's child order, which getSpecialDataMap then
        // uses as column order.
        JSONObject json = new JSONObject(true);
        if (element != null) {
            for (Element child : element.elements()) {
                // Children sharing a name collapse into one key, and the last one's limit wins. A
                // missing or non-integer maxLength becomes Integer.MAX_VALUE, so that column never
                // wraps.
                json.put(child.getName(), XmlHelperUtils.getAttributeValue(child, "maxLength", Integer.MAX_VALUE));
            }
        }
        return json;
    }

    /**
     * 特定业务明细: 列名 -> 折行后的各行(同一明细各列补齐到相同行数), 另含统计项maxNum(总行数)
     */
    public static Map<String, List<String>> getSpecialDataMap(FullDigitalEInvoice invoice, JSONObject maxLengthJson,
                                                              SpecialTypeEnum specialType) {
        Map<String, List<String>> dataMap = new LinkedHashMap<>();
        // Only PASSENGER_TRANSPORT selects the passenger list; every other value, null included,
        // reads the cargo list.
        List<JSONObject> rows = SpecialTypeEnum.PASSENGER_TRANSPORT == specialType
                ? invoice.getPassengerTransportList() : invoice.getCargoTransportList();
        // No rows or no columns returns an empty map with no maxNum entry.
        if (rows == null || rows.isEmpty() || maxLengthJson.isEmpty()) {
            return dataMap;
        }
        int total = 0;
        for (JSONObject row : rows) {
            Map<String, List<String>> rowMap = new LinkedHashMap<>();
            // A row is as tall as its tallest cell, and at least 1, since an empty cell still
            // yields one empty line.
            int rowLines = 1;
            for (String key : maxLengthJson.keySet()) {
                List<String> lines = subStringByChineseLength(replaceBreakLine(row.getString(key)),
                        maxLengthJson.getIntValue(key), true);
                rowMap.put(key, lines);
                rowLines = Math.max(rowLines, lines.size());
            }
            for (Map.Entry<String, List<String>> entry : rowMap.entrySet()) {
                List<String> lines = dataMap.computeIfAbsent(entry.getKey(), k -> new ArrayList<>());
                lines.addAll(entry.getValue());
                // Shorter cells are padded with empty strings so every column list stays aligned.
                // If a row's remark wraps to 3 lines and its name to 1, the name gets 2 blanks,
                // both lists grow by 3, and total rises by 3.
                lines.addAll(Collections.nCopies(rowLines - entry.getValue().size(), ""));
            }
            total += rowLines;
        }
        // Put after the columns, so it comes last in iteration order.
        dataMap.put("maxNum", Collections.singletonList(String.valueOf(total)));
        return dataMap;
    }

    /**
     * 由纳税人识别号取区域码(模板JJZ节点名): 18位统一社会信用代码取第3-8位、15/17/20位税号取前6位行政区划,
     * 计划单列市取4位, 其余取省级2位, 前加字母A; 无法识别时为A00
     */
    public static String getAreaCodeByNsrsbh(String nsrsbh) {
        String region = null;
        if (nsrsbh != null && nsrsbh.length() == 18) {
            region = nsrsbh.substring(2, 8);
        } else if (nsrsbh != null && (nsrsbh.length() == 15 || nsrsbh.length() == 17 || nsrsbh.length() == 20)) {
            region = nsrsbh.substring(0, 6);
        }
        if (region != null) {
            // The four-digit check runs first, so region 440300 yields A4403 even though 44 is
            // also listed, while 440100 falls through to A44.
            if (AREA_CODES.contains(region.substring(0, 4))) {
                return "A" + region.substring(0, 4);
            }
            if (AREA_CODES.contains(region.substring(0, 2))) {
                return "A" + region.substring(0, 2);
            }
        }
        return "A00";
    }
}
