package com.elberex.core.screens.material_list;

import com.elberex.core.data.MaterialListBean;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

/**
 * Base presenter for screens with materials
 */

public abstract class MaterialCommonListPresenter<ROUTER extends RouterWrapper, VIEW extends AndroidListView<?, ?>, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> extends ListPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {
    public abstract void onMaterialClick(MaterialListBean material);

    /**
     * By default nothing is selected; subclasses override this to highlight a selection.
     */
    public boolean isMaterialSelected(MaterialListBean materialListBean) {
        return false;
    }

    /**
     * expanded is the group's expanded state before the click and adapterPosition is the adapter
     * position of its header.
     */
    public abstract void onExpandClick(boolean expanded, int adapterPosition);
}
