/*
 * The three states a Resource can report: finished with data, failed with a message, or still
 * loading.
 */
package com.alamkanak.seriesaddict.data;

public enum Status {

    SUCCESS, ERROR, LOADING

}
