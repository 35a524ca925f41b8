/*
 * Contract for banner items that expose an image URI for display.
 */
package com.dordanor.tanggeng.bean

interface AbsBanner {
    val imgUri: String
}
