package com.alamkanak.seriesaddict

object AppModules {

    @JvmStatic
    val module = j.a.c.a(false, false, ModuleDeclaration)
}
