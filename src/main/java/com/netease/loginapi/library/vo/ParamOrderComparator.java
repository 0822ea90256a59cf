/*
 * Orders NameValuePairs by where their names fall in a given name array.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.util.Commons;
import com.netease.urs.android.http.NameValuePair;

import java.util.Comparator;

class ParamOrderComparator implements Comparator {
    final InitParams owner;
    final String[] order;

    ParamOrderComparator(InitParams owner, String[] order) {
        this.owner = owner;
        this.order = order;
    }

    public int compareByOrder(NameValuePair a, NameValuePair b) {
        // The result is the difference of the two names' positions as reported by
        // Commons.indexInArray. For example, with {"product","pinfo","params"}, comparing product
        // (0) with pinfo (1) gives -1, so product sorts first.
        return Commons.indexInArray(order, a.getName()) - Commons.indexInArray(order, b.getName());
    }

    @Override
    public int compare(Object a, Object b) {
        return compareByOrder((NameValuePair) a, (NameValuePair) b);
    }
}
