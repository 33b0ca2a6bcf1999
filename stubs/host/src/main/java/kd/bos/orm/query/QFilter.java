// Stand-in for the host platform's query filter: property, operator, value, and further conditions joined by and.
// Evaluated in memory against stored records (see standin.DataStore).
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class QFilter {
    private final String property;
    private final String op;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.op = compareOp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(String property, String compareOp, Object value) {
        return and(new QFilter(property, compareOp, value));
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            ands.add(filter);
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** True when record o meets this condition and every condition joined to it. */
    public boolean test(DynamicObject o) {
        for (QFilter f : ands) {
            if (!f.test(o)) {
                return false;
            }
        }
        Object left = o.get(property);
        if ("in".equals(op)) {
            if (value instanceof Collection) {
                return ((Collection<?>) value).stream().anyMatch(v -> same(left, v));
            }
            for (int i = 0; value != null && value.getClass().isArray() && i < Array.getLength(value); i++) {
                if (same(left, Array.get(value, i))) {
                    return true;
                }
            }
            return false;
        }
        Integer c = compare(left, value);
        switch (op) {
            case "=":
                return c != null && c == 0;
            case "!=":
                return c == null || c != 0;
            case "<":
                return c != null && c < 0;
            case "<=":
                return c != null && c <= 0;
            case ">":
                return c != null && c > 0;
            case ">=":
                return c != null && c >= 0;
            default:
                // Only =, !=, <, <=, >, >= and in are evaluated in this stub; other operators the
                // platform's filter accepts, such as like, throw here.
                throw new IllegalArgumentException("QFilter operator not supported: " + op);
        }
    }

    /** Equality by value: ids as Long or text, numbers as numbers, references by their id. */
    public static boolean same(Object a, Object b) {
        Integer c = compare(a, b);
        return c != null && c == 0;
    }

    /** Compares by value; null (a missing column) counts as 0 or ""; null when the two cannot be compared. */
    private static Integer compare(Object a, Object b) {
        a = norm(a, b);
        b = norm(b, a);
        if (a == null || b == null) {
            return a == b ? 0 : null;
        }
        if (a instanceof Date || b instanceof Date) {
            Long x = time(a);
            Long y = time(b);
            return x == null || y == null ? null : x.compareTo(y);
        }
        if (a instanceof Number || b instanceof Number) {
            BigDecimal x = number(a);
            BigDecimal y = number(b);
            return x == null || y == null ? null : x.compareTo(y);
        }
        return Integer.signum(a.toString().compareTo(b.toString()));
    }

    private static Object norm(Object v, Object other) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v == null && other instanceof Number) {
            return 0;
        }
        if (v == null && (other instanceof String || other instanceof Boolean)) {
            return "";
        }
        return v;
    }

    private static Long time(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            Date d = DynamicObject.parseDate(v.toString());
            return d == null ? null : d.getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static BigDecimal number(Object v) {
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return property + " " + op + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
