/*
 * Holds up to four file names, each empty by default.
 */
package com.dordanor.tanggeng.bean

class UploadImgBean{
    var fileName1=""
    var fileName2=""
    var fileName3=""
    var fileName4=""
}
