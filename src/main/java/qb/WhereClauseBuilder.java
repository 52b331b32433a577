package qb;

import android.text.TextUtils;

/** Joins where-clause columns (the DAOs' callers pass column names) as "col=?" parts with an operator such as "AND". */
public final class WhereClauseBuilder {
    public String buildWhereClause(String[] whereClauses, String joiner) {
        if (whereClauses == null || whereClauses.length == 0) {
            return null;
        }
        return TextUtils.join("=? " + joiner + " ", whereClauses) + "=?";
    }
}
