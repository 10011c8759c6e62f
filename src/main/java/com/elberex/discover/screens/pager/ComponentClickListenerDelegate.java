package com.elberex.discover.screens.pager;

import com.elberex.core.data.components.OnComponentClickListener;

/**
 * A page presenter that hands its card clicks on to the pager.
 */
public interface ComponentClickListenerDelegate {
    void setListener(OnComponentClickListener onComponentClickListener);
}
