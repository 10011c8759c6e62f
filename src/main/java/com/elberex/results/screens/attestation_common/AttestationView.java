/*
 * Contract the attestation presenter relies on: header data with a certificates flag, a scores
 * display and hiding the scores block.
 */
package com.elberex.results.screens.attestation_common;

import com.elberex.core.data.MaterialListBean;
import com.elberex.screens.android.screen.base.AndroidView;

public abstract class AttestationView<P extends AttestationPresenter<?, ?>> extends AndroidView<P> {


    public abstract void hideScoresLayout();

    public abstract void setScores(int userScores, int maxScores);

    public abstract void setHeaderData(MaterialListBean material, boolean hasCerificates);
}
