/*
 * Pairs an image file to upload with an oid string.
 */
package com.dordanor.tanggeng.bean

import java.io.File

class UpLoadImgTypeBane(var file: File,var oid:String)
