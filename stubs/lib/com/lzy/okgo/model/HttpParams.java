// Stand-in for OkGo 3.x (com.lzy.okgo.model): only what this app calls.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Text fields and file fields of one request; any file makes it a multipart post. */
public class HttpParams {
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();
    public final Map<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) { urlParamsMap.put(key, value); }

    public void put(String key, int value) { urlParamsMap.put(key, String.valueOf(value)); }

    public void put(String key, File file) { fileParamsMap.put(key, file); }

    public void put(Map<String, String> params) { urlParamsMap.putAll(params); }

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
        fileParamsMap.putAll(params.fileParamsMap);
    }
}
