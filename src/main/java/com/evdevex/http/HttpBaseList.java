/*
 * Holds the list in a list response's data; a missing list is read as a new empty list, which is
 * kept and can be written to.
 */
package com.evdevex.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表接口的data：{"list":[...]}
 */
public class HttpBaseList<T> {
    private List<T> list;

    public List<T> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
