/*
 * Exposes one Koin module built from ModuleDeclaration, with the created-at-start and override
 * flags off.
 */
package com.alamkanak.seriesaddict

import org.koin.dsl.module

object AppModules {

    @JvmStatic
    val module = module(false, false, ModuleDeclaration)
}
