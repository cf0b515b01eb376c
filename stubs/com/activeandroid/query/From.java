/*
 * Stand-in for ActiveAndroid's query.From (see com.activeandroid.ActiveAndroid): the table part
 * of a Select or a Delete, with its where clause and order.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    /**
     * The clause's "?" take args, in order.
     */
    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * The selected rows; a Delete removes them and returns an empty list.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            Model.deleteWhere(type, where, args);
            return new ArrayList<>();
        }
        return (List<T>) Model.query(type, where, args, orderBy);
    }

    public int count() {
        return Model.query(type, where, args, null).size();
    }
}
