/*
 * Declares an empty class with no fields or behavior.
 */
package com.alamkanak.seriesaddict.model

class Placeholder
