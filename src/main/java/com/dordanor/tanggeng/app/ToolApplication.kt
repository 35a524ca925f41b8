package com.dordanor.tanggeng.app

import android.app.Application
import com.dordanor.tanggeng.bean.MyObjectBox
import com.szw.framelibrary.app.MyApplication
import io.objectbox.BoxStore

class ToolApplication : MyApplication() {

    /**
     * The chosen city and the search history live here; the store opens on first use.
     */
    val boxStore: BoxStore by lazy { MyObjectBox.builder().androidContext(this).build() }

    companion object {
        @JvmStatic
        fun getAPP(app: Application): ToolApplication {
            return app as ToolApplication
        }
    }
}
