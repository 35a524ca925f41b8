// Stand-in for lzy ImagePicker (com.lzy.imagepicker.bean): only what this app calls.
package com.lzy.imagepicker.bean

import java.io.Serializable

/** One picked image: its file path. */
class ImageItem(var path: String) : Serializable
