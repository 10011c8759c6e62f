/*
 * View contract pairing header data and a file name with list content grouped as a map from
 * category to item lists.
 */
package com.elberex.myteam.screens;

import com.elberex.myteam.data.HeaderData;
import com.elberex.screens.android.screen.list.ListPresenter;

import java.util.List;
import java.util.Map;

public interface ScrollableHeaderViewInterface<P extends ListPresenter<?, ?, ?, ?>, CATEGORY, ITEM> {
    void setHeaderData(HeaderData headerData, String fileName);

    void setData(Map<CATEGORY, List<ITEM>> data);
}
