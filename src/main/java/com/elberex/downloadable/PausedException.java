package com.elberex.downloadable;

/**
 * A download stopped because it was paused or taken out of the queue.
 */
public class PausedException extends Exception {
}
