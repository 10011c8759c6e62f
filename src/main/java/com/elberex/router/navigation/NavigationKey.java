package com.elberex.router.navigation;

/**
 * The kind of change a navigation command makes to the history.
 */
public enum NavigationKey {
    NewRoot,
    Forward,
    Back,
    BackToMark,
    Replace,
    ReplaceOnContainer
}
