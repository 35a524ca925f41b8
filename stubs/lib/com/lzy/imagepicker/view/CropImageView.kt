// Stand-in for lzy ImagePicker (com.lzy.imagepicker.view): only what this app calls (the crop-frame shape).
package com.lzy.imagepicker.view

class CropImageView private constructor() {
    enum class Style { RECTANGLE, CIRCLE }
}
