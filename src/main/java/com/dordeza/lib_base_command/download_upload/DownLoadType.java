/*
 * Enumerates two storage targets, each carrying a string name equal to its constant.
 */
package com.dordeza.lib_base_command.download_upload;

public enum DownLoadType {
    S3("S3"),
    azure("azure");

    private String name;

    DownLoadType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
