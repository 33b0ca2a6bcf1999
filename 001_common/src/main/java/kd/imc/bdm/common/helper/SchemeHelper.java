/*
 * Turns a saved JSON filter setting into one ORM QFilter by checking each condition and AND-ing
 * them in array order, with a match-all fallback when nothing is set.
 */
package kd.imc.bdm.common.helper;

import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

/**
 * 过滤方案助手类
 */
public class SchemeHelper {

    /**
     * Whitelist for a condition's op; any other value, including a missing op, rejects the
     * condition.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "in", "<", "<=", ">", ">=");

    /**
     * 把设置中保存的过滤条件（filtertag）转为 QFilter，各条件之间为“且”。
     * filtertag 为 json 数组：[{"field":"invoicetype","op":"in","value":["026","028"]},{"field":"totalamount","op":">=","value":100}]
     * 未设置条件时返回匹配全部单据的条件（id != 0）
     *
     * @param filterTag 过滤条件
     * @param entityNumber 条件字段所属的实体
     */
    public static QFilter getQFilerByTag(String filterTag, String entityNumber) {
        QFilter result = null;
        if (StringUtils.isNotBlank(filterTag)) {
            JSONArray conditions;
            try {
                // Any runtime parse failure is rethrown as a business exception that names the
                // entity and quotes the raw setting.
                conditions = JSONArray.parseArray(filterTag);
            } catch (RuntimeException e) {
                throw new KDBizException(String.format("%s的过滤条件格式错误：%s", entityNumber, filterTag));
            }
            for (int i = 0; i < conditions.size(); i++) {
                JSONObject condition = conditions.getJSONObject(i);
                String field = condition.getString("field");
                String op = condition.getString("op");
                if (StringUtils.isBlank(field) || !OPERATORS.contains(op)) {
                    throw new KDBizException(String.format("%s的过滤条件格式错误：%s", entityNumber, condition.toJSONString()));
                }
                Object value = condition.get("value");
                // A JSON array value becomes an Object[] so that "in" gets a plain array; scalar
                // values pass through unchanged.
                if (value instanceof JSONArray) {
                    value = ((JSONArray) value).toArray();
                }
                QFilter filter = new QFilter(field, op, value);
                // Conditions chain left to right, so [a, b, c] becomes a AND b AND c.
                result = result == null ? filter : result.and(filter);
            }
        }
        // A blank setting and an empty array [] both leave result null and return id != 0.
        return result == null ? new QFilter("id", "!=", 0L) : result;
    }
}
