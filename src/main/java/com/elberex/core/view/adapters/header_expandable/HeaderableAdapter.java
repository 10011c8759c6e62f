package com.elberex.core.view.adapters.header_expandable;

import java.util.List;
import java.util.Map;

/**
 * A list with a header above groups of items, where each group can be expanded or collapsed.
 */
public interface HeaderableAdapter<HEADER_DATA, GROUP, DATA> {

    void setData(HEADER_DATA header, Map<GROUP, List<DATA>> data);

    void expand(GROUP category, int position);

    void collapse(GROUP category, int position);
}
