package com.ixsalin.genzong.widget.taglayout;

import java.util.List;

/**
 * Told the positions of the selected tags each time the selection of a {@link FlowTagLayout}
 * changes.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
