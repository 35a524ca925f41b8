package com.dordanor.tanggeng.bean

/** 版本更新 */
class UpgradeBean
