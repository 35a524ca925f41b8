package com.dordanor.tanggeng.bean

/**
 * A picture of a comment: type "1" the add-photo placeholder (photoImg a resource id), "2" a picked file
 * (photoImg its path), "3" an uploaded picture (photoImg its url).
 */
class PhotoEntity(var photoImg: Any, var type: String)
