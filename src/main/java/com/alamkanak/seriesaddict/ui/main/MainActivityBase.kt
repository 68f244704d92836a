package com.alamkanak.seriesaddict.ui.main

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of MainActivity: the AppCompat activity whose support action bar the fragments' toolbars
 * are set on (Utils.setupToolbar).
 */
abstract class MainActivityBase : AppCompatActivity()
