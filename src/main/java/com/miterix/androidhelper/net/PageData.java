/*
 * One page of a paged server result, generic over the item type: the page's items, the total
 * count, and first and last flags.
 */
package com.miterix.androidhelper.net;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据 (the server's page JSON: content, totalElements, first, last)
 */
public class PageData<T> implements Serializable {

    /**
     * A fixed serial version, so serialized pages still match this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 4381052297150823316L;

    private List<T> content; // 当前页数据
    private long totalElements; // 总条数
    private boolean first; // 是否第一页
    private boolean last; // 是否最后一页

    public List<T> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * True when this page holds no item.
     */
    public boolean isNullData() {
        // A null list also counts as empty, so callers need no separate null check.
        return content == null || content.isEmpty();
    }

    @Override
    public String toString() {
        return "PageData{" +
                "content=" + content +
                ", totalElements=" + totalElements +
                ", first=" + first +
                ", last=" + last +
                '}';
    }
}
