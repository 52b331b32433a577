/*
 * Builds a SQL selection from column parts. For example, {"a", "b=?"} joined with "AND" gives "a=?
 * AND b=?". Null or empty input returns null, which means no filter.
 */
package qb;

import android.text.TextUtils;

/** Joins where-clause parts with an operator such as "AND"; a bare column name (as the DAOs' callers pass) becomes "col=?". */
public final class WhereClauseBuilder {
    public String buildWhereClause(String[] whereClauses, String joiner) {
        if (whereClauses == null || whereClauses.length == 0) {
            return null;
        }
        String[] parts = new String[whereClauses.length];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = whereClauses[i].contains("?") ? whereClauses[i] : whereClauses[i] + "=?";
        }
        return TextUtils.join(" " + joiner + " ", parts);
    }
}
