// Stand-in for the maker's framework com.szw.framelibrary (utils.net.callback): only what this app calls.
package com.szw.framelibrary.utils.net.callback

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.lzy.okgo.callback.AbsCallback
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * Parses the reply body with Gson into T. T is read from the runtime class: the first generic superclass,
 * walking up, whose type argument is concrete (so `object : LoginCallback(..) {}` works too).
 */
abstract class JsonCallback<T> : AbsCallback<T>() {
    override fun convertResponse(response: okhttp3.Response): T {
        val body = response.body()?.string() ?: throw IllegalStateException("empty reply")
        return gson.fromJson(body, bodyType())
    }

    private fun bodyType(): Type {
        var c: Class<*>? = javaClass
        while (c != null) {
            val t = c.genericSuperclass
            if (t is ParameterizedType && t.actualTypeArguments[0] !is TypeVariable<*>) return t.actualTypeArguments[0]
            c = c.superclass
        }
        return Any::class.java
    }
}

/** NetEntity<Void> / NetEntity<Unit>: whatever data holds is skipped. (Top level: a companion object would
 * capture `this` in callers' `object : OkDialogCallBack<..>(this)`.) */
private class Skip(private val value: Any?) : TypeAdapter<Any?>() {
    override fun write(out: JsonWriter, v: Any?) { out.nullValue() }
    override fun read(reader: JsonReader): Any? { reader.skipValue(); return value }
}

private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Void::class.java, Skip(null))
        .registerTypeAdapter(Unit::class.java, Skip(Unit))
        .create()
