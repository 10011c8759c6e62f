// Stand-in for the swipy library (com.omadahealth.github:swipy), which Maven Central does not serve:
// the edges a pull-to-refresh may start from.
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
