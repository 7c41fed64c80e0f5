package me.adore.matchmaker.model.response;

import java.util.List;

/**
 * One page of a list; total counts the items over all pages.
 */
public class ListResponse<T> extends Response {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
