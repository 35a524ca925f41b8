package com.dordanor.tanggeng.utils.okgo

import com.szw.framelibrary.utils.net.callback.JsonCallback

/**
 * Turns the answer into T without any dialog.
 */
abstract class OkJsonCallBack<T> : JsonCallback<T>()
