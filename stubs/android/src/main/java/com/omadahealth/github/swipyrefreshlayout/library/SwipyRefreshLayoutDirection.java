// Stand-in for the SwipyRefreshLayout library (not served by any registry): the edge that a pull starts from.
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
